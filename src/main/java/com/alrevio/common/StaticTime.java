package com.alrevio.common;

import java.util.Calendar;

public class StaticTime {

	/**
	 * The hour of the day, 0 to 23, of the given time in the device's local time zone.
	 */
	public static int getHour(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return cal.get(Calendar.HOUR_OF_DAY);
	}
}
