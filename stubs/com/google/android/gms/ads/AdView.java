// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView (not served as a usable jar): a banner view.
// Loads always succeed: loadAd() reports onAdLoaded() on the main looper (nothing after destroy()). The view measures
// to its AdSize and shows nothing. Each call is logged (tag "Ads").
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View
{
	private static final String TAG = "Ads";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AdSize mAdSize;
	private String mAdUnitId;
	private AdListener mAdListener;
	private boolean mDestroyed;

	public AdView(Context context)
	{
		super(context);
	}

	public void setAdSize(AdSize adSize)
	{
		mAdSize = adSize;
		requestLayout();
	}

	public void setAdUnitId(String adUnitId)
	{
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener)
	{
		mAdListener = listener;
	}

	public void loadAd(AdRequest request)
	{
		if (mDestroyed)
			return;
		Log.i(TAG, "banner " + mAdUnitId + " load");
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mDestroyed)
					return;
				if (mAdListener != null)
					mAdListener.onAdLoaded();
			}
		});
	}

	public void pause()
	{
		Log.d(TAG, "banner " + mAdUnitId + " pause");
	}

	public void resume()
	{
		Log.d(TAG, "banner " + mAdUnitId + " resume");
	}

	public void destroy()
	{
		Log.i(TAG, "banner " + mAdUnitId + " destroy");
		mDestroyed = true;
		mAdListener = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (mAdSize == null)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize(Math.round(mAdSize.getWidth() * density), widthMeasureSpec),
				resolveSize(Math.round(mAdSize.getHeight() * density), heightMeasureSpec));
	}
}
