// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (not served as a usable jar): one ad request.
// The stand-in's ads need nothing from it.
package com.google.android.gms.ads;

public final class AdRequest
{
	public static final class Builder
	{
		public Builder()
		{
		}

		public AdRequest build()
		{
			return new AdRequest();
		}
	}

	private AdRequest()
	{
	}
}
