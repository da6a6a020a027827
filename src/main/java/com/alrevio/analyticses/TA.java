/*
 * Static wrapper around the analytics SDK. init stores the activity and debug flag and, only when
 * debug is off, initializes the SDK. onResume, onPause and sendPurchase report to the SDK only
 * outside debug, and the two lifecycle calls also need the stored activity. destory clears both
 * fields, so later lifecycle calls do nothing.
 */
package com.alrevio.analyticses;

import android.app.Activity;
import android.util.Log;

import com.toast.android.analytics.GameAnalytics;

public class TA {
	private static boolean bDebug;
	private static Activity mActivity;
	
	public static  void init(Activity activity, String app_id, String company_id, String app_version, boolean debug) {
		mActivity = activity;
		bDebug = debug;
		if(!bDebug) {
			int result = GameAnalytics.initializeSdk(mActivity, app_id, company_id, app_version, false);
			
			// A nonzero result is only logged with the SDK's message; init still keeps the
			// activity, so later calls are still attempted.
			if (result != 0) {
			    Log.e("TA", "initialize error " + GameAnalytics.getResultMessage(result));
			}			
		}
	}
	public static void destory() {
		mActivity = null;
		bDebug = false;
		
	}
	public static void onResume() { 
		if(!bDebug) {
			if(mActivity!=null) {
				try	{ GameAnalytics.traceActivation(mActivity);	}
				catch(Exception e) {}			
			}
		}
	}
	public static void onPause() {
		if(!bDebug) {
			if(mActivity!=null) {
				try	{ GameAnalytics.traceDeactivation(mActivity);	}
				catch(Exception e) {}		
			}
		}
	}
	
	public static String KOREA = "KRW";
	public static String US	= "USD";
	public static String JAPAN = "JPY";
	public static String CHINA = "CNY";
	
	public static void sendPurchase(String name, float price, String currency, int level) {
		if(bDebug) return;
		// The same price is passed for both amount arguments.
		GameAnalytics.tracePurchase(name, price, price, currency, level);
	}
}
