/*
 * Shows the banner screen and asks the server whether the banner UI is enabled. checkFlagABanner
 * posts the app's cp credentials and locale to the banner flag endpoint and stores the answer in
 * AValue, where other code reads it through getFlagABanner. The request is asynchronous, so the
 * flag keeps its previous value until the response arrives.
 */
package com.valravan.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valravan.abanner.ABannerManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ABanner {
    public static void showABanner(final Context mContext) {
        if (mContext != null) {
            // A null context is ignored here, as in checkFlagABanner, rather than passed on.
            ABannerManager.showABanner(mContext);
        }
    }
    public static void checkFlagABanner(final Context mContext) {
        if (mContext != null) {

            // All calls share one Volley queue.
            RequestQueue ABannerQueue = AQueue.get(mContext);

            // The URL is the manifest's api_url followed directly by the script name and query
            // string.
            StringRequest ABannerRequest = new StringRequest(Request.Method.POST,
                    AKey.getApiKeyFromManifest(mContext, "com.valravan.api_url") + "banner_ui_flag.php?version=2",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                // Only the string "1" enables the banner; any other value, such as
                                // "0" or "2", disables it. A missing UI_FLAG key or a non-JSON
                                // body throws JSONException and leaves the flag unchanged.
                                if (jsonObj.getString("UI_FLAG").equals("1")) {
                                    AValue.setFlagABanner(true);
                                } else {
                                    AValue.setFlagABanner(false);
                                }

                                ATrace.trace("banner_ui_flag :" + response);
                            } catch (JSONException e) {
                                ATrace.trace("banner_ui_flag error" + e);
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

                    params.put("cp_id", AKey.getApiKeyFromManifest(mContext, "com.valravan.cp_id"));
                    params.put("cp_key", AKey.getApiKeyFromManifest(mContext, "com.valravan.cp_key"));
                    params.put("cp_os", AKey.getApiKeyFromManifest(mContext, "com.valravan.cp_os"));
                    params.put("locale", ALocale.getCurrentDefaultLocaleStr(mContext));

                    return params;
                }

            };

            ABannerQueue.add(ABannerRequest);
        }
    }
}
