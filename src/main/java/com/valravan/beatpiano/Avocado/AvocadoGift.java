package com.valravan.beatpiano.Avocado;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valravan.util.AKey;
import com.valravan.util.AQueue;
import com.alrevio.common.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The mailbox's requests to the publisher's server: the list of gifts waiting for a user, and the
 * claim of one gift. Both are form POSTs answered with JSON; the answers arrive on the main thread.
 */
public class AvocadoGift
{
	private static String getUrl(Context context, String page)
	{
		return AKey.getApiKeyFromManifest(context, "com.valravan.api_url") + page;
	}

	private static void post(final Context context, String page, final Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener error_listener)
	{
		params.put("cp_id", AKey.getApiKeyFromManifest(context, "com.valravan.cp_id"));
		params.put("cp_key", AKey.getApiKeyFromManifest(context, "com.valravan.cp_key"));
		params.put("cp_os", AKey.getApiKeyFromManifest(context, "com.valravan.cp_os"));

		RequestQueue queue = AQueue.get(context);
		StringRequest request = new StringRequest(Request.Method.POST, getUrl(context, page), listener, error_listener)
		{
			@Override
			protected Map<String, String> getParams()
			{
				return params;
			}
		};
		queue.add(request);
	}

	/**
	 * Answers the gifts waiting for user_id, or null when there are none or the request failed.
	 */
	public static void request(String user_id, final RequestListener listener)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);

		post(AvocadoProc.getActivity(), "get_gift_list.php", params,
			new Response.Listener<String>()
			{
				@Override
				public void onResponse(String response)
				{
					Log.print("AvocadoGift", "request : " + response);
					listener.onRequest(parseGiftList(response));
				}
			},
			new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					Log.print("AvocadoGift", "request : " + error);
					listener.onRequest(null);
				}
			});
	}

	private static GiftDataList parseGiftList(String response)
	{
		try
		{
			JSONObject json = new JSONObject(response);
			if ( !"1".equals(json.optString("STAT_CODE")) )
				return null;

			JSONArray gifts = json.optJSONArray("GIFT_LIST");
			if ( gifts == null || gifts.length() == 0 )
				return null;

			GiftDataList list = new GiftDataList();
			list.alloc(gifts.length());
			for ( int i = 0; i < gifts.length(); i++ )
			{
				JSONObject gift = gifts.getJSONObject(i);
				list.setSenderType(i, 1);
				list.setGiftNumber(i, gift.getInt("GIFT_NO"));
				list.setGiftType(i, gift.getInt("GIFT_TYPE"));
				list.setGiftTypeID(i, gift.getInt("GIFT_TYPE_ID"));
				list.setGiftAmount(i, gift.getInt("GIFT_AMOUNT"));
				list.setGiftTitle(i, gift.optString("GIFT_TITLE"));
				list.setGiftMessage(i, gift.optString("GIFT_MESSAGE"));
				// 1 = waiting to be received, as for the gifts the game adds itself.
				list.setGiftState(i, 1);
			}
			return list;
		}
		catch ( JSONException e )
		{
			Log.error("AvocadoGift", "parseGiftList : " + e);
			return null;
		}
	}

	/**
	 * Claims gift gift_no for user_id. Answers 1 when received, 2 when the server does not know it
	 * or it was already received, and 0 on any other answer or a failed request.
	 */
	public static void received(String gift_no, String user_id, final ReceivedListener listener)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("gift_no", gift_no);

		post(AvocadoProc.getActivity(), "receive_gift.php", params,
			new Response.Listener<String>()
			{
				@Override
				public void onResponse(String response)
				{
					Log.print("AvocadoGift", "received : " + response);
					int result = 0;
					try
					{
						String stat_code = new JSONObject(response).optString("STAT_CODE");
						if ( "1".equals(stat_code) )
							result = 1;
						else if ( "2".equals(stat_code) )
							result = 2;
					}
					catch ( JSONException e )
					{
						Log.error("AvocadoGift", "received : " + e);
					}
					listener.onReceived(result);
				}
			},
			new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					Log.print("AvocadoGift", "received : " + error);
					listener.onReceived(0);
				}
			});
	}
}
