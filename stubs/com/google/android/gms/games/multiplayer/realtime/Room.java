// Stand-in for Google Play services' com.google.android.gms.games.multiplayer.realtime.Room: a real-time room.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public interface Room
{
	String getRoomId();

	String getCreatorId();

	ArrayList<Participant> getParticipants();
}
