/*
 * Asks the server for the latest released version and, when it is newer than the installed
 * versionName, shows a dialog that offers an update and cannot be cancelled. The request goes on
 * the shared Volley queue and its reply is handled on the main thread, where the dialog is built
 * with the original context. That context must be an Activity, because the update button finishes
 * it. Accepting opens the store page for this package; declining just closes the dialog.
 */
package com.valravan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AUpdate {
    /**
     * Both fields hold the dotted versions with the dots removed and are rewritten on each
     * response. The newer-version check itself runs compareVersions on the raw strings.
     */
    static int nowAppVersionCode, updateVersionCode;

    public static void showUpdatePopup(final Context _context) {
        if (_context != null) {

            RequestQueue ABannerQueue = AQueue.get(_context);

            StringRequest ABannerRequest = new StringRequest(Request.Method.POST,
                    AKey.getApiKeyFromManifest(_context, "com.valravan.api_url") + "get_versioncode.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            String updateVersionCodeStr = "";

                            try {
                                JSONObject jsonObj = new JSONObject(response);

                                PackageInfo pinfo = null;
                                try {
                                    // Reads the installed versionName; a NameNotFoundException
                                    // here is only printed.
                                    pinfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
                                } catch (PackageManager.NameNotFoundException e1) {
                                    e1.printStackTrace();
                                }

                                // Version strings become integers once the dots are removed, e.g.
                                // "1.2.3" gives 123. A non-numeric part throws
                                // NumberFormatException, which is caught below.
                                nowAppVersionCode = Integer.parseInt(pinfo.versionName.replace(".", "").trim());
                                // A missing update_version key throws JSONException, which is
                                // caught below together with parse failures.
                                updateVersionCodeStr = jsonObj.getString("update_version");

                                updateVersionCode = Integer.parseInt(updateVersionCodeStr.replace(".", "").trim());

                                ATrace.trace("update_version :" + response);
                                
                                     // compareVersions compares each dotted part as a number, so
                                     // "1.10" counts as newer than "1.9", whereas the dot-stripped
                                     // values would give 110 and 19.
                                     if (compareVersions(updateVersionCodeStr, pinfo.versionName) > 0) {
                                         
                                         AlertDialog.Builder alert = new AlertDialog.Builder(_context);
                                         alert.setTitle("업데이트");
                                         alert.setMessage("새로운 버전( " + jsonObj.getString("update_version") + " )이 출시되었습니다.\n지금 바로 업데이트 하시겠습니까?");
                                         // Back presses and outside touches cannot dismiss the
                                         // dialog; the user must pick a button.
                                         alert.setCancelable(false);
                                         alert.setIcon(_context.getResources().getIdentifier("gcm_icon", "drawable", _context.getPackageName()));
 
                                         alert.setPositiveButton("업데이트하기", new DialogInterface.OnClickListener() {
                                             public void onClick(DialogInterface mDialog, int id) {
                                                 // The finally block closes the Activity whether or
                                                 // not the store opened.
                                                 try {
                                                 // The market: scheme opens the store's details page
                                                 // for this package. If no app handles it, the
                                                 // ActivityNotFoundException is logged.
                                                 _context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + _context.getPackageName())));
                                                 } catch (android.content.ActivityNotFoundException e) {
                                                     ATrace.trace("Play Store does not installed.");
                                                 } finally {
                                                     ((Activity)_context).finish();
                                                 }
                                             }
                                         });
 
                                         alert.setNegativeButton("나중에 업데이트하기", new DialogInterface.OnClickListener() {
                                             // Declining changes nothing; the dialog closes itself
                                             // after the click.
                                             public void onClick(DialogInterface dialog, int whichButton) {
                                                 // 'No'
                                                 return;
                                             }
                                         });
 
                                         AlertDialog alertDialog = alert.create();
                                         alertDialog.show();
                                     } 
                                     
                            } catch (JSONException | NumberFormatException e) {
                                ATrace.trace("update_version error" + e);
                            }
                        }


                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ATrace.trace("" + error);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {

                    // Posting parameters to post url.
                    Map<String, String> params = new HashMap<String, String>();

                    // Sent as form fields; unlike the banner request, no locale is included.
                    params.put("cp_id", AKey.getApiKeyFromManifest(_context, "com.valravan.cp_id"));
                    params.put("cp_key", AKey.getApiKeyFromManifest(_context, "com.valravan.cp_key"));
                    params.put("cp_os", AKey.getApiKeyFromManifest(_context, "com.valravan.cp_os"));

                    return params;
                }

            };

            ABannerQueue.add(ABannerRequest);
        }
    }

    /**
     * Returns -1, 0 or 1 when a is older than, equal to or newer than b. Missing trailing parts
     * count as 0, so "1.2" equals "1.2.0". For example, "2.0.1" against "2.0" compares 1 with 0 at
     * the third part and returns 1. A non-numeric part throws NumberFormatException to the caller.
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }


}
