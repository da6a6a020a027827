// Stand-in for Google Play services' com.google.android.gms.games.leaderboard.LeaderboardVariant: which scores of a
// leaderboard are meant. The stand-in keeps one collection.
package com.google.android.gms.games.leaderboard;

public final class LeaderboardVariant
{
	public static final int COLLECTION_PUBLIC = 0;

	private LeaderboardVariant()
	{
	}
}
