package com.valravan.util;

import android.content.Context;

import com.facebook.FacebookSdk;

/**
 * Facebook SDK start at login and the purchase event of the log upload. The Facebook SDK offers
 * no purchase call here, so the purchase goes to the trace.
 */
public class AFacebook {
    public static void initFacebook(Context _context) {
        FacebookSdk.sdkInitialize(_context.getApplicationContext());
    }

    public static void sendPurchase(String _priceKRW) {
        ATrace.trace("AFacebook purchase " + _priceKRW + " KRW");
    }
}
