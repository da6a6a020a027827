/*
 * openMenu is the launch helper that the other test classes share: it marks the terms as agreed
 * and waits past the logo. The tests here check the signed-in menu and its coin and diamond bars.
 * They also check the free gift, which pays 1000 coins, then blocks for 24 hours, and refuses to
 * pay while automatic time or time zone is off.
 */
package com.valravan.beatpiano.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.valravan.beatpiano.PageHandler;
import com.valravan.beatpiano.Play;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.Google.GameHelperHandler;
import com.valravan.beatpiano.Menu.Shop.ShopPage;
import com.valravan.beatpiano.Resource.BaseString;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class MenuPageTest
{
	private static final int ID_FREEGIFT_BUTTON = 16;

	private final Play play = new Play();

	@After
	public void close()
	{
		play.close();
	}

	/** Launches with the terms agreed on an earlier run and waits past the logo for the menu. */
	public static MenuPage openMenu(Play play)
	{
		// Writes one byte to the app's private agreed_use.dat before launch; any write error
		// becomes an AssertionError, so setup fails loudly.
		try (FileOutputStream marker = RuntimeEnvironment.getApplication().openFileOutput("agreed_use.dat", 0))
		{
			marker.write(1);
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
		play.launch();
		// Leaves room for the roughly 5 s logo seen in MainGameTest; if the menu is not up yet,
		// this returns null.
		play.waitMs(6000);
		return play.find(MenuPage.class);
	}

	@Test
	public void signedInMenuShowsButtonsBarsAndVersion()
	{
		MenuPage menu = openMenu(play);
		assertTrue(GameHelperHandler.getInstance().isSignedIn());
		// Play, PvP, shop, gacha, ranking and the free gift.
		for (int id : new int[] {7, 8, 9, 22, 13, ID_FREEGIFT_BUTTON})
			assertNotNull(menu.GetChild(id));
		assertTrue(play.dump(menu).contains("\"1.0.0\""));

		PageHandler ph = play.find(PageHandler.class);
		assertNotNull(ph.GetChild(35));
		// Both bars are checked by their dumped text against the live balances in GlobalData.
		assertTrue(play.dump(ph.GetChild(17)).contains("=" + GlobalData.getInstance().getCoin()));
		assertTrue(play.dump(ph.GetChild(18)).contains("=" + GlobalData.getInstance().getDiamond()));

		// The coin bar's "+" at its right end opens the shop.
		play.tap(174 + 373, 45 + 34);
		assertNotNull(play.find(ShopPage.class));
	}

	@Test
	public void freeGiftGivesCoinsOnceADay()
	{
		MenuPage menu = openMenu(play);
		GlobalData gd = GlobalData.getInstance();
		long coins = gd.getCoin();

		play.tap(menu.GetChild(ID_FREEGIFT_BUTTON));
		play.waitMs(2000);
		assertNotNull(play.find(RewardEventPage.class));
		play.back();
		play.waitMs(300);
		assertNull(play.find(RewardEventPage.class));
		assertEquals(coins + 1000, gd.getCoin());
		// The next gift time must be 24 h ahead. Up to 60 s of slack is allowed for the time that
		// passes between the grant and this check, so wait must fall in (86,340,000, 86,400,000]
		// ms.
		long wait = gd.getFreeGiftShowTime() - System.currentTimeMillis();
		assertTrue(wait > 24 * 3600 * 1000L - 60000 && wait <= 24 * 3600 * 1000L);

		// Until then the button only counts down.
		play.tap(menu.GetChild(ID_FREEGIFT_BUTTON));
		play.waitMs(500);
		assertNull(play.find(RewardEventPage.class));
		assertEquals(coins + 1000, gd.getCoin());

		// A day later it gives again.
		gd.setFreeGiftShowTime(System.currentTimeMillis() - 1);
		play.waitMs(100);
		play.tap(menu.GetChild(ID_FREEGIFT_BUTTON));
		play.waitMs(500);
		assertNotNull(play.find(RewardEventPage.class));
	}

	@Test
	public void freeGiftNeedsAutomaticTimeAndTimeZone()
	{
		MenuPage menu = openMenu(play);
		long coins = GlobalData.getInstance().getCoin();
		int lang = GlobalData.getInstance().getLanguage();

		// Each call switches off one of the two settings. Each case must show its own message,
		// string 14 first and then string 15.
		play.setAutoTime(false, true);
		play.tap(menu.GetChild(ID_FREEGIFT_BUTTON));
		AutoTimeWindow window = play.find(AutoTimeWindow.class);
		assertTrue(play.dump(window).contains(BaseString.loadText(lang, 4, 14)));
		play.back();
		assertNull(play.find(AutoTimeWindow.class));

		play.setAutoTime(true, false);
		play.tap(menu.GetChild(ID_FREEGIFT_BUTTON));
		window = play.find(AutoTimeWindow.class);
		assertTrue(play.dump(window).contains(BaseString.loadText(lang, 4, 15)));
		// SETTINGS opens the device's date settings.
		play.tap(window.GetChild(5));
		assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(play.activity).getNextStartedActivity().getAction());

		// Neither blocked tap opened a reward or changed the coin balance.
		assertNull(play.find(RewardEventPage.class));
		assertEquals(coins, GlobalData.getInstance().getCoin());
	}
}
