/*
 * Callbacks through which GoogleRealtimeMultiplayer reports room-creation results, readiness,
 * peers connecting or leaving, and declined invitations to game code.
 */
package com.alrevio.tabblockgame.googlerealtimemultiplayer;

import android.net.Uri;

public interface GoogleRealtimeMultiplayerListener
{
	public void onRoomCreate(boolean success);
	public void onRoomReady();
	public void onPlayerConnected(String participantid, Uri iconuri);
	public void onPlayerDisconnected(String participantid);
	public void onInviteDeclined(String participantid);
}
