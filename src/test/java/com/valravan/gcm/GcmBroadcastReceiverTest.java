/*
 * Tests the push path. GcmBroadcastReceiver gets a c2dm RECEIVE intent and starts a service only
 * when the intent carries the "gcm" extra. Each test then runs GcmIntentService by hand, because
 * Robolectric only records started services. The service posts notification 1 with the title and
 * message stripped of their HTML tags. One test also signs in through the menu and checks that the
 * GCM registration id is stored and logged to the test server, and that a broadcast through the
 * manifest reaches the receiver.
 */
package com.valravan.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valravan.beatpiano.Play;
import com.valravan.beatpiano.Menu.MenuPageTest;
import com.valravan.server.TestServer;
import com.valravan.util.AKey;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GcmBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read through shadowOf to see which notifications were posted.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final Play play = new Play();

    @After
    public void close() {
        play.close();
    }

    /**
     * The HTML tags are there so the tests can check that "<b>Event</b> open" becomes "Event
     * open".
     */
    private Intent push() {
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", "<b>Event</b> open")
                .putExtra("message", "Free <i>diamonds</i> today");
    }

    @Test
    public void gcmPushPostsNotification() {
        new GcmBroadcastReceiver().onReceive(app, push().putExtra("gcm", "y"));

        // The system would now run the service the receiver started.
        Intent started = shadowOf(app).getNextStartedService();
        // The service is built from the intent the receiver started, and onHandleIntent runs on
        // this thread.
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);

        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Event open", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Free diamonds today", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pushWithoutGcmFlagPostsNothing() {
        new GcmBroadcastReceiver().onReceive(app, push());

        // Without the "gcm" extra, the receiver starts no service and nothing is posted.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
    public void appRegistersSendsIdWithLoginLogAndShowsPush() {
        MenuPageTest.openMenu(play);

        // Sign-in registered with GCM, stored the id, and the login log carries it.
        String cp = AKey.getApiKeyFromManifest(app, "com.valravan.cp_id");
        // The key is "registration_id_" followed by the cp_id meta-data. If nothing is stored the
        // default "" is returned, and the next assert fails.
        String regId = app.getSharedPreferences("GcmManager", Context.MODE_PRIVATE).getString("registration_id_" + cp, "");
        assertTrue(regId.startsWith("gcm:"));
        // Runs the main looper until a collect_log.php request has col_type "1" and gcm_regid
        // equal to the stored id, or fails after 10 s.
        TestServer.idleUntil(() -> {
            for (Map<String, String> log : play.server.getRequests("collect_log.php"))
                if ("1".equals(log.get("col_type")) && regId.equals(log.get("gcm_regid")))
                    return true;
            return false;
        });

        // A push arrives as the system delivers it: to the manifest's receiver, which starts the service.
        app.sendBroadcast(push().putExtra("gcm", "y").addCategory(app.getPackageName()));
        // Robolectric delivers the broadcast on the main looper, so idling runs the receiver
        // before the started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Requires that the receiver started GcmIntentService and no other component.
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        assertEquals("Event open", shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void pushWithoutTitlePostsNothing() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("gcm", "y").putExtra("message", "no title");
        new GcmBroadcastReceiver().onReceive(app, push);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);

        // A message without a title reaches the service but still posts nothing.
        assertEquals(0, shadowOf(notifications).size());
    }
}
