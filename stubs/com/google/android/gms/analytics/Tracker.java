// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker: sends hits for one tracking id. The
// stand-in records each hit in its GoogleAnalytics instance and logs it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Tracker
{
	private static final String TAG = "GoogleAnalytics";

	private final GoogleAnalytics mAnalytics;
	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	Tracker(GoogleAnalytics analytics, String trackingId)
	{
		mAnalytics = analytics;
		mParams.put("&tid", trackingId);
	}

	public void enableAdvertisingIdCollection(boolean enabled)
	{
		Log.i(TAG, "advertising id collection " + (enabled ? "on" : "off") + " for " + mParams.get("&tid"));
	}

	/**
	 * Stays set for the later hits.
	 */
	public void setScreenName(String screenName)
	{
		set("&cd", screenName);
	}

	public void send(Map<String, String> params)
	{
		Map<String, String> hit = new LinkedHashMap<String, String>();
		synchronized (mParams)
		{
			hit.putAll(mParams);
		}
		hit.putAll(params);
		mAnalytics.record(hit);
		Log.i(TAG, "send " + hit);
	}

	private void set(String key, String value)
	{
		synchronized (mParams)
		{
			mParams.put(key, value);
		}
	}
}
