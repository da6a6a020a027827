package com.valravan.beatpiano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.Menu.ContinueWindow;
import com.valravan.beatpiano.Menu.MenuPageTest;
import com.valravan.beatpiano.Menu.PauseWindow;
import com.valravan.beatpiano.Menu.ResultEventPage;
import com.valravan.beatpiano.Menu.RewardEventPage;
import com.alrevio.tabblockgame.game.GameStage;
import com.alrevio.tabblockgame.game.GameStageData;
import com.alrevio.tabblockgame.game.object.Block;
import com.alrevio.tabblockgame.game.object.Chara;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class GameHandlerTest
{
	private final Play play = new Play();

	@After
	public void close()
	{
		play.close();
	}

	/** From the main menu: Play, then Play on song select; returns the stage once the countdown is over. */
	public static GameStage startSong(Play play)
	{
		play.tap(540, 930);
		play.waitMs(2000);
		play.tap(540, 1540);
		play.waitMs(5000);
		GameStage gs = play.find(GameStage.class);
		assertEquals(GameStage.STATE_PLAY, gs.GetGameState());
		return gs;
	}

	/** Taps the half of the screen where the next block lies (onBlock) or the other half, then lets the jump end. */
	public static void tapBlock(Play play, boolean onBlock)
	{
		GameStage gs = play.find(GameStage.class);
		Block b = gs.GetFirstBlock();
		boolean nextRight = b.GetNextBlock().GetX0() > b.GetX0();
		play.tap(nextRight == onBlock ? 810 : 270, 1000);
		play.waitMs(400);
	}

	public static Chara chara(GameStage gs)
	{
		return (Chara)gs.GetObject(Chara.TYPE_USER, 0);
	}

	public static int interstitialsShown()
	{
		return (int)ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.contains("interstitial") && l.msg.endsWith(" show")).count();
	}

	@Test
	public void playBuildsTheSelectionLandsScoresAndPaysCoinsIntoTheWallet()
	{
		MenuPageTest.openMenu(play);
		GlobalData gd = GlobalData.getInstance();
		// wear character 1 instead of 0
		gd.setItemState(10, 0, 1);
		gd.setItemState(10, 1, 2);
		long coins = gd.getCoin();

		GameStage gs = startSong(play);
		// the song, the character and the worn space and block effects (11 and 20 on a first run)
		GameStageData gsd = ReflectionHelpers.getField(gs, "mGSD");
		assertEquals(gd.getSelectMusicID(), gsd.mMusicIdx);
		assertEquals(1, chara(gs).GetCharaIdx());
		assertArrayEquals(new int[] {GameDefine.getEffectImageIndex(11)}, gsd.mBackEffect);
		assertArrayEquals(new int[] {GameDefine.getEffectImageIndex(20)}, gsd.mBlockEffect);
		assertNotNull(play.find(com.valravan.beatpiano.Menu.PauseButton.class));

		for (int i = 0; i < 15; i++)
			tapBlock(play, true);
		play.waitMs(1500);
		// 15 landings, each 800 deeper
		assertEquals(-800f * 15, gs.GetFirstBlock().mPosition.z, 1);
		assertTrue(gd.getScore() > 0);
		// the full gauge's coins flew to the bar: the round's coins are in the wallet and shown
		assertTrue(gd.getGameCoinCount() > 0);
		assertEquals(coins + gd.getGameCoinCount(), gd.getCoin());
		assertTrue(play.dump(play.find(PageHandler.class).GetChild(17)).contains("=" + gd.getCoin()));

		// the pause button stops the stage under the pause window; its play button goes on
		play.tap(1004, 76);
		assertNotNull(play.find(PauseWindow.class));
		int frame = gs.GetFrame();
		play.waitMs(300);
		assertEquals(frame, gs.GetFrame());
		play.tap(772, 960);
		assertNull(play.find(PauseWindow.class));
		tapBlock(play, true);
		assertEquals(-800f * 16, gs.GetFirstBlock().mPosition.z, 1);
	}

	@Test
	public void gameOverOffersAContinueThroughTheAdAndCloseEndsTheRound()
	{
		MenuPageTest.openMenu(play);
		GlobalData gd = GlobalData.getInstance();
		long plays = gd.getTotalPlayCount();
		long diamonds = gd.getDiamond();
		GameStage gs = startSong(play);

		tapBlock(play, true);
		tapBlock(play, false);
		play.waitMs(1500);
		assertEquals(GameStage.STATE_GAMEOVER, gs.GetGameState());
		ContinueWindow cw = play.find(ContinueWindow.class);
		assertNotNull(cw);

		// online: the interstitial opens and closes, then the character is back on its block
		int ads = interstitialsShown();
		play.tap(cw.GetChild(5));
		play.waitMs(1000);
		assertEquals(ads + 1, interstitialsShown());
		assertNull(play.find(ContinueWindow.class));
		assertEquals(GameStage.STATE_PLAY, gs.GetGameState());
		assertFalse(chara(gs).IsDie());
		assertEquals(-800f, gs.GetFirstBlock().mPosition.z, 1);
		tapBlock(play, true);
		assertEquals(-1600f, gs.GetFirstBlock().mPosition.z, 1);

		// the second fall: close ends the round, and the result flow starts as a game over
		tapBlock(play, false);
		play.waitMs(1500);
		play.tap(play.find(ContinueWindow.class).GetChild(3));
		play.waitMs(500);
		assertNotNull(play.find(ResultEventPage.class));
		assertEquals(plays + 1, gd.getTotalPlayCount());
		assertFalse(gd.isClearGame());
		assertEquals(0, gd.getClearCount(0, gd.getSelectMusicID()));
		// no clear reward
		play.waitMs(3000);
		assertNull(play.find(RewardEventPage.class));
		assertEquals(diamonds, gd.getDiamond());
	}

	@Test
	public void clearingTheSongCountsTheClearAndGrantsTheClearReward()
	{
		MenuPageTest.openMenu(play);
		GlobalData gd = GlobalData.getInstance();
		int music = gd.getSelectMusicID();
		int clears = gd.getClearCount(0, music);
		long coins = gd.getCoin();
		long diamonds = gd.getDiamond();
		GameStage gs = startSong(play);

		for (int i = 0; i < 60 && gs.GetGameState() == GameStage.STATE_PLAY; i++)
			tapBlock(play, true);
		assertEquals(GameStage.STATE_CLEAR, gs.GetGameState());
		play.waitMs(700);
		assertTrue(gd.isClearGame());
		assertEquals(clears + 1, gd.getClearCount(0, music));
		assertTrue(new java.io.File(GameHandler.getScreenshotPath()).exists());
		assertNotNull(play.find(ResultEventPage.class));

		// the clear reward of the easy mode: 100 coins and a diamond, through the reward popup
		for (int i = 0; i < 20 && play.find(RewardEventPage.class) == null; i++)
			play.waitMs(500);
		assertNotNull(play.find(RewardEventPage.class));
		assertEquals(coins + gd.getGameCoinCount() + 100, gd.getCoin());
		assertEquals(diamonds + 1, gd.getDiamond());
	}
}
