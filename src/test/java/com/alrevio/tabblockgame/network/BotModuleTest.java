/*
 * Plays a whole match against the bot through the app's menus with the Play driver and checks that
 * a win raises the stored bot level. It then checks that playing again starts a new match against
 * the bot one level up. startBotBattle opens the waiting window and fires its timeout by hand,
 * then waits until the window is gone and a BotModule and GameStage exist.
 */
package com.alrevio.tabblockgame.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alrevio.tabblockgame.game.GameStage;
import com.alrevio.tabblockgame.game.object.Block;
import com.valravan.beatpiano.Play;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.Menu.MenuPage;
import com.valravan.beatpiano.Menu.MenuPageTest;
import com.valravan.beatpiano.Menu.ResultPvPEvent;
import com.valravan.beatpiano.Menu.WaitingWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class BotModuleTest
{
	private final Play play = new Play();

	@After
	public void close()
	{
		play.close();
	}

	/** Opens the waiting window from the given button and lets its 15 s timeout fire at once. */
	private GameStage startBotBattle(com.solmerex.base.BaseObject button)
	{
		play.tap(button);
		WaitingWindow window = play.find(WaitingWindow.class);
		assertNotNull(window);
		// Calls the window's timer handler with id 7 directly instead of waiting out the 15 s.
		window.onTimer(null, 7);
		// 2.5 s of play lets the window close and the match start.
		play.waitMs(2500);
		assertNull(play.find(WaitingWindow.class));
		assertNotNull(play.find(BotModule.class));
		return play.find(GameStage.class);
	}

	@Test
	public void beatingTheBotRaisesItsLevel()
	{
		MenuPage menu = MenuPageTest.openMenu(play);
		GlobalData gd = GlobalData.getInstance();
		assertEquals(0, gd.getPvPAILevel());
		GameStage stage = startBotBattle(menu.GetChild(8));

		// The player taps the side of the next block at each landing and outruns the slowest bot.
		Block last = null;
		// The loop is bounded by 60 s of play time, stepped in Play.FRAME_MS, and ends when the
		// result screen appears.
		for (int t = 0; t < 60000 && play.find(ResultPvPEvent.class) == null; t += Play.FRAME_MS)
		{
			Block b = stage.GetFirstBlock();
			// last allows only one tap per block; x 270 or 810 picks the left or right half for
			// the next block's side.
			if (stage.GetGameState() == GameStage.STATE_PLAY && b != last && b != null && b.GetNextBlock() != null)
			{
				last = b;
				play.tap(b.GetNextBlock().GetX0() < b.GetX0() ? 270 : 810, 700);
			}
			else
				play.frame();
		}
		assertNotNull(play.find(ResultPvPEvent.class));
		// The player won on blocks: the bot's success count in seat 1 is below the player's in
		// seat 0.
		assertTrue(stage.GetNetworkModule().GetSuccessBlock(1) < stage.GetNetworkModule().GetSuccessBlock(0));
		assertEquals(1, gd.getPvPAILevel());
		play.waitMs(1000);
		ResultPvPEvent result = play.find(ResultPvPEvent.class);
		assertTrue(play.dump(result).contains("Menu_Img_Text3.bar#15"));

		// Play again: a new match against the bot, now one level up.
		GameStage again = startBotBattle(result.GetChild(6));
		assertTrue(again != stage);
		assertTrue(again.GetNetworkModule().IsBot(1));
		// Steps for up to 5 s until seat 1's display name reads AI Level 2.
		for (int t = 0; t < 5000 && !"AI Level 2".equals(again.GetNetworkModule().GetDisplayName(1)); t += Play.FRAME_MS)
			play.frame();
		assertEquals("AI Level 2", again.GetNetworkModule().GetDisplayName(1));
	}
}
