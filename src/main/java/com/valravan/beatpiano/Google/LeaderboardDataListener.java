/*
 * Callback receiving a leaderboard score and rank, both 0 on failure.
 */
package com.valravan.beatpiano.Google;

public interface LeaderboardDataListener 
{
	abstract void onLeaderboardData(long score, long rank);
}
