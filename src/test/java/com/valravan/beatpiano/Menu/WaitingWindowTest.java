package com.valravan.beatpiano.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alrevio.common.TimerBox;
import com.alrevio.tabblockgame.game.GameStage;
import com.alrevio.tabblockgame.network.BotModule;
import com.alrevio.tabblockgame.network.NetworkModule;
import com.alrevio.tabblockgame.network.PVPVSLayer;
import com.valravan.beatpiano.PageHandler;
import com.valravan.beatpiano.Play;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseString;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class WaitingWindowTest
{
	private static final int ID_PLAY_PVP_BUTTON = 8;

	private final Play play = new Play();

	@After
	public void close()
	{
		play.close();
	}

	@Test
	public void quickMatchWithoutPeerPlaysTheBotToTheResult()
	{
		MenuPage menu = MenuPageTest.openMenu(play);
		GlobalData gd = GlobalData.getInstance();
		gd.addPvPAILevel(4);

		play.tap(menu.GetChild(ID_PLAY_PVP_BUTTON));
		play.waitMs(500);
		assertNotNull(play.find(WaitingWindow.class));
		assertNull(play.find(MenuPage.class));

		// Nobody is found: after 15 s the room is left and 2 s later the battle starts against the bot.
		play.waitMs(17500);
		assertNull(play.find(WaitingWindow.class));
		GameStage stage = play.find(GameStage.class);
		assertNotNull(play.find(BotModule.class));
		assertNotNull(play.find(PVPVSLayer.class));
		NetworkModule nm = stage.GetNetworkModule();
		assertTrue(nm.IsBot(1));
		for (int t = 0; t < 5000 && stage.GetGameState() != GameStage.STATE_PLAY; t += Play.FRAME_MS)
			play.frame();
		assertEquals(GameStage.STATE_PLAY, stage.GetGameState());
		assertEquals("AI Level 5", nm.GetDisplayName(1));
		// The bot's character drops in and hops ahead of the player.
		for (int t = 0; t < 5000 && nm.GetSuccessBlock(1) == 0; t += Play.FRAME_MS)
			play.frame();
		assertNotNull(stage.GetOpponentChara());
		assertTrue(nm.GetSuccessBlock(1) > nm.GetSuccessBlock(0));

		// The bot hops to the end of the song while the player stands still: the player loses.
		for (int t = 0; t < 60000 && play.find(ResultPvPEvent.class) == null; t += Play.FRAME_MS)
			play.frame();
		ResultPvPEvent result = play.find(ResultPvPEvent.class);
		assertNotNull(result);
		play.waitMs(1000);
		String board = play.dump(result);
		assertTrue(board, board.contains("\"AI Level 5\""));
		assertTrue(board, board.contains("\"" + gd.getMyPvPName() + "\""));
		assertTrue(nm.GetScore(1) > 0 && board.contains("=" + nm.GetScore(1)));
		for (int id : new int[] {5, 6, 7})
			assertNotNull(result.GetChild(id));
		// A lost match lowers the AI level by 2.
		assertEquals(2, gd.getPvPAILevel());

		// Menu returns to the main menu.
		play.tap(result.GetChild(5));
		play.waitMs(500);
		assertNull(play.find(ResultPvPEvent.class));
		assertNotNull(play.find(MenuPage.class));
	}

	@Test
	public void offlineShowsTheFailBoxAndCancelReturnsToTheMenu()
	{
		MenuPage menu = MenuPageTest.openMenu(play);
		PageHandler ph = play.find(PageHandler.class);
		ConnectivityManager cm = (ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		String failText = BaseString.loadText(GlobalData.getInstance().getLanguage(), 4, 19);

		// Offline: the fail box instead of the waiting window; after 3 s the menu is back.
		shadowOf(cm).setActiveNetworkInfo(null);
		play.tap(menu.GetChild(ID_PLAY_PVP_BUTTON));
		play.frame();
		assertNull(play.find(WaitingWindow.class));
		TimerBox box = play.find(TimerBox.class);
		assertTrue(play.dump(box).contains(failText));
		// Given a new text, the box shows that alone.
		box.set("Again", 50, BaseImage.ImgBox3, 9, 0xFFFFFF, true);
		play.frame();
		String shown = play.dump(box);
		assertTrue(shown, shown.contains("\"Again\"") && !shown.contains(failText));
		play.waitMs(3500);
		assertNull(play.find(TimerBox.class));
		menu = play.find(MenuPage.class);
		assertNotNull(menu);

		// Going offline while waiting fails the same way and releases the match.
		shadowOf(cm).setActiveNetworkInfo(online);
		play.tap(menu.GetChild(ID_PLAY_PVP_BUTTON));
		assertNotNull(play.find(WaitingWindow.class));
		shadowOf(cm).setActiveNetworkInfo(null);
		play.waitMs(200);
		assertNull(play.find(WaitingWindow.class));
		assertNotNull(play.find(TimerBox.class));
		assertNull(ReflectionHelpers.getField(ph, "mGRM"));
		// Back on the fail box also returns to the menu.
		play.back();
		play.waitMs(300);
		menu = play.find(MenuPage.class);
		assertNotNull(menu);

		// Cancelling the wait (back works at once, before the close button is enabled) returns to the menu.
		shadowOf(cm).setActiveNetworkInfo(online);
		play.tap(menu.GetChild(ID_PLAY_PVP_BUTTON));
		assertNotNull(play.find(WaitingWindow.class));
		play.back();
		play.waitMs(300);
		assertNull(play.find(WaitingWindow.class));
		assertNotNull(play.find(MenuPage.class));
		assertNull(ReflectionHelpers.getField(ph, "mGRM"));
	}
}
