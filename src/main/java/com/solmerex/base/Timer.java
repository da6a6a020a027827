package com.solmerex.base;

/**
 * A one-shot wall-clock timer owned by a BaseObject (see BaseObject.AddTimer). It fires in its
 * owner's Step once System.currentTimeMillis() reaches the end time.
 */
public class Timer
{
	BaseObject mOwner;
	int mID;
	long mEndTime;
	TimerListener mListener;
	
	Timer(BaseObject owner, long ms, int id, TimerListener listener)
	{
		mOwner = owner;
		mID = id;
		mEndTime = System.currentTimeMillis() + ms;
		mListener = listener;
	}
	
	public long GetEndTime()
	{
		return mEndTime;
	}
	
	/**
	 * Cancels the timer: the owner drops it, so GetTimer returns null for its id.
	 */
	public void Release()
	{
		if (mOwner != null)
		{
			mOwner.RemoveTimer(this);
			mOwner = null;
		}
		mListener = null;
	}
}
