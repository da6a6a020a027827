/*
 * Renders an integer as image digits by choosing one StaticNumber routine per frame from iType. It
 * passes that routine the stored images, gaps, anchor and the node's screen position. set replaces
 * every layout field at once, and setAlpha and setColorData adjust the look afterwards.
 * DynamicDraw applies colour and alpha before the switch and undoes both after it. Types 4 and 9
 * treat lCount as a target time and draw the time that remains.
 */
package com.alrevio.common.draw;

import com.solmerex.base.DynamicObject;
import com.solmerex.base.XYWHi;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;
import com.solmerex.gl2d.VertexPackage;
import com.alrevio.common.ColorData;
import com.alrevio.common.StaticNumber;
import com.alrevio.common.Times;

public class DrawNumber extends Drawable
{
	private Gl2dImage[] mImgNumber;
	private Gl2dImage   mImgText1;
	private Gl2dImage   mImgText2;
	private int			iSize;
	private int			iAnchor;
	private int			iType;
	private int			iNumGap;
	private int			iTextGap;
	private int			iCommaGap;
	private int			iAlpha;
	private int			iFillCount;

	private long		lCount;

	// for number pointer
	private int			iPoint_pos;
	private ColorData	mColor;

	// for vertex
	private VertexPackage mVertexPackage;
	private int           mVertexNumberOffset;
	private DynamicObject mScaleParent;
	
	// Type
	// 1 : static number
	// 2 : number + text
	// 3 : text + number
	// 4 : time

	public DrawNumber(int type, long num, Gl2dImage[] img_number,
			Gl2dImage img_text1, Gl2dImage img_text2, int fillcount, int x,
			int y, int ancher, int iSize, int num_gap, int text_gap, int comma_gap)
	{
		super();
		set(type, num, 0, img_number, img_text1, img_text2, fillcount, x, y, 0, 0, ancher, iSize, num_gap,
				text_gap, comma_gap);
	}

	/**
	 * w and h go to Set unadjusted, and the anchor is only forwarded to StaticNumber. iAlpha
	 * returns to 0xff, so a value from an earlier setAlpha does not survive a new set.
	 */
	public void set(int type, long num, int pos, Gl2dImage[] img_number,
			Gl2dImage img_text1, Gl2dImage img_text2, int fillcount, int x,
			int y, int w, int h, int ancher, int size, int num_gap,
			int text_gap, int comma_gap)
	{
		Set(x, y, w, h);

		iType = type;
		lCount = num;
		iPoint_pos = pos;
		mImgNumber = img_number;
		mImgText1 = img_text1;
		mImgText2 = img_text2;
		iAnchor = ancher;
		iAlpha = 0xff;
		iSize = size;
		iNumGap = num_gap;
		iTextGap = text_gap;
		iCommaGap = comma_gap;

		iFillCount = fillcount;
	}

	public void Release()
	{
		mImgNumber = null;
		mImgText1 = null;
		mImgText2 = null;
		mColor = null;
		super.Release();
	}

	public void setAlpha(int alpha)
	{
		iAlpha = alpha;
	}

	/**
	 * The ColorData held before is replaced without being released, unlike in DrawImage.
	 */
	public void setColorData(ColorData cd)
	{
		mColor = cd;
	}

