package com.solmerex.base;

/**
 * The int form of a screen rect, filled by BaseObject.GetScreenXYWHi.
 */
public class XYWHi
{
	public int X;
	public int Y;
	public int W;
	public int H;
	public int HalfW;
}
