// Stand-in for Google Play services' com.google.android.gms.games.multiplayer.realtime.RealTimeMessage: a message from
// another participant. The stand-in's rooms never have another participant, so none is ever delivered.
package com.google.android.gms.games.multiplayer.realtime;

public final class RealTimeMessage
{
	private final byte[] mMessageData;

	RealTimeMessage(byte[] messageData)
	{
		mMessageData = messageData;
	}

	public byte[] getMessageData()
	{
		return mMessageData;
	}
}