	public synchronized void DynamicDraw(Gl2dDraw gl2ddraw)
	{
		XYWHi xywh = GetScreenXYWHi();
		
		if(mColor != null)
			mColor.setDraw(gl2ddraw);

		// Alpha is pushed only when it is below 255, but ResetAlpha runs after every draw.
		if(iAlpha < 255)
			gl2ddraw.SetAlpha(iAlpha);

		switch(iType)
		{
		case 1: // static number
			// The vertex-package path exists only for type 1 and is used only when no digit images
			// are set.
			if(mImgNumber != null)
			{
				StaticNumber.DrawNumber(gl2ddraw, lCount, mImgNumber, xywh.X,
						xywh.Y, iAnchor, iSize, iNumGap);
			}
			else if(mVertexPackage != null)
			{
				
				StaticNumber.DrawNumber(lCount, mVertexPackage, mVertexNumberOffset, xywh.X,
						xywh.Y, iAnchor, iSize, iNumGap, mScaleParent);
			}
			break;
		case 2: // number + text
			if(mImgText1 != null)
			{
				StaticNumber.DrawNumberPost(gl2ddraw, lCount, mImgNumber,
						mImgText1, xywh.X, xywh.Y, iAnchor, iSize, iNumGap,
						iTextGap);
			}
			break;
		case 3: // text + number
			if(mImgText1 != null)
			{
				StaticNumber.DrawNumberPre(gl2ddraw, lCount, mImgNumber,
						mImgText1, xywh.X, xywh.Y, iAnchor, iSize, iNumGap,
						iTextGap);
			}
			break;
		case 4: // time
			if(mImgText1 != null)
			{
				// lCount is a target timestamp here, and the remaining time is drawn; it becomes
				// negative once that time has passed.
				long time = lCount - Times.getNowTime();
				StaticNumber.DrawTimeImage(gl2ddraw, time, mImgNumber,
						mImgText1, xywh.X, xywh.Y, iAnchor, iSize, iNumGap,
						iTextGap);
			}
			break;
		case 5: // 1, 000, 000
			if(mImgText1 != null)
			{
				StaticNumber.DrawNumberComma(gl2ddraw, lCount, mImgNumber,
						mImgText1, xywh.X, xywh.Y, iAnchor, iSize, iNumGap,
						iTextGap);
			}
			break;
		case 6:
			// The routine depends on which text images are present. With both, DrawNumberCommaPre
			// is used with iCommaGap. With only text1, the plain comma form is used. With only
			// text2, text2 goes to DrawNumberPre in text1's place. With neither, nothing is drawn.
			if(mImgText1 != null && mImgText2 != null)
			{
				StaticNumber.DrawNumberCommaPre(gl2ddraw, lCount, mImgNumber,
						mImgText1, mImgText2, xywh.X, xywh.Y, iAnchor, iSize,
						iNumGap, iTextGap, iCommaGap);
			}
			else if(mImgText1 != null && mImgText2 == null)
			{
				StaticNumber.DrawNumberComma(gl2ddraw, lCount, mImgNumber,
						mImgText1, xywh.X, xywh.Y, iAnchor, iSize, iNumGap,
						iTextGap);
			}
			else if(mImgText1 == null && mImgText2 != null)
			{
				StaticNumber.DrawNumberPre(gl2ddraw, lCount, mImgNumber,
						mImgText2, xywh.X, xywh.Y, iAnchor, iSize, iNumGap,
						iTextGap);
			}
			break;
		case 7: // number pointer
			// iPoint_pos comes only from set, and the constructor passes 0.
			StaticNumber.DrawPointNumber(gl2ddraw, lCount, iPoint_pos,
					mImgNumber, mImgText1, xywh.X, xywh.Y, iAnchor, iSize, iNumGap,
					iTextGap);
			break;
		case 8: // filled number
			StaticNumber.DrawNumberFilled(gl2ddraw, lCount, mImgNumber,
					iFillCount, xywh.X, xywh.Y, iAnchor, iSize, iNumGap);
			break;
		case 9: // time, sec 없다.
			if(mImgText1 != null)
			{
				long time = lCount - Times.getNowTime();
				StaticNumber.DrawTimeHourImage(gl2ddraw, time, mImgNumber,
						mImgText1, xywh.X, xywh.Y, iAnchor, iSize, iNumGap,
						iTextGap);
			}
			break;
		}

		gl2ddraw.ResetAlpha();

		if(mColor != null)
			mColor.resetDraw(gl2ddraw);

		super.DynamicDraw(gl2ddraw);
	}
}
