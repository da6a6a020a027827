/*
 * Opens the side menu's notice button in the game and checks whether an ANoticeDialog appears. In
 * the first test a notice added after the menu opens is shown. In the second, a server started
 * with its banner flag off leads to no dialog and no banner request.
 */
package com.valravan.beatpiano.Avocado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.valravan.anotice.ANoticeDialog;
import com.valravan.beatpiano.Play;
import com.valravan.beatpiano.R;
import com.valravan.beatpiano.Menu.MenuPageTest;
import com.valravan.beatpiano.Menu.SideMenuWindow;
import com.valravan.beatpiano.Menu.SideMenuWindowTest;
import com.valravan.server.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class AvocadoProcTest
{
	/**
	 * Child index of the notice button in SideMenuWindow.
	 */
	private static final int ID_NOTICE_BUTTON = 5;

	private final Play play = new Play();

	@After
	public void close()
	{
		play.close();
	}

	@Test
	public void noticeButtonShowsTheServersNotices()
	{
		MenuPageTest.openMenu(play);
		play.server.addNotice(play.server.imageUrl("event_small"), play.server.imageUrl("event"));
		// The notice flag is read 5 s after sign-in.
		play.waitMs(4000);
		SideMenuWindow side = SideMenuWindowTest.openSideMenu(play);
		play.tap(side.GetChild(ID_NOTICE_BUTTON));
		play.waitMs(300);
		TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ANoticeDialog);
		ListView list = (ListView)ShadowDialog.getLatestDialog().findViewById(R.id.aNoticelistView);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void noticeButtonDoesNothingWhileTheFlagIsOff()
	{
		// This server is started and configured before openMenu, so the flag is already off when
		// the game starts.
		play.server = TestServer.startFor(org.robolectric.RuntimeEnvironment.getApplication());
		play.server.setBannerFlag(false);
		play.server.addNotice(play.server.imageUrl("event_small"), play.server.imageUrl("event"));
		MenuPageTest.openMenu(play);
		play.waitMs(4000);
		SideMenuWindow side = SideMenuWindowTest.openSideMenu(play);
		play.tap(side.GetChild(ID_NOTICE_BUTTON));
		play.waitMs(2000);
		assertFalse(ShadowDialog.getLatestDialog() instanceof ANoticeDialog);
		// No dialog and no request to get_images_banner.php at all.
		assertEquals(0, play.server.getRequests("get_images_banner.php").size());
	}
}
