/*
 * A full-screen, transparent dialog that lists notice banners fetched from the API. loadANotice
 * posts the manifest credentials and locale to get_images_banner.php. When the reply has STAT_CODE
 * "1", it keeps the IMAGE_VIEW entries that have a small image URL, shows the dialog and binds
 * them to a ListView through ANoticeListAdapter. onCreate picks a portrait or landscape layout by
 * resource name and wires the close button to dismiss. The list can only be bound after show(),
 * because Dialog runs onCreate, which sets the content view, on the first show.
 */
package com.valravan.anotice;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valravan.util.AKey;
import com.valravan.util.AQueue;
import com.valravan.util.ALocale;
import com.valravan.util.ATrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ANoticeDialog extends Dialog {
    private JSONArray jArray = null;
    private JSONObject banner;
    /**
     * Rebuilt from scratch on each successful response. It holds only entries with a non-empty
     * SMALL_IMAGE_URL.
     */
    private ArrayList<JSONObject> banners;
    /**
     * Kept for resource lookups. Layouts and view ids are resolved by name with getIdentifier
     * against the app's package rather than through R constants.
     */
    private Context mContext;
    private Button btnCloseANotice;
    private ListView listview;
    private ANoticeListAdapter aNoticelistAdapter;

    public ANoticeDialog(Context _context) {
        super(_context);
        mContext = _context;
    }
    @Override protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Orientation is read once, at creation. Any orientation other than portrait, including
        // undefined, uses "anotice_landscape".
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(mContext.getResources().getIdentifier("anotice", "layout", mContext.getPackageName()));
        }else{
            setContentView(mContext.getResources().getIdentifier("anotice_landscape", "layout", mContext.getPackageName()));
        }

        // Removing the dim and the default background, filling the parent and going full screen
        // lets only the layout's own views show over the activity.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The chosen layout must contain a view named btnCloseANotice. Otherwise the lookup
        // returns null and wiring the listener fails.
        btnCloseANotice = (Button)findViewById(mContext.getResources().getIdentifier("btnCloseANotice", "id", mContext.getPackageName()));
        btnCloseANotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * Calling this does not show the dialog by itself. It appears only when the server answers
     * with STAT_CODE "1". Network errors, other codes and malformed replies leave it hidden.
     */
    public void loadANotice() {
        RequestQueue queue = AQueue.get(mContext);
        // The version goes in the query string, while the remaining fields go in the POST body
        // from getParams.
        StringRequest ANoticeRequest = new StringRequest(Request.Method.POST, AKey.getApiKeyFromManifest(mContext, "com.valravan.api_url") + "get_images_banner.php?version=2",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        ATrace.trace(response);
                        try {
                            JSONObject jObject = new JSONObject(response);
                            // getString throws if STAT_CODE is missing. The catch below handles
                            // it, and nothing is shown.
                            if(jObject.getString("STAT_CODE").equals("1")) {
                                jArray = jObject.getJSONArray("IMAGE_VIEW");
                                banners = new ArrayList<JSONObject>();
                                banners.clear();
                                for(int i = 0; i < jArray.length(); i++) {
                                    // optString returns "" for a missing key, so entries without
                                    // SMALL_IMAGE_URL are skipped just like empty ones. For
                                    // example, three entries with one empty URL give a two-item
                                    // list.
                                    if(!jArray.optJSONObject(i).optString("SMALL_IMAGE_URL").isEmpty()) {
                                        banner = jArray.optJSONObject(i);
                                        banners.add(banner);
                                    }
                                }
                                // This must come before findViewById. The content view is set in
                                // onCreate, which runs on the first show, so the list view does
                                // not exist until then.
                                show();
                                aNoticelistAdapter = new ANoticeListAdapter(mContext, banners);
                                listview = (ListView) findViewById(mContext.getResources().getIdentifier("aNoticelistView", "id", mContext.getPackageName()));
                                listview.setAdapter(aNoticelistAdapter);
                                listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            }
                        } catch (JSONException e) {
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        ATrace.trace("" + error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cp_id", AKey.getApiKeyFromManifest(mContext, "com.valravan.cp_id"));
                params.put("cp_key", AKey.getApiKeyFromManifest(mContext, "com.valravan.cp_key"));
                params.put("cp_os", AKey.getApiKeyFromManifest(mContext, "com.valravan.cp_os"));
                params.put("locale", ALocale.getCurrentDefaultLocaleStr(mContext));

                return params;
            }
        };
        queue.add(ANoticeRequest);
    }
}
