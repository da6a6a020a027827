/*
 * Plays through loading, the free gift, a gacha draw, a game, the result video and a paid diamond
 * purchase. After each stage it checks the Google Analytics events that stage produced. sent()
 * reports only the hits recorded since its previous call, so each check sees one stage's events.
 * The IGAWorks and Toast recorders are checked directly.
 */
package com.valravan.beatpiano.Analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.igaworks.IgawCommon;
import com.toast.android.analytics.GameAnalytics;
import com.valravan.beatpiano.Play;
import com.valravan.beatpiano.Menu.MenuPage;
import com.valravan.beatpiano.Menu.MenuPageTest;
import com.valravan.beatpiano.Menu.ResultPage;
import com.valravan.beatpiano.Menu.Gacha.GachaEventPage;
import com.valravan.beatpiano.Menu.Shop.ShopUnit;
import com.solmerex.chargemodule.util.IabHelper;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class AnalyticsHandlerTest
{
	private final Play play = new Play();
	/**
	 * Index into the recorded hits where the next sent() call starts.
	 */
	private int seen;

	@After
	public void close()
	{
		// sPaid is static, so the purchase at the end would otherwise stay paid for later tests.
		ReflectionHelpers.setStaticField(IabHelper.class, "sPaid", false);
		play.close();
	}

	/** The events Google Analytics got since the last call, as "category/action/label". */
	private String sent()
	{
		List<Map<String, String>> hits = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getSentHits();
		StringBuilder out = new StringBuilder();
		for (Map<String, String> hit : hits.subList(seen, hits.size()))
			out.append(hit.get("&ec")).append('/').append(hit.get("&ea")).append('/').append(hit.get("&el")).append(' ');
		// Advancing the index means the next call returns only newer hits.
		seen = hits.size();
		return out.toString();
	}

	@Test
	public void eventsOfLoadGiftShopGachaGameAndResultReachAnalytics()
	{
		// Hits left by earlier tests are skipped.
		seen = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getSentHits().size();
		MenuPage menu = MenuPageTest.openMenu(play);
		String load = sent();
		// IGAWorks tracks the sessions from launch.
		assertTrue(IgawCommon.getRecorded().stream().anyMatch(r -> r.startsWith("autoSessionTracking")));
		assertTrue(load, load.contains("User/HasMusicCount/1 User/PlayCount/Easy User/PlayCount/Normal User/PlayCount/Hard User/TotalPlayCount/null"));

		// The free gift.
		play.tap(menu.GetChild(16));
		play.waitMs(1000);
		assertTrue(sent().contains("FreeGift/Receive/null"));
		play.back();
		play.waitMs(300);

		// A song draw in the gacha, then back to the menu.
		play.tap(menu.GetChild(22));
		play.waitMs(1500);
		assertNotNull(play.find(GachaEventPage.class));
		play.tap(295, 1454);
		play.waitMs(3000);
		String draw = sent();
		assertTrue(draw, draw.contains("Gacha/Draw/") && draw.contains("Gacha/Show/null"));
		play.tap(1004, 287);
		play.waitMs(1000);
		play.back();
		play.waitMs(500);

		// A game: start, taps on both sides until one is wrong, then no continue (close): over.
		play.tap(play.find(MenuPage.class).GetChild(7));
		play.waitMs(2000);
		assertTrue(sent().contains("FreeGift/Pass/Inactive"));
		play.tap(540, 1540);
		play.waitMs(3000);
		String start = sent();
		// The back-reference \1 requires the same song name in all four events, in this order.
		// PlayMusic adds "_" and digits, and sent() leaves a trailing space.
		assertTrue(start, start.matches("Game/Start/(\\w+) Game/PlayMusic/\\1_\\d+ Game/GuideOn/\\1 Game/TutorialOn/\\1 "));
		for (int i = 0; i < 3; i++)
		{
			play.tap(900, 1000);
			play.waitMs(500);
			play.tap(200, 1000);
			play.waitMs(500);
		}
		play.waitMs(3000);
		play.tap(1004, 669);
		// The Over event is already recorded right after the tap, before the longer wait.
		assertTrue(sent().contains("Game/Over/"));
		play.waitMs(6000);

		// The result's coin video: shown and finished; then home.
		ResultPage result = play.find(ResultPage.class);
		play.tap(result.GetChild(4));
		play.waitMs(2000);
		String ad = sent();
		assertTrue(ad, ad.contains("ResultAd/Show/") && ad.contains("ResultAd/Finish/null"));
		play.back();
		play.waitMs(500);
		play.tap(result.GetChild(1));
		play.waitMs(1000);
		String pass = sent();
		assertTrue(pass, pass.contains("ResultAd/Pass/") && pass.contains("Gacha/Pass/"));

		// A diamond purchase, paid: Google Analytics and Toast hear of it.
		ReflectionHelpers.setStaticField(IabHelper.class, "sPaid", true);
		play.tap(play.find(MenuPage.class).GetChild(9));
		play.waitMs(1000);
		play.tap(play.find(ShopUnit.class).GetChild(4));
		play.waitMs(1000);
		String buy = sent();
		assertTrue(buy, buy.contains("Purchase/diamond_") && buy.contains("Shop/BuyItem/"));
		assertTrue(GameAnalytics.getRecorded().stream().anyMatch(r -> r.startsWith("tracePurchase diamond_")));
	}
}
