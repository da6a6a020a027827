// Stand-in for Google Play services' com.google.android.gms.games.achievement.Achievements (not served as a usable
// jar). Incremental achievement steps are kept in memory for the process, per player and achievement id.
// getAchievementsIntent() returns the Intent of the achievements screen (action
// "com.google.android.gms.games.SHOW_ACHIEVEMENTS", extras "player_id" and "achievement_steps", a Bundle of id -> steps).
package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

public final class Achievements
{
	private static final String TAG = "GamesAchievements";

	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

	public static final class UpdateAchievementResult implements Result
	{
		private final Status mStatus;

		UpdateAchievementResult(Status status)
		{
			mStatus = status;
		}

		@Override
		public Status getStatus()
		{
			return mStatus;
		}
	}

	// player id -> (achievement id -> steps)
	private static final Map<String, Map<String, Integer>> sSteps = new HashMap<String, Map<String, Integer>>();

	public Achievements()
	{
	}

	/**
	 * Raises the achievement to at least numSteps steps; steps never go down.
	 */
	public PendingResult<UpdateAchievementResult> setStepsImmediate(GoogleApiClient client, final String id, final int numSteps)
	{
		final String playerId = Games.Players.getCurrentPlayerId(client);
		return new PendingResult<UpdateAchievementResult>()
		{
			@Override
			protected UpdateAchievementResult execute()
			{
				synchronized (sSteps)
				{
					Map<String, Integer> steps = stepsOf(playerId);
					Integer now = steps.get(id);
					if (now == null || now < numSteps)
						steps.put(id, numSteps);
					Log.i(TAG, "setSteps " + id + " = " + steps.get(id) + " (asked " + numSteps + ")");
				}
				return new UpdateAchievementResult(new Status(GamesStatusCodes.STATUS_OK));
			}
		};
	}

	public Intent getAchievementsIntent(GoogleApiClient client)
	{
		String playerId = Games.Players.getCurrentPlayerId(client);
		Bundle steps = new Bundle();
		synchronized (sSteps)
		{
			for (Map.Entry<String, Integer> e : stepsOf(playerId).entrySet())
				steps.putInt(e.getKey(), e.getValue());
		}
		return new Intent(ACTION_SHOW_ACHIEVEMENTS).putExtra("player_id", playerId).putExtra("achievement_steps", steps);
	}

	private static Map<String, Integer> stepsOf(String playerId)
	{
		Map<String, Integer> steps = sSteps.get(playerId);
		if (steps == null)
		{
			steps = new HashMap<String, Integer>();
			sSteps.put(playerId, steps);
		}
		return steps;
	}
}
