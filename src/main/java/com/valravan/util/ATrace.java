package com.valravan.util;

import android.util.Log;

/**
 * Debug trace of the publisher's helpers, written to the Android log under the tag "ATrace".
 */
public class ATrace {
    public static void trace(String _msg) {
        Log.d("ATrace", "" + _msg);
    }
}
