/*
 * Handles the broadcast fired by the daily event alarms and posts one notification under a fixed
 * id, so a later alarm replaces an earlier one still on screen. The message is picked by which
 * event hour the current hour matches.
 */
package com.valravan.beatpiano.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valravan.beatpiano.Main.MainActivity;
import com.valravan.beatpiano.R;
import com.alrevio.common.StaticTime;

public class EventAlarmReceiver extends BroadcastReceiver {
	private final int ID_ALARM = 7777;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Notification 생성
		int		hour = StaticTime.getHour(System.currentTimeMillis());
		String	sytle_title = context.getString(R.string.event_alarm_title);
		String	sytle_message = null;
		
		// An hour matching neither event leaves the message null, and the notification helper then
		// returns without posting anything.
		if (hour == EventAlarmHandler.EVENT_HOUR[0]) {
			sytle_message = context.getString(R.string.event_alarm_message1);
		} else if (hour == EventAlarmHandler.EVENT_HOUR[1]) {
			sytle_message = context.getString(R.string.event_alarm_message2);
		}
		
		NotificationHandler.notificationWithColorFont(context, ID_ALARM, sytle_title, sytle_message, R.drawable.ic_notification, R.drawable.ic_notification, MainActivity.class);
	}
}
