/*
 * Presses back on the menu twice: cancelling the exit window keeps the activity running, and
 * confirming it finishes the activity. Closing then releases the game.
 */
package com.valravan.beatpiano.Menu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valravan.beatpiano.Play;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class ExitWindowTest
{
	private static final int ID_OK_BUTTON = 5;
	private static final int ID_CANCEL_BUTTON = 6;

	private final Play play = new Play();

	@After
	public void close()
	{
		play.close();
	}

	@Test
	public void backOnTheMenuAsksBeforeQuitting()
	{
		MenuPageTest.openMenu(play);

		play.back();
		play.tap(play.find(ExitWindow.class).GetChild(ID_CANCEL_BUTTON));
		assertNull(play.find(ExitWindow.class));
		assertNotNull(play.find(MenuPage.class));
		// Cancel must not start finishing the activity.
		assertFalse(play.activity.isFinishing());

		play.back();
		play.tap(play.find(ExitWindow.class).GetChild(ID_OK_BUTTON));
		assertTrue(play.activity.isFinishing());
		// The game is released with the activity.
		play.close();
		// Only checked after play.close(), because OK alone just marks the activity as finishing.
		assertTrue(play.game.mIsBaseObjectReleased);
	}
}
