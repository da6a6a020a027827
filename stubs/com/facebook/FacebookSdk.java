// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (not served as a usable jar): SDK start-up. Nothing is sent
// anywhere: the start is recorded (isInitialized(), getApplicationId()) and logged (tag "FacebookSdk").
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public final class FacebookSdk
{
	private static final String TAG = "FacebookSdk";
	private static final String APPLICATION_ID_KEY = "com.facebook.sdk.ApplicationId";

	private static volatile boolean sInitialized;
	private static volatile String sApplicationId;

	private FacebookSdk()
	{
	}

	/**
	 * Reads the app id from the manifest meta-data "com.facebook.sdk.ApplicationId" (null when
	 * there is none).
	 */
	public static synchronized void sdkInitialize(Context context)
	{
		if (sInitialized)
			return;
		try
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object id = info.metaData != null ? info.metaData.get(APPLICATION_ID_KEY) : null;
			sApplicationId = id != null ? String.valueOf(id) : null;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			sApplicationId = null;
		}
		sInitialized = true;
		Log.i(TAG, "sdkInitialize " + context.getPackageName() + ", application id " + sApplicationId);
	}

	public static boolean isInitialized()
	{
		return sInitialized;
	}

	public static String getApplicationId()
	{
		return sApplicationId;
	}
}
