// Stand-in for Google Play services' com.google.android.gms.games.Games (not served as a usable jar): the entry points
// of Play Games. Each works on the device alone:
// - Players: one local player a device, made on first use and kept in <filesDir>/games/player.txt (id, display name).
// - Achievements, Leaderboards: steps and best scores kept in memory for the process.
// - Snapshots: saved games kept as files in <filesDir>/games/<playerId>/<snapshotName>.snapshot.
// - RealTimeMultiplayer: a quick-match room is created but never finds a peer.
// Like the real library, every call needs a connected GoogleApiClient and throws IllegalStateException otherwise.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games
{
	public static final Api API = new Api();
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

	public static final Players Players = new Players();
	public static final Achievements Achievements = new Achievements();
	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Snapshots Snapshots = new Snapshots();
	public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();

	private Games()
	{
	}
}
