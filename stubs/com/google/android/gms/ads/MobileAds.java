// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds: the entry point for the rewarded video.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds
{
	private static RewardedVideoAd sRewardedVideoAd;
	private static Context sContext;

	private MobileAds()
	{
	}

	/**
	 * One rewarded video for the application (a new application, as in each test, gets a new one).
	 */
	public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context)
	{
		if (sRewardedVideoAd == null || sContext != context.getApplicationContext())
		{
			sContext = context.getApplicationContext();
			sRewardedVideoAd = new RewardedVideoAd();
		}
		return sRewardedVideoAd;
	}
}
