package com.valravan.beatpiano.Google;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.alrevio.common.Log;

/**
 * Signs the player in to Play Games through one GoogleApiClient and tells one listener how it
 * went. Results always arrive later on the main looper, never inside the call that asked for
 * them, so a caller may set its listener right after beginUserInitiatedSignIn.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	private final String LOG_TAG = "GameHelper";

	// Bits of the clients mask: the parts of Play services the client is built with.
	private static final int CLIENT_GAMES = 0x01;
	private static final int CLIENT_PLUS = 0x02;
	private static final int CLIENT_SNAPSHOT = 0x08;

	// The screen that resolves a sign-in failure, such as the player's consent.
	private static final int RC_RESOLVE = 9001;

	/**
	 * Receives the outcome of each sign-in attempt.
	 */
	public interface GameHelperListener
	{
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private Activity mActivity;
	private final int mRequestedClients;
	private GoogleApiClient mGoogleApiClient;
	private GameHelperListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private boolean mDebugLog;
	private boolean mConnectOnStart = true;

	/**
	 * clients is the bit mask of the Play Games parts the app asks for.
	 */
	public GameHelper(Activity activity, int clients)
	{
		mActivity = activity;
		mRequestedClients = clients;
	}

	public void enableDebugLog(boolean enabled)
	{
		mDebugLog = enabled;
	}

	/**
	 * With false, onStart does not sign in by itself; after a successful sign-in it does again,
	 * so the player stays signed in across stops and starts.
	 */
	public void setConnectOnStart(boolean connectOnStart)
	{
		mConnectOnStart = connectOnStart;
	}

	public void setup(GameHelperListener listener)
	{
		debugLog("setup() clients = " + mRequestedClients);
		mListener = listener;
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this);
		if ((mRequestedClients & CLIENT_GAMES) != 0)
			builder.addApi(Games.API).addScope(Games.SCOPE_GAMES);
		if ((mRequestedClients & CLIENT_PLUS) != 0)
			builder.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN);
		if ((mRequestedClients & CLIENT_SNAPSHOT) != 0)
			builder.addApi(Drive.API).addScope(Drive.SCOPE_APPFOLDER);
		mGoogleApiClient = builder.build();
	}

	public GoogleApiClient getApiClient()
	{
		return mGoogleApiClient;
	}

	public void onStart(Activity activity)
	{
		mActivity = activity;
		if (mGoogleApiClient == null)
			return;

		if (mConnectOnStart && !mGoogleApiClient.isConnected())
		{
			debugLog("onStart() connecting");
			mGoogleApiClient.connect();
		}
	}

	/**
	 * Drops the connection while the activity is stopped.
	 */
	public void onStop()
	{
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
		{
			debugLog("onStop() disconnecting");
			mGoogleApiClient.disconnect();
		}
	}

	public boolean isSignedIn()
	{
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	/**
	 * When already signed in, success is reported again (later, on the main looper). A sign-in
	 * that is already under way reports once, when it ends.
	 */
	public void beginUserInitiatedSignIn()
	{
		debugLog("beginUserInitiatedSignIn()");
		if (mGoogleApiClient == null)
			return;

		if (mGoogleApiClient.isConnected())
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					notifyListener(isSignedIn());
				}
			});
		}
		else
		{
			mGoogleApiClient.connect();
		}
	}

	/**
	 * Signs out without telling the listener.
	 */
	public void disconnect()
	{
		debugLog("disconnect()");
		if (mGoogleApiClient != null)
			mGoogleApiClient.disconnect();
	}

	/**
	 * The helper's own screen is the one that resolves a failed sign-in: once the player is
	 * through it, it connects again. The results of the Play Games screens are handled by
	 * GameHelperHandler.
	 */
	public void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		debugLog("onActivityResult() request = " + requestCode + ", response = " + responseCode);
		if (requestCode != RC_RESOLVE)
			return;

		if (responseCode == Activity.RESULT_OK)
			mGoogleApiClient.connect();
		else
			notifyListener(false);
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
		debugLog("onConnected()");
		mConnectOnStart = true;
		notifyListener(true);
	}

	@Override
	public void onConnectionSuspended(int cause)
	{
		debugLog("onConnectionSuspended() cause = " + cause);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		debugLog("onConnectionFailed() " + result);
		if (result.hasResolution())
		{
			try
			{
				result.startResolutionForResult(mActivity, RC_RESOLVE);
				return;
			}
			catch (IntentSender.SendIntentException e)
			{
				// the screen could not open: the sign-in failed
			}
		}
		notifyListener(false);
	}

	private void notifyListener(boolean success)
	{
		if (mListener == null)
			return;

		if (success)
			mListener.onSignInSucceeded();
		else
			mListener.onSignInFailed();
	}

	private void debugLog(String msg)
	{
		if (mDebugLog)
			Log.print(LOG_TAG, msg);
	}
}
