/*
 * Fetches a banner description from a web service and shows it as a full-screen popup.
 * requestABannerList posts client keys and the locale, parses the reply, and passes the first
 * banner's image and link fields to showABanner. showABanner keeps the links in targetURLs and
 * queues the image download. Only a successful download stores the bitmap in bannerImage and calls
 * show(); the first show() runs onCreate, which builds the views from that bitmap and wires the
 * two click handlers.
 */
package com.valravan.abanner;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.valravan.util.AKey;
import com.valravan.util.AQueue;
import com.valravan.util.ALocale;
import com.valravan.util.ATrace;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A banner popup: one picture and a close button. Tapping the picture opens the first of its
 * three links that some app can open, then closes the popup.
 *
 * get_banner_list.php answers {"STAT_CODE":"1","BANNER_LIST":[{"IMAGE_URL":"...","TARGET_URL":"...",
 * "TARGET2_URL":"...","TARGET3_URL":"..."}, ...]}; the first banner of the list is shown. Another
 * STAT_CODE or an empty list shows nothing.
 */
public class ABannerDialog extends Dialog {
    private Context mContext;
    private Bitmap bannerImage;
    /**
     * The three links in priority order, filled by showABanner before its image request can call
     * show().
     */
    private String[] targetURLs;
    private ImageView imageABanner;
    private Button btnCloseABanner;

    /**
     * The context is kept for the resource lookups, the request queues and starting the link's
     * activity.
     */
    public ABannerDialog(Context _context) {
        super(_context);
        mContext = _context;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout and view ids are looked up by name in the host app's package at runtime, so the
        // app must ship a layout named abanner with views imageABanner and btnCloseABanner;
        // getIdentifier returns 0 for a missing name.
        setContentView(mContext.getResources().getIdentifier("abanner", "layout", mContext.getPackageName()));
        // The window fills the screen with a transparent background, so only the layout's own
        // views show over the app.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        imageABanner = (ImageView)findViewById(mContext.getResources().getIdentifier("imageABanner", "id", mContext.getPackageName()));
        // Uses the bitmap the image response stored just before it called show().
        imageABanner.setImageBitmap(bannerImage);
        imageABanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A link is tried first, then the popup closes whether or not any link could be
                // opened.
                openTarget();
                dismiss();
            }
        });

        btnCloseABanner = (Button)findViewById(mContext.getResources().getIdentifier("btnCloseABanner", "id", mContext.getPackageName()));
        btnCloseABanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void requestABannerList() {
        RequestQueue queue = AQueue.get(mContext);
        // The manifest value com.valravan.api_url has get_banner_list.php appended directly, with
        // no separator added.
        StringRequest ABannerListRequest = new StringRequest(Request.Method.POST, AKey.getApiKeyFromManifest(mContext, "com.valravan.api_url") + "get_banner_list.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ATrace.trace(response);
                        try {
                            JSONObject jObject = new JSONObject(response);
                            // getString throws JSONException when STAT_CODE is missing, which
                            // lands in the catch below, so nothing is shown.
                            if (jObject.getString("STAT_CODE").equals("1")) {
                                JSONArray jArray = jObject.getJSONArray("BANNER_LIST");
                                if (jArray.length() > 0) {
                                    JSONObject banner = jArray.getJSONObject(0);
                                    // optString gives an empty string for a missing key, and
                                    // openTarget skips empty links.
                                    showABanner(mContext, banner.optString("IMAGE_URL"), banner.optString("TARGET_URL"),
                                            banner.optString("TARGET2_URL"), banner.optString("TARGET3_URL"));
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing BANNER_LIST is only traced: no popup and
                            // no retry.
                            ATrace.trace("get_banner_list error" + e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error is only traced, so the popup never appears.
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
        queue.add(ABannerListRequest);
    }

    /**
     * Loads the picture first; the popup shows once it has arrived, and not at all when it fails.
     */
    public void showABanner(Context _context, String _bannerImageURL, String _targetURL, String _target2URL, String _target3URL) {
        // The links are stored before the image request, so they are in place when the response
        // shows the dialog.
        targetURLs = new String[] { _targetURL, _target2URL, _target3URL };
        RequestQueue queue = AQueue.get(_context);
        // A maximum width and height of 0 make Volley decode the picture at its full size;
        // FIT_CENTER and ARGB_8888 are the scale type and the bitmap config for that decode.
        queue.add(new ImageRequest(_bannerImageURL,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // Stored before show(), because the first show() runs onCreate, which
                        // reads bannerImage.
                        bannerImage = response;
                        show();
                    }
                }, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ATrace.trace("ABanner image " + error);
                    }
                }));
    }

    /**
     * Empty links are skipped, and so is a link no installed app can open (a market:// link
     * without a store, say), so the next one is tried.
     */
    private void openTarget() {
        // Links are tried first to third, and the loop ends at the first one an activity accepts;
        // if none is accepted, the tap only closes the popup.
        for (String url : targetURLs) {
            if (url == null || url.isEmpty()) {
                continue;
            }
            try {
                // Only ActivityNotFoundException is caught here, so any other exception from
                // startActivity still propagates.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return;
            } catch (ActivityNotFoundException e) {
                ATrace.trace("ABanner no app for " + url);
            }
        }
    }
}
