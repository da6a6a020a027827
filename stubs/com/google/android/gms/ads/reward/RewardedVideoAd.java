// Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardedVideoAd (not served as a usable jar).
// Loads always succeed: loadAd() reports onRewardedVideoAdLoaded() on the main looper, after which isLoaded() is
// true. show() of a loaded video uses it up and reports, on the main looper, onRewardedVideoAdOpened(),
// onRewardedVideoStarted(), onRewarded(1 "reward") and onRewardedVideoAdClosed(), as if the player watched it to the
// end; show() of a video not loaded does nothing. After destroy() nothing is reported. Logged (tag "Ads").
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd
{
	private static final String TAG = "Ads";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private RewardedVideoAdListener mListener;
	private String mAdUnitId;
	private boolean mLoading;
	private boolean mLoaded;

	public RewardedVideoAd()
	{
	}

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener)
	{
		mListener = listener;
	}

	/**
	 * Does nothing while a video is loaded or loading.
	 */
	public void loadAd(String adUnitId, AdRequest request)
	{
		if (mLoaded || mLoading)
			return;
		mAdUnitId = adUnitId;
		mLoading = true;
		Log.i(TAG, "rewarded video " + adUnitId + " load");
		post(new Runnable()
		{
			@Override
			public void run()
			{
				mLoading = false;
				mLoaded = true;
				mListener.onRewardedVideoAdLoaded();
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
			Log.w(TAG, "rewarded video not loaded, not shown");
			return;
		}
		mLoaded = false;
		Log.i(TAG, "rewarded video " + mAdUnitId + " show");
		post(new Runnable()
		{
			@Override
			public void run()
			{
				mListener.onRewardedVideoAdOpened();
			}
		});
		post(new Runnable()
		{
			@Override
			public void run()
			{
				mListener.onRewardedVideoStarted();
			}
		});
		post(new Runnable()
		{
			@Override
			public void run()
			{
				RewardItem reward = new RewardItem("reward", 1);
				Log.i(TAG, "rewarded video " + mAdUnitId + " rewarded " + reward);
				mListener.onRewarded(reward);
			}
		});
		post(new Runnable()
		{
			@Override
			public void run()
			{
				Log.i(TAG, "rewarded video " + mAdUnitId + " closed");
				mListener.onRewardedVideoAdClosed();
			}
		});
	}

	public void pause()
	{
		Log.d(TAG, "rewarded video pause");
	}

	public void resume()
	{
		Log.d(TAG, "rewarded video resume");
	}

	public void destroy()
	{
		Log.i(TAG, "rewarded video destroy");
		mListener = null;
		mLoaded = false;
		mLoading = false;
	}

	/**
	 * Runs the report on the main looper unless the listener is gone by then.
	 */
	private void post(final Runnable report)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mListener != null)
					report.run();
			}
		});
	}
}
