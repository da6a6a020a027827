/*
 * Each draw sets the stored colour and font size on Gl2dDraw, then passes the text, anchor and
 * icon list with the screen rect.
 */
package com.solmerex.base;

import com.solmerex.gl2d.Gl2dDraw;

/**
 * Text laid out in its rect by Gl2dDraw.DrawText, placed by the anchor bits, with optional inline
 * icons ("$#n").
 */
public class TextArea extends DynamicObject
{
	private String mText;
	private int mAnchor;
	private int mColor;
	private int mFontSize;
	private IconImageList mIconImageList;
	
	public TextArea(float x, float y, float w, float h, String text, int anchor, int color, int fontsize)
	{
		// Same as the full constructor, with a null icon list.
		this(x, y, w, h, text, anchor, color, fontsize, null);
	}
	
	public TextArea(float x, float y, float w, float h, String text, int anchor, int color, int fontsize, IconImageList list)
	{
		super(x, y, w, h);
		mText = text;
		mAnchor = anchor;
		mColor = color;
		mFontSize = fontsize;
		mIconImageList = list;
	}
	
	public void DynamicDraw(Gl2dDraw gl2ddraw)
	{
		// With null text nothing of its own is drawn, but the base class still draws.
		if (mText != null)
		{
			XYWH xywh = GetScreenXYWH();
			gl2ddraw.SetColor(mColor);
			gl2ddraw.SetFontSize(mFontSize);
			gl2ddraw.DrawText(mText, xywh.X, xywh.Y, mAnchor, xywh.W, xywh.H, 0, 0, mIconImageList);
		}
		
		super.DynamicDraw(gl2ddraw);
	}
}
