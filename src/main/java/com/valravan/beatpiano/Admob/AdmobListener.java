/*
 * Callback contract for when an ad of a given type shows and finishes.
 */
package com.valravan.beatpiano.Admob;

public interface AdmobListener {
	void onShowAd(int iAdType);
	void onFinishAd(int iAdType, int iRet);
}
