/*
 * Checks that, once the player is signed in, the app sends a login log to a local test server and
 * acts on that server's answers: it shows a block dialog, an update alert naming the newer
 * version, a banner dialog and a notice board. The player file and every server answer are set up
 * before the menu opens, so they are already in place when the first request arrives. The test
 * then waits for the dialogs to appear instead of sleeping for a fixed time.
 */
package com.valravan.beatpiano.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.valravan.beatpiano.Play;
import com.valravan.beatpiano.Avocado.AvocadoProc;
import com.valravan.beatpiano.Menu.MenuPageTest;
import com.valravan.ablock.ABlockDialog;
import com.valravan.abanner.ABannerDialog;
import com.valravan.anotice.ANoticeDialog;
import com.valravan.server.PublisherServer;
import com.valravan.server.TestServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class MainActivityTest
{
	private static final String PLAYER = "g00000000000000000042";

	private final Play play = new Play();

	@After
	public void close()
	{
		play.close();
	}

	/**
	 * Looks through every dialog Robolectric recorded as shown, and returns true only if one of
	 * the given type is still showing, so a dismissed dialog does not count.
	 */
	private static boolean shown(Class<? extends Dialog> type)
	{
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (type.isInstance(d) && d.isShowing())
				return true;
		return false;
	}

	@Test
	public void afterSignInTheServerLogsBlocksOffersUpdateAndBanner() throws Exception
	{
		Context ctx = RuntimeEnvironment.getApplication();
		File games = new File(ctx.getFilesDir(), "games");
		games.mkdirs();
		// The first line must match the id that the login log is expected to carry below.
		Files.writeString(new File(games, "player.txt").toPath(), PLAYER + "\nPlayer 0042\n");
		PublisherServer server = play.server = TestServer.startFor(ctx);
		server.blockUser(PLAYER);
		server.setVersion("1.0.1");
		server.addBanner(server.imageUrl("promo"), "market://details?id=com.alrevio.rope");
		server.addNotice(server.imageUrl("small"), server.imageUrl("notice"));

		MenuPageTest.openMenu(play);
		// The notice flag is read 5 s after sign-in.
		play.waitMs(5000);

		// The login log reached collect_log.php with the player, the device and the balances.
		Map<String, String> login = null;
		// Keeps the last matching log, so a later login log replaces an earlier one; if none
		// matches, login stays null and the next line fails with a NullPointerException.
		for (Map<String, String> log : server.getRequests("collect_log.php"))
			if ("1".equals(log.get("col_type")) && log.get("col_value1") != null)
				login = log;
		assertEquals(PLAYER, login.get("kakao_id"));
		assertTrue(login.get("col_value1").endsWith("|1.0.0"));
		assertEquals("0|3000|0", login.get("col_value2"));

		// Its block answer, the newer version and the banner list each show their dialog.
		TestServer.idleUntil(() -> shown(ABlockDialog.class) && shown(ABannerDialog.class));
		// Taken after the wait above, so it is the alert that was on screen by the time both
		// dialogs showed.
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		assertTrue(shadowOf(update).getMessage().toString().contains("1.0.1"));

		// The notice flag the server turned on was read: the side menu's notice button opens the notice board.
		AvocadoProc.showNotice();
		play.waitMs(200);
		TestServer.idleUntil(() -> shown(ANoticeDialog.class));
	}
}
