/*
 * Tests the event alarms: opening the menu through Play schedules the repeating alarms, and
 * PageHandler adds a mailbox gift once for each noon or evening slot. EventAlarmReceiver posts its
 * notification only at those hours. Each test first moves the JVM's default time zone so the real
 * clock reads a chosen local hour; the app then works from that hour. Gifts are counted in the
 * GlobalData singleton and notifications are read from Robolectric's shadow notification manager
 * under id 7777.
 */
package com.valravan.beatpiano.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.valravan.beatpiano.PageHandler;
import com.valravan.beatpiano.Play;
import com.valravan.beatpiano.Avocado.GiftData;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.Menu.MenuPageTest;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class EventAlarmReceiverTest
{
	/**
	 * Child id on PageHandler that is present only while the side button shows its mark.
	 */
	private static final int ID_SIDEMENU_MARK = 37;

	private final Play play = new Play();
	private final TimeZone zone = TimeZone.getDefault();
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);

	@After
	public void close()
	{
		play.close();
		// setLocalHour changes the zone for the whole JVM, so it is put back here, or later tests
		// would run at a shifted local hour.
		TimeZone.setDefault(zone);
	}

	/** Moves the device's time zone so that the local time now is hour:30. */
	private static void setLocalHour(int hour)
	{
		// Minutes since midnight UTC right now, in the range 0..1439.
		long utc = System.currentTimeMillis() / 60000 % 1440;
		// Minutes to add to UTC to reach hour:30, wrapped into 0..1439; the extra +1440 covers
		// Java's negative remainder. Example: UTC 10:00 (600) and hour 12 give 780 - 600 = 150, so
		// GMT+02:30.
		long offset = ((hour * 60 + 30 - utc) % 1440 + 1440) % 1440;
		// Offsets above 12 hours are turned negative so the zone stays within ±12:00. Example: UTC
		// 01:00 (60) and hour 18 give 1050, which becomes -390, so GMT-06:30.
		if (offset > 720)
			offset -= 1440;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
	}

	private static int alarmGifts()
	{
		int count = 0;
		for (int i = 0; i < GlobalData.getInstance().getGiftDataListCount(); i++)
		{
			GiftData gift = GlobalData.getInstance().getGiftDataList().getGiftData(i);
			// All four fields must match, so other mailbox gifts are not counted.
			if (gift.getSenderType() == 2 && "PushAlarm".equals(gift.getGiftTitle()) && gift.getGiftType() == 5 && gift.getGiftAmount() == 100)
				count++;
		}
		return count;
	}

	private String postedText()
	{
		// Returns null when nothing has been posted under id 7777; otherwise returns "title /
		// text".
		Notification n = shadowOf(notifications).getNotification(7777);
		return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	@Test
	public void noonLaunchSetsDailyAlarmsAndGivesTheAlarmGift()
	{
		setLocalHour(12);
		MenuPageTest.openMenu(play);

		// MainGame set the two daily alarms: 12:00 and 18:00, each to EventAlarmReceiver.
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		// Exactly two alarms: any extra or missing alarm fails here.
		assertEquals(2, alarms.size());
		ScheduledAlarm noon = null;
		for (ScheduledAlarm alarm : alarms)
		{
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.getTriggerAtMs());
			assertEquals(0, at.get(Calendar.MINUTE));
			if (at.get(Calendar.HOUR_OF_DAY) == 12)
				noon = alarm;
			else
				assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
			// Each alarm's PendingIntent must lead to EventAlarmReceiver.
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			assertEquals(EventAlarmReceiver.class.getName(), intent.getComponent().getClassName());
		}
		assertNotNull(noon);

		// Opened at noon: the 100-diamond gift is in the mailbox and the side button shows the mark.
		assertEquals(1, alarmGifts());
		assertNotNull(play.find(PageHandler.class).GetChild(ID_SIDEMENU_MARK));

		// The noon alarm goes off: its notification is posted.
		shadowOf((AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE)).fireAlarm(noon);
		play.waitMs(100);
		assertEquals("Beat Piano event / The noon event has started.", postedText());
		// On a channel that exists, as Android 8+ requires for it to show.
		assertNotNull(notifications.getNotificationChannel(shadowOf(notifications).getNotification(7777).getChannelId()));
	}

	@Test
	public void alarmNotificationOnlyAtTwelveAndEighteen()
	{
		Intent alarm = new Intent(ctx, EventAlarmReceiver.class);
		setLocalHour(11);
		// The receiver is called directly without the app open, so only the local hour decides
		// whether a notification is posted.
		new EventAlarmReceiver().onReceive(ctx, alarm);
		assertNull(postedText());

		setLocalHour(18);
		new EventAlarmReceiver().onReceive(ctx, alarm);
		assertEquals("Beat Piano event / The evening event has started.", postedText());
	}

	@Test
	public void alarmGiftOncePerSlotUntilADayPasses()
	{
		setLocalHour(11);
		MenuPageTest.openMenu(play);
		PageHandler ph = play.find(PageHandler.class);
		assertEquals(0, alarmGifts());
		assertNull(ph.GetChild(ID_SIDEMENU_MARK));

		// Back to the menu at noon (what event 101 runs): one gift, and only one.
		setLocalHour(12);
		// Called twice in the same slot: the second call must add nothing.
		ph.setEventAlarmReward();
		ph.setEventAlarmReward();
		assertEquals(1, alarmGifts());

		// The evening slot gives its own gift, once.
		setLocalHour(18);
		ph.setEventAlarmReward();
		ph.setEventAlarmReward();
		assertEquals(2, alarmGifts());

		// A day later the next load clears the slots: the evening gift comes again.
		GlobalData gd = GlobalData.getInstance();
		// Moving the last play time back 25 hours makes setPlayDay and checkDay treat this load as
		// a new day. The local hour is still 18, so the evening gift is given again.
		long last = ReflectionHelpers.getField(gd, "lPlayTime");
		ReflectionHelpers.setField(gd, "lPlayTime", last - 25 * 3600 * 1000L);
		gd.setPlayDay();
		ph.checkDay();
		assertEquals(3, alarmGifts());
	}
}
