// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd (not served as a usable jar): a full-screen
// ad. Loads always succeed: loadAd() reports onAdLoaded() on the main looper, after which isLoaded() is true.
// show() of a loaded ad uses it up (isLoaded() false again) and reports onAdOpened() and then onAdClosed() on the main
// looper, as if the player looked at it and closed it; show() of an ad not loaded does nothing. Logged (tag "Ads").
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd
{
	private static final String TAG = "Ads";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mAdUnitId;
	private AdListener mAdListener;
	private boolean mLoading;
	private boolean mLoaded;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener)
	{
		mAdListener = listener;
	}

	/**
	 * Does nothing while an ad is loaded or loading.
	 */
	public void loadAd(AdRequest request)
	{
		if (mLoaded || mLoading)
			return;
		mLoading = true;
		Log.i(TAG, "interstitial " + mAdUnitId + " load");
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				mLoading = false;
				mLoaded = true;
				if (mAdListener != null)
					mAdListener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded()
	{
		return mLoaded;
	}

	public void show()
	{
		if (!mLoaded)
		{
			Log.w(TAG, "interstitial " + mAdUnitId + " not loaded, not shown");
			return;
		}
		mLoaded = false;
		Log.i(TAG, "interstitial " + mAdUnitId + " show");
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mAdListener != null)
					mAdListener.onAdOpened();
			}
		});
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				Log.i(TAG, "interstitial " + mAdUnitId + " closed");
				if (mAdListener != null)
					mAdListener.onAdClosed();
			}
		});
	}
}
