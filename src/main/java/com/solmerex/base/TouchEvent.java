package com.solmerex.base;

/**
 * One touch. mAction: 0 down, 1 up, 2 move. BaseGame turns mX, mY, mPrevX and mPrevY from surface
 * pixels into base units before the tree sees them.
 */
public class TouchEvent
{
	public int mAction;
	public int mKey;
	public int mX;
	public int mY;
	public int mPrevX;
	public int mPrevY;
	public int mRawX;
	public int mRawY;
	public int mScreenWidth;
	public int mScreenHeight;
	
	public TouchEvent()
	{
	}
}
