/*
 * Obtains and caches this device's push registration id. initGCM must run first: it stores the
 * context and the messaging instance in static fields that the background task later reads, loads
 * the cached id from shared preferences and publishes it through AValue. When no usable id is
 * cached, registerInBackground asks the push service for one on a worker thread. It stores the new
 * id together with the app's versionCode, so installing a new version forces a fresh registration.
 */
package com.valravan.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.valravan.util.AKey;
import com.valravan.util.ATrace;
import com.valravan.util.AValue;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GcmManager extends Activity {
    private static Context mContext;
    private static GoogleCloudMessaging gcm;
    private static String gcm_regid;

    public static void initGCM(Context _context) {
        if (_context != null) {
            ATrace.trace("STEP1 initGCM");
            mContext = _context;
            gcm = GoogleCloudMessaging.getInstance(mContext);
            gcm_regid = getRegistrationId(mContext);
            AValue.setGcmRegID(gcm_regid);

            if (gcm_regid.isEmpty()) {
                registerInBackground();
            }
            ATrace.trace("initGCM ASettingManager.gcm_sender_id : " + AKey.getApiKeyFromManifest(_context, "com.valravan.gcm.sender_id"));
            ATrace.trace("initGCM ASettingManager.gcm_regid : " + AValue.getGcmRegID());
        }
    }

    private static String getRegistrationId(Context _context) {
        SharedPreferences prefs = getGCMPreferences(_context);

        // Keys are suffixed with the manifest's cp_id value, so each cp_id keeps its own stored id
        // and version.
        String registrationId = prefs.getString("registration_id_" + AKey.getApiKeyFromManifest(_context, "com.valravan.cp_id"), "");
        if (registrationId.isEmpty()) {
            ATrace.trace("GCM Registration not found.");
            return "";
        }

        // The Integer.MIN_VALUE default cannot match a positive versionCode, so an id saved
        // without a version counts as stale. Likewise, a stored 5 against a current 6 returns "".
        int registeredVersion = prefs.getInt("appVersion_" + AKey.getApiKeyFromManifest(_context, "com.valravan.cp_id"), Integer.MIN_VALUE);
        int currentVersion = getAppVersion(_context);
        if (registeredVersion != currentVersion) {
            ATrace.trace("GCM App version changed.");
            return "";
        }

        return registrationId;
    }

    private static void registerInBackground() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... arg0) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(mContext);
                    }

                    // register blocks on network I/O, which is why it runs in doInBackground. On
                    // IOException nothing is stored, so the next initGCM call tries again.
                    gcm_regid = gcm.register(AKey.getApiKeyFromManifest(mContext, "com.valravan.gcm.sender_id"));
                    AValue.setGcmRegID(gcm_regid);
                    msg = "Device registered, registration ID=" + gcm_regid;
                    storeRegistrationId(mContext, gcm_regid);


                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String str) {
                // Runs on the main thread after doInBackground finishes and only logs the outcome.
                ATrace.trace("GCM " + str);
            }

        }.execute(null, null, null);
    }

    private static SharedPreferences getGCMPreferences(Context _context) {
        // The preferences file is named after this class.
        return _context.getSharedPreferences(GcmManager.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    private static int getAppVersion(Context _context) {
        try {
            PackageInfo packageInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
            return packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            // Failing to find the app's own package is treated as fatal and surfaces as an
            // unchecked exception.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private static void storeRegistrationId(Context _context, String _regId) {
        SharedPreferences prefs = getGCMPreferences(_context);
        int appVersion = getAppVersion(_context);
        ATrace.trace("GCM Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id_" + AKey.getApiKeyFromManifest(_context, "com.valravan.cp_id"), _regId);
        editor.putInt("appVersion_" + AKey.getApiKeyFromManifest(_context, "com.valravan.cp_id"), appVersion);
        // commit writes synchronously, which is acceptable here because this runs on the
        // background thread.
        editor.commit();

    }
}
