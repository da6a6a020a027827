// Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics (not served as a usable jar).
// Nothing is sent anywhere: each tracker records the hits it is given and logs them (tag "GoogleAnalytics").
// Tests read them back with GoogleAnalytics.getInstance(context).getSentHits().
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GoogleAnalytics
{
	private static GoogleAnalytics sInstance;

	private final List<Map<String, String>> mSentHits = new ArrayList<Map<String, String>>();

	private GoogleAnalytics()
	{
	}

	public static synchronized GoogleAnalytics getInstance(Context context)
	{
		if (sInstance == null)
			sInstance = new GoogleAnalytics();
		return sInstance;
	}

	public Tracker newTracker(String trackingId)
	{
		return new Tracker(this, trackingId);
	}

	/**
	 * Every hit sent by this instance's trackers, oldest first, each with its "&tid" (tracking id)
	 * and, once set, "&cd" (screen name).
	 */
	public synchronized List<Map<String, String>> getSentHits()
	{
		return new ArrayList<Map<String, String>>(mSentHits);
	}

	synchronized void record(Map<String, String> hit)
	{
		mSentHits.add(hit);
	}
}
