// Stand-in for Google Play services' com.google.android.gms.games.Players: who is signed in.
// The device has one local player, made on first use and kept in <filesDir>/games/player.txt: the first line is the
// player id ("g" and 20 digits), the second the display name ("Player " and the id's last 4 digits). A test may write
// that file before the first call to choose the player.
package com.google.android.gms.games;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public final class Players
{
	private static final String TAG = "GamesPlayers";

	public static final class LoadPlayersResult implements Result
	{
		private final Status mStatus;
		private final PlayerBuffer mPlayers;

		LoadPlayersResult(Status status, PlayerBuffer players)
		{
			mStatus = status;
			mPlayers = players;
		}

		@Override
		public Status getStatus()
		{
			return mStatus;
		}

		public PlayerBuffer getPlayers()
		{
			return mPlayers;
		}
	}

	private static final Object sLock = new Object();

	Players()
	{
	}

	public String getCurrentPlayerId(GoogleApiClient client)
	{
		return getCurrentPlayer(client).getPlayerId();
	}

	public Player getCurrentPlayer(GoogleApiClient client)
	{
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected");
		return localPlayer(client.getContext());
	}

	/**
	 * Only the local player is known: any other id loads an empty buffer.
	 */
	public PendingResult<LoadPlayersResult> loadPlayer(final GoogleApiClient client, final String playerId)
	{
		final Player me = getCurrentPlayer(client);
		return new PendingResult<LoadPlayersResult>()
		{
			@Override
			protected LoadPlayersResult execute()
			{
				List<Player> found = new ArrayList<Player>();
				if (me.getPlayerId().equals(playerId))
					found.add(me);
				return new LoadPlayersResult(new Status(GamesStatusCodes.STATUS_OK), new PlayerBuffer(found));
			}
		};
	}

	private static Player localPlayer(Context context)
	{
		synchronized (sLock)
		{
			return readOrMakePlayer(new File(new File(context.getFilesDir(), "games"), "player.txt"));
		}
	}

	private static Player readOrMakePlayer(File file)
	{
		try
		{
			if (file.isFile())
			{
				List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
				if (lines.size() >= 2 && lines.get(0).length() > 0)
					return new Player(lines.get(0), lines.get(1));
			}
		}
		catch (IOException e)
		{
			Log.w(TAG, "cannot read " + file + ": " + e);
		}

		SecureRandom random = new SecureRandom();
		StringBuilder id = new StringBuilder("g");
		for (int i = 0; i < 20; i++)
			id.append((char) ('0' + random.nextInt(10)));
		Player player = new Player(id.toString(), "Player " + id.substring(id.length() - 4));
		try
		{
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), (player.getPlayerId() + "\n" + player.getDisplayName() + "\n").getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			Log.w(TAG, "cannot write " + file + ": " + e);
		}
		Log.i(TAG, "local player " + player.getPlayerId() + " (" + player.getDisplayName() + ")");
		return player;
	}
}
