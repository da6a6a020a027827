// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (not served as a usable jar):
// why a GoogleApiClient could not connect. Only what the project's GameHelper reads.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult
{
	public static final int NETWORK_ERROR = 7;

	private final int mErrorCode;

	public ConnectionResult(int errorCode)
	{
		mErrorCode = errorCode;
	}

	public int getErrorCode()
	{
		return mErrorCode;
	}

	/**
	 * No failure of the stand-in can be fixed by a screen the user goes through.
	 */
	public boolean hasResolution()
	{
		return false;
	}

	/**
	 * Opens the screen that resolves the failure. The stand-in's failures have none, so nothing opens.
	 */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException
	{
	}

	@Override
	public String toString()
	{
		return "ConnectionResult{errorCode=" + mErrorCode + "}";
	}
}
