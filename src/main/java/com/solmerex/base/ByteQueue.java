package com.solmerex.base;

import com.solmerex.wipi.WipiTools;

/**
 * A byte buffer written from the front (mOffset) and read from the front (mGetOffset), in the
 * WipiTools layout: little-endian int (4 bytes), long (8), float (4), boolean (1 byte, 0 or 1),
 * and a String as its EUC-KR byte length n (int), the n bytes and a 0 byte, 5 + n bytes in all
 * (StaticTools.getBufferLength). A null String is written as n = 0.
 */
public class ByteQueue
{
	public byte[] mBuffer;
	public int mBufferSize;
	public int mOffset;
	public int mGetOffset;
	
	/**
	 * An empty queue of exactly capacity bytes; GetBuffer returns all of them.
	 */
	public ByteQueue(int capacity)
	{
		mBuffer = new byte[capacity];
		mBufferSize = capacity;
		mOffset = 0;
		mGetOffset = 0;
	}
	
	/**
	 * Wraps data for reading from its start; it counts as fully written.
	 */
	public ByteQueue(byte[] data)
	{
		mBuffer = data;
		mBufferSize = data.length;
		mOffset = data.length;
		mGetOffset = 0;
	}
	
	public void Add(int value)
	{
		WipiTools.IntToByteArray(mBuffer, value, mOffset);
		mOffset += 4;
	}
	
	public void Add(long value)
	{
		WipiTools.LongToByteArray(mBuffer, value, mOffset);
		mOffset += 8;
	}
	
	public void Add(float value)
	{
		WipiTools.FloatToByteArray(mBuffer, value, mOffset);
		mOffset += 4;
	}
	
	public void Add(boolean value)
	{
		mBuffer[mOffset] = (byte)(value ? 1 : 0);
		mOffset += 1;
	}
	
	public void Add(String value)
	{
		// The bytes go in after the length field, which is then filled with their count.
		int len = WipiTools.StringToByteArray(value, mBuffer, mOffset + 4);
		WipiTools.IntToByteArray(mBuffer, len, mOffset);
		mOffset += 4 + len + 1;
	}
	
	public int GetInt()
	{
		int value = WipiTools.GetIntFromByteArray(mBuffer, mGetOffset);
		mGetOffset += 4;
		return value;
	}
	
	public long GetLong()
	{
		long value = WipiTools.GetLongFromByteArray(mBuffer, mGetOffset);
		mGetOffset += 8;
		return value;
	}
	
	public float GetFloat()
	{
		float value = WipiTools.GetFloatFromByteArray(mBuffer, mGetOffset);
		mGetOffset += 4;
		return value;
	}
	
	public boolean GetBoolean()
	{
		boolean value = mBuffer[mGetOffset] != 0;
		mGetOffset += 1;
		return value;
	}
	
	/**
	 * A length of 0 (an empty or a null String when written) reads back as "".
	 */
	public String GetString()
	{
		int len = GetInt();
		String value = WipiTools.GetStringFromByteArray(mBuffer, mGetOffset, len);
		mGetOffset += len + 1;
		return value;
	}
	
	public byte[] GetBuffer()
	{
		return mBuffer;
	}
	
	public int GetOffset()
	{
		return mOffset;
	}
	
	public int GetDataSize()
	{
		return mOffset;
	}
	
	public void Clear()
	{
		mOffset = 0;
		mGetOffset = 0;
	}
	
	public void Release()
	{
		mBuffer = null;
		mBufferSize = 0;
		mOffset = 0;
		mGetOffset = 0;
	}
}
