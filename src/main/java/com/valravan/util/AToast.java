/*
 * Starts the analytics SDK for the app and reports purchases to it in KRW.
 */
package com.valravan.util;

import android.app.Activity;
import android.content.Context;

import com.toast.android.analytics.GameAnalytics;

public class AToast {

    public static void initToast(Context _mContext) {

        GameAnalytics.setDebugMode(false);
        GameAnalytics.initializeSdk(_mContext, AKey.getApiKeyFromManifest(_mContext, "com.toast.android.analytics.key"), "YOUR_COMPANY_ID", "1.0", true);
        // AValue.setUniqueUserID must be called before this; otherwise the default value is sent
        // as the user id.
        GameAnalytics.setUserId(AValue.getUniqueUserID(), true);
        // The cast requires _mContext to be an Activity.
        GameAnalytics.traceActivation((Activity)_mContext);
    }


    public static void sendPurchase(final Context _context, String _price, String _productID, String _orderID, String _productName) {

        // A non-numeric _price throws NumberFormatException to the caller.
        GameAnalytics.tracePurchase(_productName, Float.parseFloat(_price), Float.parseFloat(_price), "KRW", 1);

    }

}
