/*
 * Fetches the current player's score and rank on one leaderboard for the given timespan in the
 * public collection, and hands both to the listener from the result callback. A null result, a
 * missing score or any status other than STATUS_OK is reported as score 0 and rank 0, so callers
 * cannot tell a failure from an empty entry.
 */
package com.valravan.beatpiano.Google;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

public class GoogleLeaderboardHandler
{
	public static void getLeaderboardScore(GoogleApiClient api_client, String leaderboard_id, int timespan, final LeaderboardDataListener listener)
	{
		Games.Leaderboards.loadCurrentPlayerLeaderboardScore(api_client, leaderboard_id, timespan, LeaderboardVariant.COLLECTION_PUBLIC ).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult >()
		{
           @Override 
           public void onResult ( Leaderboards.LoadPlayerScoreResult scoreResult ) {      
        	   long nRank = 0;
        	   long nScore = 0;
        	   
        	   if (scoreResult != null && scoreResult.getScore() != null && scoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK ) { 
        		   nScore = scoreResult.getScore().getRawScore();
        		   nRank = scoreResult.getScore().getRank();
        	   }
        	   if (listener != null) {
        		   listener.onLeaderboardData(nScore, nRank);
        	   }
           } 
        });
	}

}
