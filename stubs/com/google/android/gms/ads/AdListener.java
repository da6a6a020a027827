// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener: what happens to a banner or interstitial.
// Called on the main thread; each method does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdLoaded()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}

	public void onAdOpened()
	{
	}

	public void onAdLeftApplication()
	{
	}

	public void onAdClosed()
	{
	}
}
