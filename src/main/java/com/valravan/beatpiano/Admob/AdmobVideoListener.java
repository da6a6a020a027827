/*
 * Receives AdmobVideo's reward-earned and video-closed notifications.
 */
package com.valravan.beatpiano.Admob;

public interface AdmobVideoListener {
	void onRewardVideoAd();
	void onCloseVideoAd();
}
