/*
 * Static entry points that each build a fresh ABannerDialog on the given context and hand it one
 * request: fetch the banner list, or show one banner image with up to three target URLs. A null
 * context makes either call do nothing.
 */
package com.valravan.abanner;

import android.app.Activity;
import android.content.Context;

public class ABannerManager extends Activity {
	private static ABannerDialog aBannerDialog;
	public static void showABanner(Context mContext) {
		if(mContext != null) {
			aBannerDialog = new ABannerDialog(mContext);
			aBannerDialog.requestABannerList();
			// The static field is cleared right after the hand-off, so no dialog reference is kept
			// between calls.
			aBannerDialog = null;
		}
	}
	public static void showABanner(Context _context, String _bannerImageURL, String _targetURL, String _target2URL, String _target3URL) {
		if(_context != null) {
			aBannerDialog = new ABannerDialog(_context);
			aBannerDialog.showABanner(_context, _bannerImageURL, _targetURL, _target2URL, _target3URL);
			aBannerDialog = null;
		}
	}
}
