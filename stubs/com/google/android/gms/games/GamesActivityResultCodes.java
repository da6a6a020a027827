// Stand-in for Google Play services' com.google.android.gms.games.GamesActivityResultCodes: the result a Play Games
// screen (achievements, leaderboards) returns when the player signed out there and the client must reconnect.
package com.google.android.gms.games;

public final class GamesActivityResultCodes
{
	public static final int RESULT_RECONNECT_REQUIRED = 10001;

	private GamesActivityResultCodes()
	{
	}
}
