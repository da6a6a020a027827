package com.valravan.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AKey {
    /**
     * Reads a value from the <application> meta-data of the manifest. A number there (a sender id,
     * say) is stored as Integer or Float, so it is read as its text. A missing key gives "".
     */
    public static String getApiKeyFromManifest(Context _context, String _key) {
        try {
            ApplicationInfo ai = _context.getPackageManager().getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.get(_key) != null) {
                return String.valueOf(ai.metaData.get(_key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            ATrace.trace("AKey " + e);
        }
        return "";
    }
}
