// Stand-in for Google Play services' com.google.android.gms.games.multiplayer.Participant: a player in a room.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

public interface Participant
{
	String getParticipantId();

	/**
	 * null when the player has no picture.
	 */
	Uri getIconImageUri();
}
