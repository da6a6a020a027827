/*
 * Opens the settings window through the side menu and checks its sound and tutorial toggles and
 * its FAQ button. Played sounds are watched through the Robolectric shadow of the static SoundPool
 * held in WipiSound. Saved state is checked by loading the newest tb_*.sav file from the app's
 * files directory into GlobalData, so the test proves what was written out and not only what is in
 * memory.
 */
package com.valravan.beatpiano.Menu.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;

import com.valravan.beatpiano.Play;
import com.valravan.beatpiano.R;
import com.valravan.beatpiano.Avocado.AvocadoProc;
import com.valravan.beatpiano.Data.DataStoreHandler;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.Menu.MenuPageTest;
import com.valravan.beatpiano.Menu.SideMenuWindow;
import com.valravan.beatpiano.Menu.SideMenuWindowTest;
import com.solmerex.wipi.WipiSound;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class SettingWindowTest
{
	private final Play play = new Play();

	@After
	public void close()
	{
		play.close();
	}

	/** Opens the settings window from the side menu. */
	public static SettingWindow openSettings(Play play)
	{
		// Child 7 of the side menu is settings, and the 600 ms wait lets the window open before it
		// is looked up.
		SideMenuWindow side = SideMenuWindowTest.openSideMenu(play);
		play.tap(side.GetChild(7));
		play.waitMs(600);
		return play.find(SettingWindow.class);
	}

	/** The newest local save slot, loaded into GlobalData. */
	private static GlobalData loadSaved() throws Exception
	{
		// Several save slots may exist, and the one with the highest
		// DataStoreHandler.getSaveNumber wins: with slots numbered 3 and 5, slot 5 is loaded.
		byte[] newest = null;
		for (File f : RuntimeEnvironment.getApplication().getFilesDir().listFiles())
			if (f.getName().startsWith("tb_") && f.getName().endsWith(".sav"))
			{
				byte[] b = Files.readAllBytes(f.toPath());
				if (newest == null || DataStoreHandler.getSaveNumber(b) > DataStoreHandler.getSaveNumber(newest))
					newest = b;
			}
		// Parsing must report success. The caller then reads the loaded values through
		// GlobalData.getInstance.
		assertTrue(DataStoreHandler.setGlobalData(newest, newest.length));
		return GlobalData.getInstance();
	}

	@Test
	public void soundAndTutorialToggleAndSaveAndFaqOpensItsPage() throws Exception
	{
		MenuPageTest.openMenu(play);
		GlobalData gd = GlobalData.getInstance();
		assertTrue(gd.isSoundOn());
		assertTrue(gd.isTutorialOn());
		SettingWindow settings = openSettings(play);
		// mSP is read by reflection so the test can ask which raw resources were played.
		ShadowSoundPool sounds = Shadow.extract(ReflectionHelpers.<SoundPool>getStaticField(WipiSound.class, "mSP"));

		// FAQ: the FAQ page with the player's id, and a click sound.
		sounds.clearPlayed();
		play.tap(settings.GetChild(18));
		Intent faq = shadowOf(play.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, faq.getAction());
		// The player's id from AvocadoProc is the first query parameter of the FAQ address.
		assertTrue(faq.getDataString().startsWith("http://static.game-studio.example/beatpiano/faq.php?id=" + AvocadoProc.getUserID() + "&"));
		assertTrue(sounds.wasResourcePlayed(R.raw.menu_click));

		// Sound off: no more sounds.
		play.tap(settings.GetChild(4));
		assertFalse(gd.isSoundOn());
		sounds.clearPlayed();
		play.tap(settings.GetChild(18));
		// With sound off, the same FAQ tap plays no click.
		assertFalse(sounds.wasResourcePlayed(R.raw.menu_click));
		// Each toggle shows its off state by a frame index of its bar image: #4 for sound, #6 for
		// tutorial on child 12.
		assertTrue(play.dump(settings.GetChild(4)).contains("Menu_Img_Setting.bar#4"));

		play.tap(settings.GetChild(12));
		assertFalse(gd.isTutorialOn());
		assertTrue(play.dump(settings.GetChild(12)).contains("Menu_Img_Setting.bar#6"));

		// Both are saved.
		gd = loadSaved();
		assertFalse(gd.isSoundOn());
		assertFalse(gd.isTutorialOn());
	}
}
