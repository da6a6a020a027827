/*
 * Checks that a language picked in the language window is kept only when confirmed with its change
 * button, and dropped by its close button. The settings window's language button shows the current
 * language's name from BaseString.loadText group 5, so its label shows whether a pick took effect.
 * GlobalData's language index is checked alongside.
 */
package com.valravan.beatpiano.Menu.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valravan.beatpiano.Play;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.Menu.MenuPageTest;
import com.valravan.beatpiano.Resource.BaseString;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class LanguageWindowTest
{
	/**
	 * Child ids: the first is in the settings window, the second in the language window.
	 */
	private static final int ID_LANGUAGE_BUTTON = 8;
	private static final int ID_KOREAN_BUTTON = 6;

	private final Play play = new Play();

	@After
	public void close()
	{
		play.close();
	}

	/**
	 * Shows the pick on child 14 before anything is kept: the label then reads loadText(0, 5, 1),
	 * name 1 in language 0's text. The window is returned so the caller can close it with child 3
	 * or confirm with child 4.
	 */
	private LanguageWindow pickKorean(SettingWindow settings)
	{
		play.tap(settings.GetChild(ID_LANGUAGE_BUTTON));
		play.waitMs(600);
		LanguageWindow window = play.find(LanguageWindow.class);
		play.tap(window.GetChild(ID_KOREAN_BUTTON));
		assertTrue(play.dump(window.GetChild(14)).contains("\"" + BaseString.loadText(0, 5, 1) + "\""));
		return window;
	}

	@Test
	public void aPickIsKeptOnlyOnChange()
	{
		MenuPageTest.openMenu(play);
		GlobalData gd = GlobalData.getInstance();
		// The app starts in language 0, so English here is loadText(0, 5, 0).
		assertEquals(0, gd.getLanguage());
		SettingWindow settings = SettingWindowTest.openSettings(play);
		String english = "\"" + BaseString.loadText(0, 5, 0) + "\"";
		assertTrue(play.dump(settings.GetChild(ID_LANGUAGE_BUTTON)).contains(english));

		// Close drops the pick.
		play.tap(pickKorean(settings).GetChild(3));
		play.waitMs(600);
		assertNull(play.find(LanguageWindow.class));
		assertEquals(0, gd.getLanguage());
		assertTrue(play.dump(settings.GetChild(ID_LANGUAGE_BUTTON)).contains(english));

		// Change keeps it: the settings window names it in that language.
		play.tap(pickKorean(settings).GetChild(4));
		play.waitMs(600);
		assertNull(play.find(LanguageWindow.class));
		assertNotNull(play.find(SettingWindow.class));
		// After the change the stored index is 1, and the label turns to loadText(1, 5, 1), the
		// same name written in the picked language.
		assertEquals(1, gd.getLanguage());
		assertTrue(play.dump(settings.GetChild(ID_LANGUAGE_BUTTON)).contains("\"" + BaseString.loadText(1, 5, 1) + "\""));
	}
}
