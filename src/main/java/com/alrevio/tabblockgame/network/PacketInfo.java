/*
 * Holds three ints set once by the constructor: a packet value, a packet id and an object network
 * id.
 */
package com.alrevio.tabblockgame.network;

public class PacketInfo {
	public int mPacket;
	public int mPacketId;
	public int mObjectNetworkId;
	
	public PacketInfo(int packet, int packetId, int objectNetworkId)
	{
		mPacket = packet;
		mPacketId = packetId;
		mObjectNetworkId = objectNetworkId;
	}
}
