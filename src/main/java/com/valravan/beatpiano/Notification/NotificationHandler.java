/*
 * Builds and posts app notifications on the shared "news" channel that open a given activity when
 * tapped, and can also clear every notification the app has posted.
 */
package com.valravan.beatpiano.Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.valravan.beatpiano.R;

import java.util.Calendar;

public class NotificationHandler {

	public static void notificationWithColorFont(Context context, int id, String title, String text, int larg, int small, Class<?> cls) {
		// If either string is missing, nothing is posted.
		if (title == null || text == null)
			return;
		
		Intent intent = new Intent(context, cls);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every call for the same activity reuse one
		// PendingIntent.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Calendar.getInstance();
		
		// From API 26 a notification without an existing channel is not shown; the app's channel
		// is the "news" one the push notifications use.
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "news");
		builder.setSmallIcon(small);
		builder.setTicker(context.getString(R.string.app_name));
		builder.setWhen(System.currentTimeMillis());
		// Title and text are parsed as HTML, so markup in the strings is rendered rather than
		// shown.
		builder.setContentTitle(Html.fromHtml(title));
		builder.setContentText(Html.fromHtml(text));
		builder.setLights(Color.YELLOW, 1000, 1000);
		builder.setContentIntent(pIntent);
		builder.setAutoCancel(true);
		builder.setPriority(Notification.PRIORITY_MAX);
		
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26, and creating one that already exists keeps the user's
		// settings for it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			nm.createNotificationChannel(new NotificationChannel("news", "NEWS", NotificationManager.IMPORTANCE_DEFAULT));
		// Posting with an id already on screen replaces that notification instead of adding
		// another.
		nm.notify(id, builder.build());
	}
	
	public static void clear(Context context) {
		NotificationManager nm =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
}
