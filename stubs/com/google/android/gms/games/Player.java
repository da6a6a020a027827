// Stand-in for Google Play services' com.google.android.gms.games.Player: a Play Games player. The stand-in's local
// player has a display name and no picture.
package com.google.android.gms.games;

import android.net.Uri;

public final class Player
{
	private final String mPlayerId;
	private final String mDisplayName;

	Player(String playerId, String displayName)
	{
		mPlayerId = playerId;
		mDisplayName = displayName;
	}

	public String getPlayerId()
	{
		return mPlayerId;
	}

	public String getDisplayName()
	{
		return mDisplayName;
	}

	public boolean hasIconImage()
	{
		return false;
	}

	public boolean hasHiResImage()
	{
		return false;
	}

	public Uri getIconImageUri()
	{
		return null;
	}

	public Uri getHiResImageUri()
	{
		return null;
	}

	public String getIconImageUrl()
	{
		return null;
	}

	public String getHiResImageUrl()
	{
		return null;
	}
}
