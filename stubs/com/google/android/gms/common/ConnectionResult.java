// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (not served as a usable jar):
// why a GoogleApiClient could not connect. Only what the project's GameHelper reads.
package com.google.android.gms.common;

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

	@Override
	public String toString()
	{
		return "ConnectionResult{errorCode=" + mErrorCode + "}";
	}
}
