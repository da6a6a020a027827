/*
 * Turns a received push intent into a system notification. onHandleIntent runs on the
 * IntentService worker thread, checks the message type and reads "title" and "message" from the
 * extras. Only when both are non-empty does sendNotification build and post a notification that
 * opens the app's launch activity. After posting, sendNotification hands the intent back to
 * GcmBroadcastReceiver.completeWakefulIntent, which releases the wake lock the receiver took when
 * it started this service.
 */
package com.valravan.gcm;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService
{

    private void sendNotification(String _htmlTitle, String _htmlMsg, Intent _intent) {
        // getIdentifier looks up drawables by name at run time and returns 0 when the app ships no
        // resource with that name.
        int icon = getResources().getIdentifier("gcm_icon", "drawable", getPackageName());
        int smallIcon = getResources().getIdentifier("gcm_noti_icon", "drawable", getPackageName());

        // The reluctant pattern removes each tag on its own, so "<b>Sale</b> today" becomes "Sale
        // today". The plain text feeds the ticker, title and body.
        String textTitle = _htmlTitle.replaceAll("\\<.*?>", "");
        String textMsg = _htmlMsg.replaceAll("\\<.*?>", "");

        NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        PackageManager mPackageManager = getApplicationContext().getPackageManager();
        Intent mintent = mPackageManager.getLaunchIntentForPackage(getApplicationContext().getPackageName());
        // Tapping the notification starts the app's launch activity, with request code 0 and no
        // flags.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, mintent, 0);

        Bitmap largeIcon = BitmapFactory.decodeResource(getApplicationContext().getResources(), icon);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), getApplicationContext().getResources().getIdentifier("push", "layout", getApplicationContext().getPackageName()));

        if(Build.VERSION.SDK_INT <= 19) {
            remoteViews.setInt(getApplicationContext().getResources().getIdentifier("push_basebackground", "id", getApplicationContext().getPackageName()), "setBackgroundColor", 0xff000000);
            remoteViews.setInt(getApplicationContext().getResources().getIdentifier("push_background", "id", getApplicationContext().getPackageName()), "setBackgroundColor", 0xff000000);
            remoteViews.setInt(getApplicationContext().getResources().getIdentifier("push_title", "id", getApplicationContext().getPackageName()),  "setTextColor", 0xffffffff);
            remoteViews.setInt(getApplicationContext().getResources().getIdentifier("push_message", "id", getApplicationContext().getPackageName()), "setTextColor", 0xffffffff);
        } else {
            remoteViews.setInt(getApplicationContext().getResources().getIdentifier("push_basebackground", "id", getApplicationContext().getPackageName()), "setBackgroundColor", 0xffffffff);
            remoteViews.setInt(getApplicationContext().getResources().getIdentifier("push_background", "id", getApplicationContext().getPackageName()), "setBackgroundColor", 0xffffffff);
            remoteViews.setInt(getApplicationContext().getResources().getIdentifier("push_title", "id", getApplicationContext().getPackageName()),  "setTextColor", 0xff000000);
            remoteViews.setInt(getApplicationContext().getResources().getIdentifier("push_message", "id", getApplicationContext().getPackageName()), "setTextColor", 0xff000000);
        }

        remoteViews.setImageViewResource(getApplicationContext().getResources().getIdentifier("push_icon", "id", getApplicationContext().getPackageName()), icon);
        remoteViews.setTextViewText(getApplicationContext().getResources().getIdentifier("push_title", "id", getApplicationContext().getPackageName()), Html.fromHtml(_htmlTitle));
        remoteViews.setTextViewText(getApplicationContext().getResources().getIdentifier("push_message", "id", getApplicationContext().getPackageName()), Html.fromHtml(_htmlMsg));

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(GcmIntentService.this, "news")
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setTicker(textTitle)
                .setContentTitle(textTitle)
                .setContentText(textMsg)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        // Passing the builder attaches the style to it, so the expanded notification shows the
        // whole plain message instead of one truncated line.
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle(mBuilder);
        bigStyle.bigText(textMsg);

        // From Android O on, a notification is shown only if its channel exists, so the "news"
        // channel named in the builder is created here before notify. Creating a channel whose id
        // already exists does not add a second one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = "NEWS";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("news", name, importance);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        // The fixed id 1 means each new push replaces the notification already shown instead of
        // stacking beside it.
        notificationManager.notify(1, mBuilder.build());
        GcmBroadcastReceiver.completeWakefulIntent(_intent);
    }

    /**
     * IntentService needs a name for its worker thread, and it handles queued intents on that
     * thread one at a time.
     */
    public GcmIntentService() { super("GcmIntentService"); }

    @Override
    protected void onHandleIntent(Intent _intent) {
        Bundle extras = _intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this.getApplicationContext());
        String messageType = gcm.getMessageType(_intent);
        if (!extras.isEmpty()) {
            // Send-error and deleted messages fall through with no action, so only ordinary
            // messages can produce a notification.
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                String title = "", message = "";

                try {
                    // A missing key makes get return null, and the toString call then throws. The
                    // exception is caught, so the field stays empty.
                    title = extras.get("title").toString();
                } catch (Exception e) {
                }

                try {
                    message = extras.get("message").toString();
                } catch (Exception e) {
                }

                // Both texts must be non-empty; otherwise no notification is built.
                if (title.length() > 0 && message.length() > 0)
                    sendNotification(title, message, _intent);
            }
        }
    }
}
