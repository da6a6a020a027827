package com.solmerex.base;

import com.solmerex.gl2d.Gl2dDraw;

/**
 * A filled rect in one colour and alpha, e.g. a dimming backdrop.
 */
public class Rectangle extends DynamicObject
{
	private int mColor;
	private int mAlpha;
	
	public Rectangle(float x, float y, float w, float h, int color, int alpha)
	{
		super(x, y, w, h);
		mColor = color;
		mAlpha = alpha;
	}
	
	public void DynamicDraw(Gl2dDraw gl2ddraw)
	{
		XYWH xywh = GetScreenXYWH();
		gl2ddraw.SetColor(mColor);
		gl2ddraw.SetAlpha(mAlpha);
		gl2ddraw.FillRect(xywh.X, xywh.Y, xywh.W, xywh.H);
		gl2ddraw.ResetAlpha();
		
		super.DynamicDraw(gl2ddraw);
	}
}
