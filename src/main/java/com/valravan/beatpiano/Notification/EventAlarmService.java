/*
 * Schedules and cancels the daily event alarms that wake EventAlarmReceiver. startAlarm walks the
 * shared event hour, minute and id tables, picks today or tomorrow for each entry, and registers a
 * repeating day-long alarm keyed by the event id. cancleAlarm rebuilds the same intent with the
 * same ids so AlarmManager can match and remove each alarm.
 */
package com.valravan.beatpiano.Notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class EventAlarmService {

	private Context context;
	
	/**
	 * 생성자
	 * @param context
	 */
	public EventAlarmService(Context context) {
		this.context = context;
	}

	/**
	 * 알람 등록
	 */
	public void startAlarm() {
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, EventAlarmReceiver.class);
		
		Calendar calendar = Calendar.getInstance();
		int year1 = calendar.get(Calendar.YEAR);
		int month1 = calendar.get(Calendar.MONTH);
		int day1 = calendar.get(Calendar.DAY_OF_MONTH);
		
		int hour1 = calendar.get(Calendar.HOUR_OF_DAY);
		int minute1 = calendar.get(Calendar.MINUTE);
		int second1 = calendar.get(Calendar.SECOND);
		
		calendar.add(Calendar.DATE, 1);
		int year2 = calendar.get(Calendar.YEAR);
		int month2 = calendar.get(Calendar.MONTH);
		int day2 = calendar.get(Calendar.DAY_OF_MONTH);
		
		// Seconds since midnight. For example 13:30:00 gives 48600, which is past the noon entry
		// (43200), so that alarm moves to tomorrow, but before 18:00 (64800), so that one stays
		// today; an exactly equal time keeps today.
		int nowTime = (((hour1 * 60) + minute1) * 60) + second1;
		
		for (int i = 0; i < EventAlarmHandler.EVENT_HOUR.length; ++i) {
			int AlarmTimeAmPm = (EventAlarmHandler.EVENT_HOUR[i] / 12) * 12;
			int AlarmTimeH = EventAlarmHandler.EVENT_HOUR[i] % 12;
			int AlarmTimeM = EventAlarmHandler.EVENT_MINUTE[i];
			
			int event_id = EventAlarmHandler.EVENT_ID[i];
			int AlarmTime = (((AlarmTimeAmPm + AlarmTimeH) * 60) + AlarmTimeM) * 60;
			
			int year, month, day;

			// 알람 시간이 지났으면 다음날 알람으로 설정
			if (nowTime > AlarmTime) {
				year = year2;
				month = month2;
				day = day2;
			} else {
				year = year1;
				month = month1;
				day = day1;
			}
			
			// The intent is identical for every entry, so the event id used as request code is
			// what keeps the alarms apart.
			PendingIntent sender = PendingIntent.getBroadcast(context, event_id, intent, 0);
			// Only date, hour and minute are overwritten; seconds and milliseconds keep the values
			// read at the start.
			calendar.set(year, month, day, AlarmTimeAmPm + AlarmTimeH, AlarmTimeM);

			// 24시간 주기로 알람 설정
			am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
			
			Log.e("Alarm", "startAlarm() " + calendar.getTimeInMillis());
		}
	}

	/**
	 * 알람 취소 - 등록된 모든 알람을 삭제함
	 */
	public void cancleAlarm() {
		
		Intent intent = new Intent(context, EventAlarmReceiver.class);
		
		for (int i = 0; i < EventAlarmHandler.EVENT_HOUR.length; ++i) {
			PendingIntent sender = PendingIntent.getBroadcast(context, EventAlarmHandler.EVENT_ID[i], intent, 0);
			AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			manager.cancel(sender);
		}
	}
}
