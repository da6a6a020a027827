/*
 * Drives one song through the pause flow: the back key and a trip to the background both open the
 * pause window, and its exit button saves the game and returns to the main menu. The stage's frame
 * count is read before and after a wait to show whether the game is frozen or running. The number
 * of "committed" lines logged under GamesSnapshots shows whether a save happened.
 */
package com.valravan.beatpiano.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valravan.beatpiano.GameHandlerTest;
import com.valravan.beatpiano.Play;
import com.alrevio.tabblockgame.game.GameStage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class PauseWindowTest
{
	private final Play play = new Play();

	@After
	public void close()
	{
		play.close();
	}

	private static long commits()
	{
		// Only growth between two calls matters, so log lines left over from opening the menu do
		// no harm.
		return ShadowLog.getLogsForTag("GamesSnapshots").stream().filter(l -> l.msg.startsWith("committed")).count();
	}

	@Test
	public void backAndTheBackgroundPauseAndExitSavesAndGoesToTheMenu()
	{
		MenuPageTest.openMenu(play);
		GameStage gs = GameHandlerTest.startSong(play);

		// the back key while playing pauses; play resumes
		play.back();
		assertNotNull(play.find(PauseWindow.class));
		int frame = gs.GetFrame();
		play.waitMs(300);
		// A frame count that does not change over 300 ms means the game is frozen while the window
		// shows.
		assertEquals(frame, gs.GetFrame());
		// Screen points are pixels for the 360x780 dp xxhdpi screen, which is 1080x2340 px at 3x
		// density, so 772,960 is right of centre, where resume sits.
		play.tap(772, 960);
		assertNull(play.find(PauseWindow.class));
		play.waitMs(300);
		assertTrue(gs.GetFrame() > frame);
		// back while paused resumes too
		play.back();
		assertNotNull(play.find(PauseWindow.class));
		// A second back closes the pause window and resumes at once, with no exit prompt.
		play.back();
		assertNull(play.find(PauseWindow.class));
		assertNull(play.find(ExitWindow.class));
		frame = gs.GetFrame();
		play.waitMs(300);
		assertTrue(gs.GetFrame() > frame);

		// the app goes to the background and comes back: the pause window waits
		play.pause();
		play.resume();
		play.waitMs(300);
		assertNotNull(play.find(PauseWindow.class));
		// The game stays held while the window is open, yet the stage still reports STATE_PLAY, so
		// the window and not the state stops it.
		assertEquals(GameStage.STATE_PLAY, gs.GetGameState());

		// exit saves and returns to the main menu, with the menu's own stage behind it
		long saved = commits();
		play.tap(306, 960);
		// The long wait gives both the save and the page change time to finish.
		play.waitMs(2000);
		assertTrue(commits() > saved);
		assertNull(play.find(PauseWindow.class));
		assertNotNull(play.find(MenuPage.class));
		// The song's stage is released, and the stage found afterwards is a different, idle one
		// owned by the menu.
		assertTrue(gs.mIsBaseObjectReleased);
		assertEquals(GameStage.STATE_IDLE, play.find(GameStage.class).GetGameState());
	}
}
