// Stand-in for Google Play services' com.google.android.gms.common.api.Status: the status code of a finished call
// (0 = success; the Play Games codes are in com.google.android.gms.games.GamesStatusCodes).
package com.google.android.gms.common.api;

public final class Status
{
	private final int mStatusCode;

	public Status(int statusCode)
	{
		mStatusCode = statusCode;
	}

	public int getStatusCode()
	{
		return mStatusCode;
	}

	public boolean isSuccess()
	{
		return mStatusCode == 0;
	}

	@Override
	public String toString()
	{
		return "Status{statusCode=" + mStatusCode + "}";
	}
}
