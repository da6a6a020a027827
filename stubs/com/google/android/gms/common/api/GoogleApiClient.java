// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (not served as a usable jar):
// the connection to Play Games that every Games.* call is given.
// connect() finishes asynchronously on the main looper, as the real one does: it succeeds when the device has a
// network connection (ConnectivityManager's active network is connected) and fails with NETWORK_ERROR otherwise.
// Who the player is, is up to com.google.android.gms.games (one local player a device).
package com.google.android.gms.common.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient
{
	private static final String TAG = "GoogleApiClient";

	public interface ConnectionCallbacks
	{
		void onConnected(android.os.Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder
	{
		private final Context mContext;
		private ConnectionCallbacks mConnectionCallbacks;
		private OnConnectionFailedListener mConnectionFailedListener;
		private final List<Api> mApis = new ArrayList<Api>();

		public Builder(Context context)
		{
			mContext = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
		{
			mConnectionCallbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
		{
			mConnectionFailedListener = listener;
			return this;
		}

		public Builder addApi(Api api)
		{
			mApis.add(api);
			return this;
		}

		public Builder addScope(Scope scope)
		{
			return this;
		}

		/**
		 * Like the real one, refuses a client with no API to connect to.
		 */
		public GoogleApiClient build()
		{
			if (mApis.isEmpty())
				throw new IllegalStateException("must call addApi() to add at least one API");
			return new GoogleApiClient(mContext, mConnectionCallbacks, mConnectionFailedListener);
		}
	}

	private final Context mContext;
	private final ConnectionCallbacks mConnectionCallbacks;
	private final OnConnectionFailedListener mConnectionFailedListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private volatile boolean mConnected;
	private boolean mConnecting;
	// Raised by every connect and disconnect, so a connect that was overtaken reports nothing.
	private int mAttempt;

	private GoogleApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
	{
		mContext = context;
		mConnectionCallbacks = callbacks;
		mConnectionFailedListener = failedListener;
	}

	public Context getContext()
	{
		return mContext;
	}

	public boolean isConnected()
	{
		return mConnected;
	}

	/**
	 * Does nothing while connected or connecting. Otherwise the outcome reaches the callbacks
	 * later, on the main looper.
	 */
	public void connect()
	{
		if (mConnected || mConnecting)
			return;

		mConnecting = true;
		final int attempt = ++mAttempt;
		Log.i(TAG, "connect()");
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (attempt != mAttempt)
					return;

				mConnecting = false;
				if (isNetworkConnected())
				{
					mConnected = true;
					Log.i(TAG, "connected");
					if (mConnectionCallbacks != null)
						mConnectionCallbacks.onConnected(null);
				}
				else
				{
					Log.i(TAG, "connection failed: no network");
					if (mConnectionFailedListener != null)
						mConnectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.NETWORK_ERROR));
				}
			}
		});
	}

	/**
	 * Drops the connection, and any connect still under way, without calling back.
	 */
	public void disconnect()
	{
		mAttempt++;
		mConnecting = false;
		if (mConnected)
			Log.i(TAG, "disconnect()");
		mConnected = false;
	}

	private boolean isNetworkConnected()
	{
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
