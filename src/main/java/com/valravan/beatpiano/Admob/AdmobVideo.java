/*
 * Wraps one rewarded-video ad from the Google Mobile Ads SDK for an activity and forwards its
 * reward and close events to one AdmobVideoListener. The constructor gets the ad instance and
 * registers callbacks that also keep bLoaded in step with load success or failure. load, show and
 * the isLoaded refresh each post their work to the main looper 100 ms later. Each posted task does
 * nothing once release has nulled the ad. onResume and onPause pass the activity lifecycle on to
 * the ad.
 */
package com.valravan.beatpiano.Admob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.alrevio.common.Log;

public class AdmobVideo {
	/**
	 * Set by the SDK load callbacks and by the task that isLoaded posts; read by isLoaded.
	 */
	private boolean bLoaded;

	private RewardedVideoAd mRewardedVideoAd;
	private AdmobVideoListener mAdmobVideoListener;

	public AdmobVideo(Activity myActivity) {
		
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(myActivity);
		mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

			@Override
			public void onRewarded(RewardItem reward) {
				Log.print("AdmobVideo" , "onRewarded : " + reward);
				// The listener may be unset or cleared by release, so events are dropped when it
				// is null.
				if (mAdmobVideoListener != null)
					mAdmobVideoListener.onRewardVideoAd();
			}

			@Override
			public void onRewardedVideoAdClosed() {
				Log.print("AdmobVideo" , "onRewardedVideoAdClosed");
				if (mAdmobVideoListener != null) {
					Log.print("AdmobVideo" , "mAdmobVideoListener != null");
					mAdmobVideoListener.onCloseVideoAd();
				} else {
					Log.print("AdmobVideo" , "mAdmobVideoListener == null");
				}
			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int errorCode) {
				Log.print("AdmobVideo" , "onRewardedVideoAdFailedToLoad");
				bLoaded = false;
			}

			@Override
			public void onRewardedVideoAdLeftApplication() {
				Log.print("AdmobVideo" , "onRewardedVideoAdLeftApplication");
			}

			@Override
			public void onRewardedVideoAdLoaded() {
				Log.print("AdmobVideo" , "onRewardedVideoAdLoaded");
				bLoaded = true;
			}

			@Override
			public void onRewardedVideoAdOpened() {
				Log.print("AdmobVideo" , "onRewardedVideoAdOpened");
			}

			@Override
			public void onRewardedVideoStarted() {
				Log.print("AdmobVideo" , "onRewardedVideoStarted");
			}
		});
	}

	/**
	 * Destroys the ad and clears the listener; later load, show or lifecycle calls become no-ops
	 * because of their null checks.
	 */
	public void release() {
		Log.print("AdmobVideo" , "release");
		if (mRewardedVideoAd != null) {
			mRewardedVideoAd.destroy();
			mRewardedVideoAd = null;
		}
		mAdmobVideoListener = null;
	}

	public void SetAdmobVideoListener(AdmobVideoListener listener) {
		mAdmobVideoListener = listener;
		Log.print("AdmobVideo" , "SetAdmobVideoListener = " + listener);
	}

	public void onResume() {
		if (mRewardedVideoAd != null)
			mRewardedVideoAd.resume();
	}

	public void onPause() {
		if (mRewardedVideoAd != null)
			mRewardedVideoAd.pause();
	}

	/**
	 * The ad unit id is given per load rather than at construction, so the same instance can load
	 * different units.
	 */
	public void load(final String str_id) {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mRewardedVideoAd != null) {
					Log.print("AdmobVedio", "load");
					mRewardedVideoAd.loadAd(str_id, new AdRequest.Builder().build());
				}
			}
		}, 100);
	}

	/**
	 * Shows only when the SDK reports a loaded ad; otherwise the call does nothing and no load is
	 * started.
	 */
	public void show() {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mRewardedVideoAd != null) {
					if (mRewardedVideoAd.isLoaded()) {
						mRewardedVideoAd.show();
					}
				}
			}
		}, 100);
	}

	/**
	 * The refresh runs 100 ms after this returns, so the result reflects the last callback or
	 * earlier refresh. For example, two calls 200 ms apart let the second see the first's update.
	 */
	public boolean isLoaded() {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mRewardedVideoAd != null) {
					bLoaded = mRewardedVideoAd.isLoaded();
				}
			}
		}, 100);
		return bLoaded;
	}
}
