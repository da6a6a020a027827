/*
 * Launches with no terms-agreement file, unlike MenuPageTest.openMenu. After the logo, the terms
 * window comes up instead of the menu. While the logo is up, the back key does nothing.
 */
package com.valravan.beatpiano.Main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valravan.beatpiano.PageHandler;
import com.valravan.beatpiano.Play;
import com.valravan.beatpiano.Menu.ExitWindow;
import com.valravan.beatpiano.Menu.LogoPage;
import com.valravan.beatpiano.Terms.TermsWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class MainGameTest
{
	private final Play play = new Play();

	@After
	public void close()
	{
		play.close();
	}

	@Test
	public void launchShowsTheLogoThenTheTermsGate()
	{
		play.launch();
		assertTrue(play.game instanceof MainGame);

		play.waitMs(1000);
		assertNotNull(play.find(PageHandler.class));
		assertNotNull(play.find(LogoPage.class));
		// The logo swallows the back key.
		play.back();
		assertNull(play.find(ExitWindow.class));

		// Together with the 1000 ms above, this is about 5 s after launch.
		play.waitMs(4000);
		assertNull(play.find(LogoPage.class));
		assertNotNull(play.find(TermsWindow.class));
	}
}
