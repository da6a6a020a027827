// Stand-in for Toast Analytics' com.toast.android.analytics.GameAnalytics (not served as a usable jar).
// Nothing is sent anywhere: each call is recorded as one line ("name arg1 arg2 ...") and logged (tag
// "GameAnalytics"); tests read them back with GameAnalytics.getRecorded(). The trace calls need a successful
// initializeSdk first (an app key that is not empty); before that they are refused and not recorded.
package com.toast.android.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class GameAnalytics
{
	private static final String TAG = "GameAnalytics";

	public static final int S_SUCCESS = 0;
	public static final int E_INVALID_APP_KEY = 1;
	public static final int E_NOT_INITIALIZED = 2;

	private static final List<String> sRecorded = new ArrayList<String>();
	private static boolean sInitialized;
	private static boolean sDebugMode;

	private GameAnalytics()
	{
	}

	public static int initializeSdk(Context context, String appKey, String companyId, String appVersion, boolean useLoggingUserId)
	{
		if (appKey == null || appKey.length() == 0)
		{
			Log.w(TAG, "initializeSdk: " + getResultMessage(E_INVALID_APP_KEY));
			return E_INVALID_APP_KEY;
		}
		synchronized (sRecorded)
		{
			sInitialized = true;
		}
		record("initializeSdk " + appKey + " " + companyId + " " + appVersion + " " + useLoggingUserId);
		return S_SUCCESS;
	}

	public static String getResultMessage(int result)
	{
		switch (result)
		{
		case S_SUCCESS:
			return "success";
		case E_INVALID_APP_KEY:
			return "invalid app key";
		case E_NOT_INITIALIZED:
			return "sdk not initialized";
		default:
			return "unknown result " + result;
		}
	}

	public static void setDebugMode(boolean debugMode)
	{
		sDebugMode = debugMode;
		Log.i(TAG, "setDebugMode " + debugMode);
	}

	public static int setUserId(String userId, boolean useCampaignOrPromotion)
	{
		return trace("setUserId " + userId + " " + useCampaignOrPromotion);
	}

	public static int traceActivation(Activity activity)
	{
		return trace("traceActivation " + activity.getClass().getName());
	}

	public static int traceDeactivation(Activity activity)
	{
		return trace("traceDeactivation " + activity.getClass().getName());
	}

	public static int tracePurchase(String itemCode, float payment, float unitCost, String currency, int level)
	{
		return trace("tracePurchase " + itemCode + " " + payment + " " + unitCost + " " + currency + " " + level);
	}

	public static int traceFacebookInstall(Context context, String targetUri)
	{
		return trace("traceFacebookInstall " + targetUri);
	}

	/**
	 * Every call recorded so far, oldest first.
	 */
	public static List<String> getRecorded()
	{
		synchronized (sRecorded)
		{
			return new ArrayList<String>(sRecorded);
		}
	}

	private static int trace(String line)
	{
		synchronized (sRecorded)
		{
			if (!sInitialized)
			{
				Log.w(TAG, line + ": " + getResultMessage(E_NOT_INITIALIZED));
				return E_NOT_INITIALIZED;
			}
		}
		record(line);
		return S_SUCCESS;
	}

	private static void record(String line)
	{
		synchronized (sRecorded)
		{
			sRecorded.add(line);
		}
		if (sDebugMode)
			Log.d(TAG, line);
		else
			Log.i(TAG, line);
	}
}
