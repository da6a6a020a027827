package com.solmerex.base;

import java.util.HashMap;

/**
 * A fixed-size queue of touches: the UI thread adds, the GL thread takes them out in Step. When
 * full, the oldest touch is dropped. Each touch carries the previous point of the same pointer
 * (key): on a down that is the touch point itself.
 */
public class TouchEventList
{
	private TouchEvent[] mList;
	private int mStart;
	private int mCount;
	private HashMap<Integer, int[]> mLastPoint;
	
	public TouchEventList(int capacity)
	{
		mList = new TouchEvent[capacity];
		for (int i = 0; i < capacity; i++)
		{
			mList[i] = new TouchEvent();
		}
		mStart = 0;
		mCount = 0;
		mLastPoint = new HashMap<Integer, int[]>();
	}
	
	/**
	 * screenwidth and screenheight go into the event as they are; BaseGame sets them again in
	 * Step.
	 */
	public synchronized void Add(int action, int key, int x, int y, int rawx, int rawy, int screenwidth, int screenheight)
	{
		if (mList == null) return;
		
		if (mCount == mList.length)
		{
			mStart = (mStart + 1) % mList.length;
			mCount--;
		}
		
		int[] last = mLastPoint.get(key);
		if (action == 0 || last == null)
		{
			last = new int[] { x, y };
			mLastPoint.put(key, last);
		}
		
		TouchEvent te = mList[(mStart + mCount) % mList.length];
		te.mAction = action;
		te.mKey = key;
		te.mX = x;
		te.mY = y;
		te.mPrevX = last[0];
		te.mPrevY = last[1];
		te.mRawX = rawx;
		te.mRawY = rawy;
		te.mScreenWidth = screenwidth;
		te.mScreenHeight = screenheight;
		mCount++;
		
		last[0] = x;
		last[1] = y;
	}
	
	/**
	 * Copies the oldest touch into out and removes it. False when the queue is empty.
	 */
	public synchronized boolean Get(TouchEvent out)
	{
		if (mList == null || mCount == 0) return false;
		
		TouchEvent te = mList[mStart];
		out.mAction = te.mAction;
		out.mKey = te.mKey;
		out.mX = te.mX;
		out.mY = te.mY;
		out.mPrevX = te.mPrevX;
		out.mPrevY = te.mPrevY;
		out.mRawX = te.mRawX;
		out.mRawY = te.mRawY;
		out.mScreenWidth = te.mScreenWidth;
		out.mScreenHeight = te.mScreenHeight;
		
		mStart = (mStart + 1) % mList.length;
		mCount--;
		return true;
	}
	
	public synchronized void Clear()
	{
		mStart = 0;
		mCount = 0;
		if (mLastPoint != null) mLastPoint.clear();
	}
	
	public synchronized void Release()
	{
		mList = null;
		mLastPoint = null;
		mStart = 0;
		mCount = 0;
	}
}
