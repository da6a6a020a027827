/*
 * Drives the app through Play on a simulated 360x780 dp xxhdpi screen, with Play.DeviceSoundPool
 * as a shadow, to check the terms window. Agreeing to all writes agreed_use.dat and leads to the
 * menu, back finishes the activity, and reaching the menu through MenuPageTest.openMenu leaves no
 * terms window. Each test has its own Play, closed after it.
 */
package com.valravan.beatpiano.Terms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valravan.beatpiano.Play;
import com.valravan.beatpiano.Menu.MenuPage;
import com.valravan.beatpiano.Menu.MenuPageTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class TermsWindowTest
{
	private final Play play = new Play();

	@After
	public void close()
	{
		play.close();
	}

	private TermsWindow openTerms()
	{
		play.launch();
		// The 5000 ms wait gives the launch time to reach the terms window before find looks for
		// it.
		play.waitMs(5000);
		return play.find(TermsWindow.class);
	}

	@Test
	public void agreeAllWritesTheMarkerAndGoesOnToTheMenu()
	{
		TermsWindow terms = openTerms();

		// Ticking both boxes by hand does not agree.
		play.tap(terms.GetChild(9));
		play.tap(terms.GetChild(10));
		play.waitMs(500);
		// After both single taps the window is still there and no marker file exists.
		assertNotNull(play.find(TermsWindow.class));
		assertFalse(CheckFile.check(play.activity, "agreed_use.dat"));

		// Child 3 is tapped as the agree-all control; the marker file, the window's absence and
		// the menu page are then all required.
		play.tap(terms.GetChild(3));
		play.waitMs(500);
		assertTrue(CheckFile.check(play.activity, "agreed_use.dat"));
		assertNull(play.find(TermsWindow.class));
		assertNotNull(play.find(MenuPage.class));
	}

	@Test
	public void backOnTheTermsQuitsTheApp()
	{
		assertNotNull(openTerms());

		play.back();
		assertTrue(play.activity.isFinishing());
	}

	@Test
	public void agreedTermsAreNotAskedAgain()
	{
		// The menu must be reached first; the checks then require the menu page and no terms
		// window.
		MenuPageTest.openMenu(play);

		assertNotNull(play.find(MenuPage.class));
		assertNull(play.find(TermsWindow.class));
	}
}
