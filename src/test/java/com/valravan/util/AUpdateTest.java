/*
 * Tests AUpdate.showUpdatePopup against the publisher test server. Each test gets a fresh
 * Activity, and TestServer.startFor points the app at the server and sets the server's version to
 * the installed versionName. A test changes one side, calls showUpdatePopup, and then waits on the
 * main looper for an alert dialog or an "ATrace" log line. A newer server version must show the
 * dialog, an equal one must not, and a version with a suffix gives an "update_version error" log
 * instead of a dialog.
 */
package com.valravan.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.valravan.server.PublisherServer;
import com.valravan.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AUpdateTest {
    private Activity activity;
    private PublisherServer server;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = TestServer.startFor(activity);
    }

    @After
    public void tearDown() {
        // Stops this test's server.
        server.stop();
    }

    @Test
    public void newerServerVersionShowsUpdateDialog() {
        server.setVersion("9.9.9");
        AUpdate.showUpdatePopup(activity);
        TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void sameVersionShowsNoDialog() {
        AUpdate.showUpdatePopup(activity);
        // Equal versions never show a dialog, so the test waits for the "update_version :" log
        // line, which shows the answer was handled.
        TestServer.idleUntil(() -> ShadowLog.getLogsForTag("ATrace").stream().anyMatch(l -> l.msg.startsWith("update_version :")));

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void versionsCompareByPartAndASuffixShowsNoDialog() {
        // Part by part, 1.0.10 and 1.1.0 match in the first part, and 0 is less than 1 in the
        // second, so the server is newer.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.0.10";
        server.setVersion("1.1.0");
        AUpdate.showUpdatePopup(activity);
        TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Clears the first dialog, so the null check below sees only the second call.
        ShadowAlertDialog.reset();
        server.setVersion("1.2.0-beta");
        AUpdate.showUpdatePopup(activity);
        // By its numeric parts 1.2.0 would be newer, but the "-beta" suffix must end in the error
        // log with no dialog.
        TestServer.idleUntil(() -> ShadowLog.getLogsForTag("ATrace").stream().anyMatch(l -> l.msg.startsWith("update_version error")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
