/*
 * Posts one log record to the configured API's collect_log.php through the shared Volley queue and
 * passes the JSON reply to ABlock.showBlockPopup. The body carries the manifest credentials, user
 * id, type, extra values and locale. Type "1" also records the user id, sends the GCM registration
 * id, and starts the banner, update, GCM, toast, ADBrix and Facebook helpers. Type "2" forwards
 * purchase fields to ADBrix, toast and Facebook. Each call with a non-null context ends by
 * reporting the type to ADBrix.
 */
package com.valravan.alog;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valravan.gcm.GcmManager;
import com.valravan.util.ABanner;
import com.valravan.util.ABlock;
import com.valravan.util.ADbrix;
import com.valravan.util.AFacebook;
import com.valravan.util.AKey;
import com.valravan.util.AQueue;
import com.valravan.util.ALocale;
import com.valravan.util.AToast;
import com.valravan.util.ATrace;
import com.valravan.util.AUpdate;
import com.valravan.util.AValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ALogManager {
    /**
     * _col_type must not be null because equals is called on it. For type "2", _col_values needs
     * at least four entries, or the indexing below throws ArrayIndexOutOfBoundsException.
     */
    public static void sendALog(final Context _mContext, final String _unique_user_id, final String _col_type, final String... _col_values) {
        if(_mContext != null) { // 1: Inital Data, 2: Purchase Data
            RequestQueue queue = AQueue.get(_mContext);
            StringRequest sendALogRequest = new StringRequest(Request.Method.POST, AKey.getApiKeyFromManifest(_mContext, "com.valravan.api_url") + "collect_log.php",
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            ATrace.trace(response);
                            // A reply that is not valid JSON is dropped, and no block popup check
                            // runs.
                            try {
                                JSONObject jObject = new JSONObject(response);
                                ABlock.showBlockPopup(_mContext, jObject);
                            } catch (JSONException e) {
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ATrace.trace("" + error);
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("cp_id", AKey.getApiKeyFromManifest(_mContext, "com.valravan.cp_id"));
                    params.put("cp_key", AKey.getApiKeyFromManifest(_mContext, "com.valravan.cp_key"));
                    params.put("cp_os", AKey.getApiKeyFromManifest(_mContext, "com.valravan.cp_os"));
                    params.put("kakao_id", _unique_user_id );
                    params.put("col_type", _col_type );

                    // Keys are 1-based: three values become col_value1, col_value2 and col_value3.
                    for(int i = 0; i < _col_values.length; i++ ) {
                        params.put("col_value" + (i+1), _col_values[i]);
                    }
                    if( _col_type.equals("1")) {
                        AValue.setUniqueUserID(_unique_user_id);
                        params.put("gcm_regid", AValue.getGcmRegID());
                    }
                    params.put("locale", ALocale.getCurrentDefaultLocaleStr(_mContext));

                    ATrace.trace( "" + params );
                    return params;
                }
            };
            queue.add(sendALogRequest);

            // These helpers start right after the request is queued and do not wait for the server
            // reply.
            if( _col_type.equals("1") ) {

                ABanner.checkFlagABanner(_mContext);
                AUpdate.showUpdatePopup(_mContext);
                GcmManager.initGCM(_mContext);
                AToast.initToast(_mContext);
                ADbrix.initADBrix(_mContext);
                AFacebook.initFacebook(_mContext);

            } else if( _col_type.equals("2") ) {
                // Only thousands separators are stripped, for example "1,200" becomes "1200".
                // Values 1 to 3 pass through unchanged.
                String PriceKRW = _col_values[0].replace(",", "");

                ADbrix.sendPurchase(_mContext, PriceKRW, _col_values[1], _col_values[2], _col_values[3]);
                AToast.sendPurchase(_mContext, PriceKRW, _col_values[1], _col_values[2], _col_values[3]);
                AFacebook.sendPurchase(PriceKRW);
            }
            // This runs for every type, including types other than "1" and "2".
            ADbrix.sendCustomActivity(_col_type);
        }
    }
}
