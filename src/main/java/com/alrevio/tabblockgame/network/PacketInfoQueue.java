package com.alrevio.tabblockgame.network;

public class PacketInfoQueue
{
	private int Head, Tail, Length;

	private PacketInfo[] Value;

	/**
	 * Creates a ring buffer with the given number of slots.
	 */
	public PacketInfoQueue(int length)
	{
		Length = length;

		Value = new PacketInfo[length];
	}

	public void Release()
	{
		if(Value != null)
		{
			for(int i = 0; i < Value.length; i++)
			{
				if(Value[i] != null)
					Value[i] = null;
			}

			Value = null;
		}
	}

	/**
	 * Enqueues a packet, dropping the oldest one when the buffer is full.
	 */
	public void Put(PacketInfo pVal)
	{
		// One slot always stays empty so that full and empty differ; with Length 4 at most 3
		// packets fit, and a fourth drops the oldest.
		if((Tail + 1) % Length == Head)
			Get();

		Value[Tail] = pVal;

		Tail++;

		if(Tail >= Length)
			Tail = 0;
	}

	/**
	 * @return the oldest packet, or null when the queue is empty
	 */
	public PacketInfo Get()
	{
		PacketInfo info;

		// Equal indices mean the queue is empty.
		if(Head == Tail)
		{
			info = null;
		}
		else
		{
			info = Value[Head];

			Head++;

			if(Head >= Length)
				Head = 0;
		}

		return info;
	}

	public boolean ExistPacket(int pPacketId)
	{
		int head, tail;

		head = Head;
		tail = Tail;

		while(head != tail)
		{
			if(Value[head].mPacketId == pPacketId)
				return true;

			head++;

			if(head >= Length)
				head = 0;
		}

		return false;
	}

	public boolean IsOldPacket(int pPacket, int pPacketId, int pObjectNetworkId)
	{
		int head, tail;

		head = Head;
		tail = Tail;

		while(head != tail)
		{
			// True when a queued entry for the same packet and object has an id at or above
			// pPacketId.
			if(Value[head].mPacket == pPacket &&
					Value[head].mPacketId >= pPacketId &&
					Value[head].mObjectNetworkId == pObjectNetworkId)
			{
				return true;
			}

			head++;

			if(head >= Length)
				head = 0;
		}

		return false;
	}
}
