// Stand-in for Google Play services' com.google.android.gms.games.leaderboard.Leaderboards (not served as a usable
// jar). Each player's best score on each leaderboard id is kept in memory for the process; a player's rank is its
// place among the players that have a score there (higher is better).
// The UI calls return the Intents of the leaderboard screens: action "com.google.android.gms.games.SHOW_LEADERBOARDS"
// (all), or "com.google.android.gms.games.SHOW_LEADERBOARD" with extra "leaderboard_id"; both carry "player_id".
package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

public final class Leaderboards
{
	private static final String TAG = "GamesLeaderboards";

	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";

	public static final class SubmitScoreResult implements Result
	{
		private final Status mStatus;

		SubmitScoreResult(Status status)
		{
			mStatus = status;
		}

		@Override
		public Status getStatus()
		{
			return mStatus;
		}

		public void release()
		{
		}
	}

	public static final class LoadPlayerScoreResult implements Result
	{
		private final Status mStatus;
		private final LeaderboardScore mScore;

		LoadPlayerScoreResult(Status status, LeaderboardScore score)
		{
			mStatus = status;
			mScore = score;
		}

		@Override
		public Status getStatus()
		{
			return mStatus;
		}

		/**
		 * null when the player has no score on the leaderboard.
		 */
		public LeaderboardScore getScore()
		{
			return mScore;
		}
	}

	// leaderboard id -> (player id -> best score)
	private static final Map<String, Map<String, Long>> sScores = new HashMap<String, Map<String, Long>>();

	public Leaderboards()
	{
	}

	/**
	 * Keeps the score if it beats the player's best.
	 */
	public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, final String leaderboardId, final long score)
	{
		final String playerId = Games.Players.getCurrentPlayerId(client);
		return new PendingResult<SubmitScoreResult>()
		{
			@Override
			protected SubmitScoreResult execute()
			{
				synchronized (sScores)
				{
					Map<String, Long> board = sScores.get(leaderboardId);
					if (board == null)
					{
						board = new HashMap<String, Long>();
						sScores.put(leaderboardId, board);
					}
					Long best = board.get(playerId);
					if (best == null || best < score)
						board.put(playerId, score);
					Log.i(TAG, "submitScore " + leaderboardId + " " + score + ", best " + board.get(playerId));
				}
				return new SubmitScoreResult(new Status(GamesStatusCodes.STATUS_OK));
			}
		};
	}

	/**
	 * The time span is not told apart: the best score of all time is loaded.
	 */
	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, final String leaderboardId, int timeSpan, int collection)
	{
		final String playerId = Games.Players.getCurrentPlayerId(client);
		return new PendingResult<LoadPlayerScoreResult>()
		{
			@Override
			protected LoadPlayerScoreResult execute()
			{
				LeaderboardScore score = null;
				synchronized (sScores)
				{
					Map<String, Long> board = sScores.get(leaderboardId);
					Long mine = board != null ? board.get(playerId) : null;
					if (mine != null)
					{
						long rank = 1;
						for (Long other : board.values())
							if (other > mine)
								rank++;
						score = new LeaderboardScore(mine, rank);
					}
				}
				return new LoadPlayerScoreResult(new Status(GamesStatusCodes.STATUS_OK), score);
			}
		};
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client)
	{
		return new Intent(ACTION_SHOW_LEADERBOARDS).putExtra("player_id", Games.Players.getCurrentPlayerId(client));
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
	{
		return new Intent(ACTION_SHOW_LEADERBOARD).putExtra("player_id", Games.Players.getCurrentPlayerId(client))
				.putExtra("leaderboard_id", leaderboardId);
	}
}
