/*
 * Manages one interstitial ad: loads it on construction, shows it on request and reloads it after
 * each close so another is ready. SDK callbacks keep bLoaded current, retry failed loads up to 100
 * times in a row, and tell the AdmobListener when the ad opens and closes, tagged with the iAdType
 * given at construction. show and load post their work to the main looper 100 ms later, and skip
 * it once release has nulled the ad.
 */
package com.valravan.beatpiano.Admob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.alrevio.common.Log;

public class Interstitial {
	private InterstitialAd 	mInterstitialAd;
	private int 			iAdType;
	private boolean 		bLoaded;
	
	private AdmobListener	mAdmobListener;
	
	/**
	 * Consecutive load failures; a successful load resets it to zero.
	 */
	private int 			iFailToLoadInterstitialCount;
	
	public Interstitial(Activity mainActivity, String str_id, int iAdType) {
		this.iAdType = iAdType;
		
		mInterstitialAd = new InterstitialAd(mainActivity);
		mInterstitialAd.setAdUnitId(str_id);

		mInterstitialAd.setAdListener(new AdListener() {
			public void onAdLoaded() {
				Log.print("AdmobInterstitial", "onAdLoaded");
				bLoaded = true;
				iFailToLoadInterstitialCount = 0;
			}
			
			public void onAdFailedToLoad(int errorCode) {
				Log.print("AdmobInterstitial", "onAdFailedToLoad : " + errorCode);
				bLoaded = false;
				// Each failure schedules another load until 100 consecutive failures have been
				// counted.
				if (iFailToLoadInterstitialCount < 100) {
					load();
					iFailToLoadInterstitialCount ++;
				}
			}
			
			public void onAdOpened() {
				Log.print("AdmobInterstitial", "onAdOpened");
				if (mAdmobListener != null) {
					mAdmobListener.onShowAd(Interstitial.this.iAdType);
				}
			}
			
			public void onAdLeftApplication() {
				Log.print("AdmobInterstitial", "onAdLeftApplication");
			}
			
			public void onAdClosed() {
				Log.print("AdmobInterstitial", "onAdClosed");
				if (mAdmobListener != null) {
					// The result code passed on close is always 1.
					mAdmobListener.onFinishAd(Interstitial.this.iAdType, 1);
				}
				// Starts loading the next ad right after a close, so a later show can succeed.
				load();
			}
		});
		
		load();
	}
	
	/**
	 * Only drops the ad reference and listener; posted tasks that run afterwards see null and do
	 * nothing.
	 */
	public void release() {
		if (mInterstitialAd != null) {
			mInterstitialAd = null;
		}
		mAdmobListener = null;
	}
	
	public void SetAdmobListener(AdmobListener admobListener) {
		mAdmobListener = admobListener;
	}
	
	/**
	 * When no ad is loaded yet, show starts a load instead, so the caller must call show again
	 * later to display it.
	 */
	public void show() {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mInterstitialAd != null) {
					if (mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					} else {
						load();
					}
				}
			}
		}, 100);
	}

	public void hide() {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
			}
		}, 100);
	}
	
	public void load() {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mInterstitialAd != null) {
					Log.print("AdmobInterstitial", "load");
					mInterstitialAd.loadAd(new AdRequest.Builder().build());
				}
			}
		}, 100);
	}
	
	public boolean isLoaded() {
		return bLoaded;
	}
}
