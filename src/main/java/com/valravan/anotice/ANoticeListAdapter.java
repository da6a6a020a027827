/*
 * Adapts a caller's list of notice JSON objects to a list view. getCount and getItem read that
 * list directly, since the constructor keeps the reference rather than a copy. getView inflates a
 * row or reuses one, starts a Volley request for the row's picture on the shared AQueue queue, and
 * sets a tap handler that passes the notice's links to ABannerManager.
 */
package com.valravan.anotice;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.valravan.abanner.ABannerManager;
import com.valravan.util.AQueue;
import com.valravan.util.ATrace;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One row per notice of the server's IMAGE_VIEW list: the notice's SMALL_IMAGE_URL picture.
 * Tapping a row opens the notice as a banner: its IMAGE_URL picture with its TARGET_URL,
 * TARGET2_URL and TARGET3_URL links.
 */
public class ANoticeListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<JSONObject> banners;
    private RequestQueue imageQueue;

    public ANoticeListAdapter(Context _context, ArrayList<JSONObject> _banners) {
        mContext = _context;
        banners = _banners;
        // One queue for the adapter's lifetime; each row's picture request goes onto it.
        imageQueue = AQueue.get(_context);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object getItem(int position) {
        return banners.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the position and not the notice when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout is found by name at run time; passing parent with false lets the list
            // view attach the row itself.
            convertView = LayoutInflater.from(mContext).inflate(mContext.getResources().getIdentifier("anotice_item", "layout", mContext.getPackageName()), parent, false);
        }
        final JSONObject banner = banners.get(position);
        final String smallImageURL = banner.optString("SMALL_IMAGE_URL");
        final ImageView image = (ImageView)convertView.findViewById(mContext.getResources().getIdentifier("aNoticeItemImage", "id", mContext.getPackageName()));

        // A recycled row may still wait for its old picture, so a picture is only set on the row
        // that still shows its notice.
        image.setTag(smallImageURL);
        // Cleared first so that a reused row does not show the previous notice's picture while the
        // new one loads.
        image.setImageDrawable(null);
        // A maximum width and height of 0 tell Volley to decode the bitmap at its full size.
        imageQueue.add(new ImageRequest(smallImageURL,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        if (smallImageURL.equals(image.getTag())) {
                            image.setImageBitmap(response);
                        }
                    }
                }, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed picture is only logged; the row stays blank but still opens its
                        // banner when tapped.
                        ATrace.trace("" + error);
                    }
                }));

        // The listener is set again each time the row is bound, so a reused row opens the notice
        // it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // optString gives an empty string for a missing key, and that is what
                // ABannerManager receives.
                ABannerManager.showABanner(mContext, banner.optString("IMAGE_URL"), banner.optString("TARGET_URL"),
                        banner.optString("TARGET2_URL"), banner.optString("TARGET3_URL"));
            }
        });
        return convertView;
    }
}
