/*
 * Builds a standard-size banner ad inside a full-screen overlay layout added to the activity, and
 * starts it loading but hidden. Load, show and hide each run on the main looper after 100 ms, so
 * calls made from any thread reach the view in posting order. The load listener retries failed
 * loads and records success in bLoaded for isLoaded. After release every posted task skips its
 * work because adView is null.
 */
package com.valravan.beatpiano.Admob;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valravan.beatpiano.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.alrevio.common.Log;

public class Banner {
	private AdView adView;
	private int 	iAdType;
	private boolean bLoaded;
	/**
	 * Consecutive load failures; reset to zero by a successful load.
	 */
	private int 	iFailToLoadBannerCount;
	
	public Banner(Activity mainActivity, String str_id, int iAdType) {
		this.iAdType = iAdType;
		LayoutInflater layoutInflater = mainActivity.getLayoutInflater();
		// Inflated with no parent because addContentView below attaches it with full-screen layout
		// params.
		final ViewGroup view = (ViewGroup) layoutInflater.inflate(R.layout.layout_admob, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		// The overlay is stacked over the activity's existing content rather than replacing it.
		mainActivity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		adView = new AdView(mainActivity);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(str_id);
		view.addView(adView);
		adView.setAdListener( new AdListener() {
			public void onAdLoaded() {
				Log.print("AdmobBanner", "onAdLoaded");
				bLoaded = true;
				iFailToLoadBannerCount = 0;
			}
			
			public void onAdFailedToLoad(int errorCode) {
				Log.print("AdmobBanner", "onAdFailedToLoad");
				bLoaded = false;
				// Caps retries at 100 consecutive failures; after that no further load is started
				// until load is called again from outside.
				if (iFailToLoadBannerCount < 100) {
					load();
					iFailToLoadBannerCount ++;
				}
			}
			
			public void onAdOpened() {
				Log.print("AdmobBanner", "onAdOpened");
			}
			
			public void onAdLeftApplication() {
				Log.print("AdmobBanner", "onAdLeftApplication");
			}
			
			public void onAdClosed() {
				Log.print("AdmobBanner", "onAdClosed");
			}
		});
		// Both calls are posted, so the banner is first asked to load and then hidden, 100 ms
		// later each, before it is ever shown.
		load();
		hide();
	}
	
	public void release() {
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
	}
	
	public void onResume() {
		if (adView != null)
			adView.resume();
	}
	
	public void onPause() {
		if (adView != null)
			adView.pause();
	}
	
	/**
	 * Resumes the ad view before making it visible, undoing the pause that hide applies.
	 */
	public void show() {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (adView != null) {
					adView.resume();
					adView.setVisibility(View.VISIBLE);
					adView.invalidate();				
				}
			}
		}, 100);
		
	}
	
	public void hide() {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (adView != null) {
					adView.pause();
					adView.setVisibility(View.GONE);
					adView.invalidate();
				}
			}
		}, 100);
	}
	
	public void load() {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (adView != null) {
					Log.print("AdmobBanner", "load");
					adView.loadAd(new AdRequest.Builder().build());
				}
			}
		}, 100);
	}
	
	public boolean isLoaded() {
		return bLoaded;
	}
}
