/*
 * Holds two public, mutable float coordinates set by its constructor.
 */
package com.solmerex.base;

public class XY
{
	public float x;
	public float y;
	
	public XY(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
}
