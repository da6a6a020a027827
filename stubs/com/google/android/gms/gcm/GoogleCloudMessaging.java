// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (legacy GCM; not served as a
// usable jar).
// - register(senderIds) needs a network connection (else IOException "SERVICE_NOT_AVAILABLE") and a sender id (else
//   IOException "INVALID_SENDER"); it returns the registration id "gcm:<senderIds joined by ','>:<package name>",
//   the same each time. Each registration is logged (tag "GCM") and kept (getRegisteredSenders()).
// - A push is a broadcast with action "com.google.android.c2dm.intent.RECEIVE" (the app's receiver filter) and the
//   message as extras; getMessageType reads its "message_type" extra, MESSAGE_TYPE_MESSAGE when absent, and null for
//   an intent with another action.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GoogleCloudMessaging
{
	private static final String TAG = "GCM";
	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging sInstance;
	private static final List<String> sRegisteredSenders = new ArrayList<String>();

	private final Context mContext;

	private GoogleCloudMessaging(Context context)
	{
		mContext = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context)
	{
		// One instance for the application (a new application, as in each test, gets a new one).
		if (sInstance == null || sInstance.mContext != context.getApplicationContext())
			sInstance = new GoogleCloudMessaging(context.getApplicationContext());
		return sInstance;
	}

	public String register(String... senderIds) throws IOException
	{
		StringBuilder senders = new StringBuilder();
		if (senderIds != null)
		{
			for (String id : senderIds)
			{
				if (id == null || id.trim().length() == 0)
					continue;
				if (senders.length() > 0)
					senders.append(',');
				senders.append(id.trim());
			}
		}
		if (senders.length() == 0)
			throw new IOException("INVALID_SENDER");
		if (!isNetworkConnected())
			throw new IOException("SERVICE_NOT_AVAILABLE");

		synchronized (sRegisteredSenders)
		{
			sRegisteredSenders.add(senders.toString());
		}
		String regId = "gcm:" + senders + ":" + mContext.getPackageName();
		Log.i(TAG, "register " + senders + " -> " + regId);
		return regId;
	}

	public String getMessageType(Intent intent)
	{
		if (intent == null || !ACTION_RECEIVE.equals(intent.getAction()))
			return null;
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}

	/**
	 * The sender ids of every registration so far, oldest first.
	 */
	public static List<String> getRegisteredSenders()
	{
		synchronized (sRegisteredSenders)
		{
			return new ArrayList<String>(sRegisteredSenders);
		}
	}

	private boolean isNetworkConnected()
	{
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}
}
