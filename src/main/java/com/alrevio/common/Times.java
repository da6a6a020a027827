/*
 * Gives static read access to a shared current-time value.
 */
package com.alrevio.common;

public class Times {
	private static long lNowTime;

	public static long getNowTime() {
		return lNowTime;
	}
}
