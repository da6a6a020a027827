/*
 * Holds a segment as start and end XY points. Both Set overloads write into the existing points
 * instead of replacing them, so XY references taken from sp or ep stay valid.
 */
package com.solmerex.base;

public class Line
{
	public XY sp;	// Start Point
	public XY ep;	// End Point
	
	public Line(float xs, float ys, float xe, float ye)
	{
		sp = new XY(xs, ys);
		ep = new XY(xe, ye);
	}
	
	public void Set(Line edge)
	{
		sp.x = edge.sp.x;
		sp.y = edge.sp.y;
		ep.x = edge.ep.x;
		ep.y = edge.ep.y;
	}
	
	public void Set(float xs, float ys, float xe, float ye)
	{
		sp.x = xs;
		sp.y = ys;
		ep.x = xe;
		ep.y = ye;
	}
	
	public void Release()
	{
		sp = null;
		ep = null;
	}
}
