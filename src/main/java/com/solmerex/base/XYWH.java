package com.solmerex.base;

/**
 * A float rect. HalfW and HalfH are kept at half the size by the constructor and Set.
 */
public class XYWH
{
	public float X;
	public float Y;
	public float W;
	public float H;
	public float HalfW;
	public float HalfH;
	
	public XYWH()
	{
	}
	
	public XYWH(float x, float y, float w, float h)
	{
		Set(x, y, w, h);
	}
	
	public void Set(float x, float y, float w, float h)
	{
		X = x;
		Y = y;
		W = w;
		H = h;
		HalfW = w / 2;
		HalfH = h / 2;
	}
}
