/*
 * Fixed-capacity FIFO queue of byte arrays. Add appends at the tail and refuses when the queue is
 * full or released; Get takes the head and shifts the rest one slot left. After Release, capacity
 * is zero, so Add returns false and Get returns null.
 */
package com.alrevio.tabblockgame.googlerealtimemultiplayer;

public class NetworkData
{
	private int     mDataCount = 0;
	private int     mDataMaxCount;
	private byte[][] mData;

	public NetworkData(int maxcount)
	{
		mDataMaxCount = maxcount;
		mData         = new byte[mDataMaxCount][];
	}

	public void Release()
	{
		if(mData != null)
		{
			for(int i=0; i < mDataMaxCount; i++)
				mData[i] = null;

			mData = null;
		}

		mDataCount = 0;
		mDataMaxCount = 0;
	}

	public boolean Add(byte[] data)
	{
		if(mData == null)
			return false;

		if(mDataCount >= mDataMaxCount)
			return false;

		mData[mDataCount] = data;
		mDataCount++;

		return true;
	}

	public byte[] Get()
	{
		if(mData == null)
			return null;

		if(mDataCount <= 0)
			return null;

		// Example: a queue holding [A, B, C] returns A and leaves [B, C, null] with a count of 2.
		byte[] data   = mData[0];

		mDataCount--;
		int i = 0;

		for(i=0; i < mDataCount; i++)
			mData[i] = mData[i+1];

		mData[mDataCount] = null;

		return data;
	}
}
