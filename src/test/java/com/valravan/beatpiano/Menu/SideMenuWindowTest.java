/*
 * Exercises the side menu opened from the page handler's button. It covers opening and closing,
 * how the achievements and ranking buttons start the achievements and leaderboard screens, and how
 * a signed-out ranking tap signs in first. It also checks how a waiting gift puts badges on the
 * side button and on the mail button. openSideMenu is shared with other tests, and network state
 * is changed through the shadow ConnectivityManager so that the app starts signed out.
 */
package com.valravan.beatpiano.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.valravan.beatpiano.PageHandler;
import com.valravan.beatpiano.Play;
import com.valravan.beatpiano.Avocado.GiftData;
import com.valravan.beatpiano.Avocado.MailUnit;
import com.valravan.beatpiano.Avocado.MailWindow;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.Google.GameHelperHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class SideMenuWindowTest
{
	/**
	 * The side button and badge are children of PageHandler, and the ranking button is a child of
	 * MenuPage.
	 */
	private static final int ID_SIDE_BUTTON = 35;
	private static final int ID_SIDE_MARK = 37;
	private static final int ID_RANKING_BUTTON = 13;

	private final Play play = new Play();

	@After
	public void close()
	{
		play.close();
	}

	/** Opens the side menu from its button at the top left of the main menu. */
	public static SideMenuWindow openSideMenu(Play play)
	{
		// The side button belongs to PageHandler, not to the menu page, so it is found there; 600
		// ms lets the window open.
		play.tap(play.find(PageHandler.class).GetChild(ID_SIDE_BUTTON));
		play.waitMs(600);
		return play.find(SideMenuWindow.class);
	}

	@Test
	public void opensFromItsButtonAndClosesByItsCloseButtonOrATapBeside()
	{
		MenuPageTest.openMenu(play);
		PageHandler ph = play.find(PageHandler.class);
		SideMenuWindow side = openSideMenu(play);
		assertNotNull(side);
		// The side button is hidden while its menu is open and shows again once the menu closes.
		assertFalse(ph.GetChild(ID_SIDE_BUTTON).GetVisible());
		// Mail, notice, achievements and settings.
		for (int id : new int[] {4, 5, 6, 7})
			assertNotNull(side.GetChild(id));

		play.tap(side.GetChild(3));
		play.waitMs(600);
		assertNull(play.find(SideMenuWindow.class));
		assertTrue(ph.GetChild(ID_SIDE_BUTTON).GetVisible());

		openSideMenu(play);
		// A tap at pixel 700,900 lands outside the window and closes it just as the close button
		// does.
		play.tap(700, 900);
		play.waitMs(600);
		assertNull(play.find(SideMenuWindow.class));
		assertTrue(ph.GetChild(ID_SIDE_BUTTON).GetVisible());
	}

	@Test
	public void achievementsAndRankingShowThePlayGamesScreens()
	{
		MenuPage menu = MenuPageTest.openMenu(play);
		ShadowActivity activity = shadowOf(play.activity);

		// A song gained from the gacha (3000 coins) advances the achievements.
		play.tap(menu.GetChild(22));
		play.waitMs(1500);
		play.tap(295, 1454);
		play.waitMs(3000);
		play.tap(1004, 287);
		play.waitMs(1000);
		play.back();
		play.waitMs(1000);

		SideMenuWindow side = openSideMenu(play);
		play.tap(side.GetChild(6));
		// Request code 3 starts the achievements screen, and below, 4 starts the leaderboards.
		ShadowActivity.IntentForResult screen = activity.getNextStartedActivityForResult();
		assertEquals(3, screen.requestCode);
		assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS, screen.intent.getAction());
		// The screen carries each achievement's steps in a bundle keyed by achievement id. The one
		// checked expects 50 per owned song: with 2 songs, 100.
		Bundle steps = screen.intent.getBundleExtra("achievement_steps");
		int count = GlobalData.getInstance().getHasMusicCount();
		assertTrue(count >= 2);
		assertEquals(count * 50, steps.getInt("CgkI5vuBod4QEAIQAw"));

		play.tap(side.GetChild(3));
		play.waitMs(600);
		play.tap(play.find(MenuPage.class).GetChild(ID_RANKING_BUTTON));
		screen = activity.getNextStartedActivityForResult();
		assertEquals(4, screen.requestCode);
		assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARDS, screen.intent.getAction());
	}

	@Test
	public void signedOutRankingSignsInFirst()
	{
		ConnectivityManager cm = (ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The active network is cleared before the menu opens, so sign-in at start fails. It is
		// restored before the ranking tap.
		shadowOf(cm).setActiveNetworkInfo(null);
		MenuPage menu = MenuPageTest.openMenu(play);
		GameHelperHandler ghh = GameHelperHandler.getInstance();
		assertFalse(ghh.isSignedIn());

		shadowOf(cm).setActiveNetworkInfo(online);
		play.tap(menu.GetChild(ID_RANKING_BUTTON));
		// The tap starts nothing at once: sign-in comes first, and the leaderboard opens only once
		// it has finished within the 3000 ms wait.
		assertNull(shadowOf(play.activity).getNextStartedActivityForResult());
		play.waitMs(3000);
		assertTrue(ghh.isSignedIn());
		ShadowActivity.IntentForResult screen = shadowOf(play.activity).getNextStartedActivityForResult();
		assertEquals(4, screen.requestCode);
		assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARDS, screen.intent.getAction());
	}

	@Test
	public void giftBadgeShowsWhileGiftsWait()
	{
		MenuPageTest.openMenu(play);
		PageHandler ph = play.find(PageHandler.class);
		// The badge object is absent while no gift waits, and after the gift is received it is
		// gone again, not just hidden.
		assertNull(ph.GetChild(ID_SIDE_MARK));
		SideMenuWindow side = openSideMenu(play);
		assertNull(side.GetChild(10));
		play.tap(side.GetChild(3));
		play.waitMs(600);

		// An alarm gift lands in the mailbox: the side menu's mail button and, once it closes, the side button wear the badge.
		GiftData gift = new GiftData();
		gift.set(2, 1, 5, 0, 100, "PushAlarm", "Push Alarm Gift", 1);
		// Adding to GlobalData's gift list alone is enough for the badges to appear on the next
		// open and close, as the checks below show.
		GlobalData.getInstance().addGiftData(gift);
		side = openSideMenu(play);
		// Child 10 of the side menu is the mail button's badge.
		assertNotNull(side.GetChild(10));
		play.tap(side.GetChild(3));
		play.waitMs(600);
		assertTrue(ph.GetChild(ID_SIDE_MARK).GetVisible());

		// Received from the mailbox: both badges go.
		side = openSideMenu(play);
		// Opening the side menu hides the side button, so its badge is hidden with it.
		assertFalse(ph.GetChild(ID_SIDE_MARK).GetVisible());
		play.tap(side.GetChild(4));
		play.waitMs(1500);
		MailWindow mail = play.find(MailWindow.class);
		// Child 4 of the mail unit receives the gift and shows a RewardEventPage; once it closes,
		// the gift list is empty.
		play.tap(play.find(MailUnit.class).GetChild(4));
		play.waitMs(2000);
		assertNotNull(play.find(RewardEventPage.class));
		play.back();
		play.waitMs(1500);
		assertEquals(0, GlobalData.getInstance().getGiftDataListCount());
		// Child 2 closes the mailbox back to the side menu, whose mail badge is gone, and closing
		// the side menu leaves no side badge.
		play.tap(mail.GetChild(2));
		play.waitMs(600);
		assertNull(side.GetChild(10));
		play.tap(side.GetChild(3));
		play.waitMs(600);
		assertNull(ph.GetChild(ID_SIDE_MARK));
	}
}
