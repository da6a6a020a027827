package com.valravan.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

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
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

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
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);

        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Event open", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Free diamonds today", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pushWithoutGcmFlagPostsNothing() {
        new GcmBroadcastReceiver().onReceive(app, push());

        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, shadowOf(notifications).size());
    }
}
