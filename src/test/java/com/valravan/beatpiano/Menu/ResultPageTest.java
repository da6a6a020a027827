package com.valravan.beatpiano.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.valravan.beatpiano.GameHandlerTest;
import com.valravan.beatpiano.Play;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.Menu.Gacha.GachaEventPage;
import com.valravan.beatpiano.Menu.Music.SelectMusicPage;
import com.valravan.beatpiano.Resource.BaseString;
import com.alrevio.tabblockgame.game.GameStage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class ResultPageTest
{
	private static final int ID_SHARE = 3, ID_AD_COIN = 4, ID_AD_DIAMOND = 5, ID_GACHA = 6, ID_REPLAY = 24;

	private final Play play = new Play();

	@After
	public void close()
	{
		play.close();
	}

	/**
	 * From the menu (or song select), plays song 8: with clear it lands on every block, else it
	 * jumps the wrong way at once and closes the continue offer. Returns once the round has ended.
	 */
	public static void playRound(Play play, boolean clear)
	{
		if (play.find(SelectMusicPage.class) == null)
		{
			play.tap(540, 930);
			play.waitMs(1500);
		}
		play.tap(540, 1540);
		play.waitMs(5000);
		GameStage stage = play.find(GameStage.class);
		while (clear && stage.GetGameState() == 2 && stage.GetFirstBlock().GetNextBlock() != null)
			GameHandlerTest.tapBlock(play, true);
		if (!clear)
		{
			GameHandlerTest.tapBlock(play, false);
			play.waitMs(2600);
			play.tap(1004, 669);
		}
	}

	private static ResultPage waitResultPage(Play play)
	{
		for (int t = 0; t < 400 && play.find(ResultPage.class) == null; t++)
			play.frame();
		// The gacha button flies in meanwhile.
		play.waitMs(2500);
		return play.find(ResultPage.class);
	}

	private static View find(View v, Class<?> type)
	{
		if (type.isInstance(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
			{
				View found = find(((ViewGroup)v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void clearCountsUpRewardsAndShowsResultPage()
	{
		MenuPageTest.openMenu(play);
		GlobalData gd = GlobalData.getInstance();
		long coins = gd.getCoin(), diamonds = gd.getDiamond();
		playRound(play, true);
		play.waitMs(1000);

		// The clear popup counts the score up, then the round's coins.
		ResultEventPage popup = play.find(ResultEventPage.class);
		assertTrue(play.dump(popup).contains("Menu_Img_Text3.bar#6"));
		long score = gd.getScore();
		assertTrue(score > 0 && gd.getGameCoinCount() > 0);
		play.waitMs(1200);
		assertTrue(play.dump(popup).contains("=" + score));
		assertTrue(play.dump(popup).contains("=" + gd.getGameCoinCount()));

		// Then the clear reward (100 coins and a diamond on easy), closed with back.
		play.waitMs(2500);
		assertNotNull(play.find(RewardEventPage.class));
		play.waitMs(2000);
		play.back();
		ResultPage page = waitResultPage(play);
		assertNull(play.find(ResultEventPage.class));
		assertEquals(coins + gd.getGameCoinCount() + 100, gd.getCoin());
		assertEquals(diamonds + 1, gd.getDiamond());
		assertEquals(1, gd.getClearCount(0, 8));

		// The page: the score, "new best" and the banner.
		String dump = play.dump(page);
		assertTrue(dump.contains("=" + score));
		assertTrue(dump.contains("Menu_Img_Text3.bar#4"));
		assertEquals(score, gd.getBestScore(0));
		play.waitMs(300);
		assertEquals(View.VISIBLE, find(play.activity.getWindow().getDecorView(), AdView.class).getVisibility());

		// The coin video: rewarded, then closed; 500 coins in a popup, and 5 minutes' cooldown.
		coins = gd.getCoin();
		play.tap(page.GetChild(ID_AD_COIN));
		play.waitMs(1500);
		assertNotNull(play.find(RewardEventPage.class));
		play.waitMs(2000);
		play.back();
		play.waitMs(300);
		assertNull(play.find(RewardEventPage.class));
		assertEquals(coins + 500, gd.getCoin());
		long wait = gd.getAdCoinShowTime() - System.currentTimeMillis();
		assertTrue(wait > 290000 && wait <= 300000);
		// A later video closed before its reward pays nothing.
		page.onCloseVideoAd();
		play.waitMs(300);
		assertNull(play.find(RewardEventPage.class));
		assertEquals(coins + 500, gd.getCoin());

		// Home.
		play.tap(63 + 118, 1405 + 118);
		play.waitMs(1000);
		assertNull(play.find(ResultPage.class));
		assertNotNull(play.find(MenuPage.class));
	}

	@Test
	public void resultButtonsLeadToGachaShareReplayAndSongSelect()
	{
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
		MenuPageTest.openMenu(play);
		playRound(play, false);
		ResultPage page = waitResultPage(play);

		// Gacha, closed without a draw: the same result page again.
		play.tap(page.GetChild(ID_GACHA));
		play.waitMs(1500);
		assertNotNull(play.find(GachaEventPage.class));
		play.back();
		play.waitMs(1000);
		assertNull(play.find(GachaEventPage.class));
		assertTrue(play.find(ResultPage.class) == page);

		// Share, denied: the cancel dialog; its cancel shares nothing.
		play.tap(page.GetChild(ID_SHARE));
		play.waitMs(1200);
		assertNull(shadowOf(play.activity).getNextStartedActivityForResult());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		play.activity.onRequestPermissionsResult(6, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_DENIED});
		play.waitMs(100);
		AlertDialog cancel = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(cancel != dialog);
		assertEquals(6, shadowOf(play.activity).getNextStartedActivityForResult().requestCode);
		cancel.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		play.waitMs(300);
		assertNull(shadowOf(play.activity).getNextStartedActivityForResult());

		// Granted: the chooser with the screenshot.
		shadowOf(play.activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		play.tap(page.GetChild(ID_SHARE));
		play.waitMs(1500);
		Intent chooser = shadowOf(play.activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(String.valueOf(GlobalData.getInstance().getScore())));

		// Replay starts the same song again.
		play.tap(page.GetChild(ID_REPLAY));
		play.waitMs(4000);
		assertNull(play.find(ResultPage.class));
		assertTrue(play.find(GameStage.class).GetGameState() >= 1);

		// Lost again; song select.
		play.waitMs(1300);
		GameHandlerTest.tapBlock(play, false);
		play.waitMs(2600);
		play.tap(1004, 669);
		page = waitResultPage(play);
		play.tap(page.GetChild(2));
		play.waitMs(1500);
		assertNull(play.find(ResultPage.class));
		assertNotNull(play.find(SelectMusicPage.class));
	}

	@Test
	public void rewardVideoCooldownAndAutomaticTime()
	{
		MenuPageTest.openMenu(play);
		GlobalData gd = GlobalData.getInstance();
		// The coin video was watched a minute ago: the page offers the diamond video instead.
		gd.setAdCoinShowTime(System.currentTimeMillis() + 240000);
		// A chance over 100: the interstitial shows a second after the page, and its chance starts over.
		gd.setInterstitialPercent(200);
		playRound(play, false);
		ResultPage page = waitResultPage(play);
		assertEquals(0, (int)ReflectionHelpers.getField(gd, "iInterstitialPercent"));
		assertNull(page.GetChild(ID_AD_COIN));
		assertNotNull(page.GetChild(ID_AD_DIAMOND));

		// Automatic time off: only the explanation.
		long diamonds = gd.getDiamond();
		play.setAutoTime(false, true);
		play.tap(page.GetChild(ID_AD_DIAMOND));
		AutoTimeWindow window = play.find(AutoTimeWindow.class);
		assertTrue(play.dump(window).contains(BaseString.loadText(gd.getLanguage(), 4, 14)));
		play.back();
		assertNull(play.find(AutoTimeWindow.class));

		// With it on: 50 diamonds, and this button now counts down.
		play.setAutoTime(true, true);
		play.tap(page.GetChild(ID_AD_DIAMOND));
		play.waitMs(3500);
		play.back();
		play.waitMs(300);
		assertEquals(diamonds + 50, gd.getDiamond());
		long wait = gd.getAdDiamondShowTime() - System.currentTimeMillis();
		assertTrue(wait > 290000 && wait <= 300000);
		assertTrue(play.dump(page.GetChild(ID_AD_DIAMOND)).matches("(?s).*DrawNumber #\\d+ \\([^)]*\\) =2\\d{5}.*"));

		// Tapping it while cooling down does nothing; once the time is up it works again.
		play.tap(page.GetChild(ID_AD_DIAMOND));
		play.waitMs(1500);
		assertNull(play.find(RewardEventPage.class));
		assertEquals(diamonds + 50, gd.getDiamond());
		gd.setAdDiamondShowTime(System.currentTimeMillis() - 1);
		play.waitMs(100);
		play.tap(page.GetChild(ID_AD_DIAMOND));
		play.waitMs(1500);
		assertNotNull(play.find(RewardEventPage.class));
	}

	@Test
	public void bestScoreKeptAndRateUsAfterFifthPlay()
	{
		MenuPageTest.openMenu(play);
		GlobalData gd = GlobalData.getInstance();
		gd.setScore(0, 999999);
		gd.addTotalPlayCount(4);
		gd.setMusic(0, 1);
		gd.setInterstitialPercent(0);
		playRound(play, true);
		play.waitMs(9000);
		play.back();
		ResultPage page = waitResultPage(play);

		// Below the best: the best score shows, no "new best", no photo.
		String dump = play.dump(page);
		assertFalse(dump.contains("Menu_Img_Text3.bar#4"));
		assertTrue(dump.contains("Menu_Img_Text3.bar#3"));
		assertTrue(dump.contains("=999999"));
		assertEquals(999999, gd.getBestScore(0));
		assertFalse(dump.contains("Photo"));

		// Fifth play, two songs, cleared: the rate-us window; its star opens the store page.
		StarWindow star = play.find(StarWindow.class);
		assertNotNull(star);
		play.tap(star.GetChild(5));
		Intent store = shadowOf(play.activity).getNextStartedActivity();
		assertTrue(store.getDataString().contains("com.valravan.beatpiano"));
		assertNull(play.find(StarWindow.class));
		assertEquals(2, gd.getShowStarWindow());
	}
}
