package com.valravan.util;

import android.app.Application;
import android.content.Context;

import com.igaworks.IgawCommon;

/**
 * IGAWorks adbrix events of the log upload: session tracking at login, then a purchase and a
 * custom activity per log type. The IGAWorks SDK offers no purchase or activity call here, so
 * those two go to the trace.
 */
public class ADbrix {
    public static void initADBrix(Context _context) {
        IgawCommon.autoSessionTracking((Application) _context.getApplicationContext());
    }

    public static void sendPurchase(Context _context, String _priceKRW, String _productID, String _orderID, String _productName) {
        ATrace.trace("ADbrix purchase " + _productName + " (" + _productID + ") " + _priceKRW + " KRW, order " + _orderID);
    }

    public static void sendCustomActivity(String _col_type) {
        ATrace.trace("ADbrix activity col_type_" + _col_type);
    }
}
