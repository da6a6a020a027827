// Stand-in for Google Play services' com.google.android.gms.games.leaderboard.LeaderboardScore: one player's entry.
package com.google.android.gms.games.leaderboard;

public final class LeaderboardScore
{
	private final long mRawScore;
	private final long mRank;

	LeaderboardScore(long rawScore, long rank)
	{
		mRawScore = rawScore;
		mRank = rank;
	}

	public long getRawScore()
	{
		return mRawScore;
	}

	public long getRank()
	{
		return mRank;
	}
}
