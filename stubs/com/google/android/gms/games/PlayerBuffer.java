// Stand-in for Google Play services' com.google.android.gms.games.PlayerBuffer: the players a load returned.
package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PlayerBuffer implements Iterable<Player>
{
	private final List<Player> mPlayers = new ArrayList<Player>();

	PlayerBuffer(List<Player> players)
	{
		mPlayers.addAll(players);
	}

	@Override
	public Iterator<Player> iterator()
	{
		return mPlayers.iterator();
	}
}
