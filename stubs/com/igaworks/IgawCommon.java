// Stand-in for IGAWorks' com.igaworks.IgawCommon (not served as a usable jar): session tracking and the Facebook
// referral. Nothing is sent anywhere: each call is recorded as one line ("name arg") and logged (tag "IgawCommon");
// tests read them back with IgawCommon.getRecorded().
package com.igaworks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class IgawCommon
{
	private static final String TAG = "IgawCommon";

	private static final List<String> sRecorded = new ArrayList<String>();

	private IgawCommon()
	{
	}

	public static void autoSessionTracking(Application application)
	{
		record("autoSessionTracking " + application.getPackageName());
	}

	public static void setReferralUrlForFacebook(Context context, String referralUrl)
	{
		record("setReferralUrlForFacebook " + referralUrl);
	}

	public static void startSession(Activity activity)
	{
		record("startSession " + activity.getClass().getName());
	}

	public static void endSession()
	{
		record("endSession");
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

	private static void record(String line)
	{
		synchronized (sRecorded)
		{
			sRecorded.add(line);
		}
		Log.i(TAG, line);
	}
}
