/*
 * Draws a filled or outlined rectangle at the node's screen bounds with a fixed colour and alpha.
 */
package com.alrevio.common.draw;

import com.solmerex.base.XYWHi;
import com.solmerex.gl2d.Gl2dDraw;

public class DrawRect extends Drawable
{
	private int iType;
	
	private int iColor;
	private int iAlpha;

	public DrawRect(int x, int y, int w, int h, int color, int alpha, int type)
	{
		super.Set(x, y, w, h);
		iType = type;

		iColor = color;
		
		iAlpha = alpha;
	}
	
	public void setAlpha(int alpha)
	{
		iAlpha = alpha;
	}

	public synchronized void DynamicDraw(Gl2dDraw gl2ddraw)
	{
		XYWHi xywh = GetScreenXYWHi();

		gl2ddraw.SetColor(iColor);
		gl2ddraw.SetAlpha(iAlpha);
		// Type 1 fills the rectangle; every other value draws only the outline.
		if(iType == 1)
			gl2ddraw
					.FillRect(xywh.X, xywh.Y, xywh.W, xywh.H);
		else
			gl2ddraw.DrawRect(xywh.X, xywh.Y, xywh.W,
				xywh.H);
		gl2ddraw.ResetAlpha();

		super.DynamicDraw(gl2ddraw);
	}
}
