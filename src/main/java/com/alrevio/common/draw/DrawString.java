/*
 * Draws a text string at the node's position. set keeps the requested bounds in iPrevX to iPrevH.
 * When DynamicDraw finds a zero size, it measures the text at iFontSize, shifts the position by
 * the anchor and stores the measured bounds with Set. Later frames then skip measuring until
 * changeString restores the requested bounds.
 */
package com.alrevio.common.draw;

import android.graphics.Typeface;

import com.solmerex.base.IconImageList;
import com.solmerex.base.XYWHi;
import com.solmerex.gl2d.Gl2dDraw;
import com.alrevio.common.ColorData;

public class DrawString extends Drawable
{
	private String strText;
	private int iAnchor;
	private int iX;
	private int iY;
	private int iW;
	private int iH;
	private int iColor;
	private int iFontSize;
	private int iPrevX;
	private int iPrevY;
	private int iPrevW;
	private int iPrevH;
	private Typeface mTf;
	private IconImageList pIconImageList;

	private ColorData mColor;

	public DrawString(String str, int x, int y, int anchor, int color,
			int fontsize)
	{
		super.Set(x, y, 0, 0);
		set(str, x, y, 0, 0, anchor, color, fontsize, null);
	}

	public DrawString(String str, int x, int y, int w, int h, int anchor,
			int color, int fontsize)
	{
		super.Set(x, y, w, h);
		set(str, x, y, w, h, anchor, color, fontsize, null);
	}

	public void set(String str, int x, int y, int w, int h, int anchor,
			int color, int fontsize, IconImageList pImage)
	{
		// A copy of str is stored; a null str makes the String constructor throw
		// NullPointerException.
		strText = new String(str);
		iPrevX = x;
		iPrevY = y;
		iPrevW = w;
		iPrevH = h;

		iX = 0;
		iY = 0;
		iW = 0;
		iH = 0;
		iAnchor = anchor;

		iColor = color;
		iFontSize = fontsize;
		pIconImageList = pImage;
	}

	public void Release()
	{
		if(strText != null)
			strText = null;
		mColor = null;
		mTf = null;
		super.Release();
	}

	/**
	 * Restoring the requested bounds matters when they were 0 by 0, because the next draw then
	 * measures the new text instead of reusing the old size.
	 */
	public void changeString(String str)
	{
		if(strText != null)
		{
			strText = null;
		}
		strText = new String(str);
		super.Set(iPrevX, iPrevY, iPrevW, iPrevH);
	}

	public void setColorData(ColorData cd)
	{
		mColor = cd;
	}

	public void setTypeface(Typeface tf)
	{
		mTf = tf;
	}

	public synchronized void DynamicDraw(Gl2dDraw gl2ddraw)
	{
		if(strText != null)
		{
			XYWHi xywh = GetScreenXYWHi();

			// no size given: measure the text and apply the anchor
			if(xywh.W == 0 && xywh.H == 0)
			{
				gl2ddraw.SetFontSize(iFontSize);
				iX = (int) GetXYWH().X;
				iY = (int) GetXYWH().Y;
				iW = gl2ddraw.GetTextWidth(strText, 99999.0F, 99999.0F);
				iH = gl2ddraw.GetTextHeight(strText, iW, 99999.0F);

				// These are the same anchor rules as DrawImage.init: for example, width 80 with
				// bit 0x8 moves x from 100 to 20.
				if(((iAnchor & 0x10)) == 0x10)
					iX -= iW / 2;
				if(((iAnchor & 0x20)) == 0x20)
					iY -= iH / 2;
				if(((iAnchor & 0x8)) == 0x8)
					iX -= iW;
				if(((iAnchor & 0x2)) == 0x2)
					iY -= iH;

				super.Set(iX, iY, iW, iH);
			}
			if(mColor != null)
				mColor.setDraw(gl2ddraw);

			// Read again because the Set above may have changed the bounds.
			xywh = GetScreenXYWHi();

			if(mTf != null)
				gl2ddraw.SetTTF(mTf);

			gl2ddraw.SetColor(iColor);
			gl2ddraw.SetFontSize(iFontSize);
			gl2ddraw.DrawText(strText, xywh.X, xywh.Y, iAnchor, xywh.W,
					xywh.H, 0, 0, pIconImageList);

			if(mColor != null)
				mColor.resetDraw(gl2ddraw);
		}

		super.DynamicDraw(gl2ddraw);
	}
}
