package com.valravan.beatpiano.Menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * The device's "automatic date and time" and "automatic time zone" settings. Timed rewards are
 * only given while both are on, so the clock cannot be set forward by hand.
 */
public class AutoTimeHandler
{
	public static boolean isAutoTimeEnabled(Activity activity)
	{
		// The settings moved to Settings.Global in API 17.
		if ( Build.VERSION.SDK_INT >= 17 )
			return Settings.Global.getInt(activity.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
		else
			return Settings.System.getInt(activity.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
	}

	public static boolean isAutoTimeZoneEnabled(Activity activity)
	{
		if ( Build.VERSION.SDK_INT >= 17 )
			return Settings.Global.getInt(activity.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0) == 1;
		else
			return Settings.System.getInt(activity.getContentResolver(), Settings.System.AUTO_TIME_ZONE, 0) == 1;
	}

	public static void openDateSetting(Activity activity)
	{
		activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
	}
}
