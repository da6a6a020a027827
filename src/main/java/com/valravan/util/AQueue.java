package com.valravan.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue that the publisher's helpers share, made on first use and never stopped,
 * so its dispatcher threads do not pile up with each request.
 */
public class AQueue {
    private static RequestQueue sQueue;

    public static synchronized RequestQueue get(Context _context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(_context.getApplicationContext());
        }
        return sQueue;
    }
}
