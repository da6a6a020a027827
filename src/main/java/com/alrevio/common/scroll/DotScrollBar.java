/*
 * Draws a row of dots, one per entry, centered horizontally on the bar. The current index uses the
 * on image, any other index below the special index uses the special image, and the rest use the
 * off image. The gap between dots shrinks when dots at the maximum gap would not fit the bar
 * width.
 */
package com.alrevio.common.scroll;

import com.solmerex.base.BaseObject;
import com.solmerex.base.XYWH;
import com.solmerex.base.XYWHi;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;

public class DotScrollBar extends BaseObject {
	private int iTotalCount;
	private int iNowIndex;
	private int iSpecailIndex;
	
	private Gl2dImage mImgOn;
	private Gl2dImage mImgOff;
	private Gl2dImage mSpecailImg;
	
	private int iMaxGap;
	
	public DotScrollBar(int x, int y, int w, int h) {
		super.Set(x, y, w, h);
	}
	
	@Override
	public void Release() {
		mImgOn = null;
		mImgOff = null;
		mSpecailImg = null;
		super.Release();
	}
	
	public void setTotalCount(int count) {
		iTotalCount = count;
	}
	
	public void setDotImage(Gl2dImage img_on, Gl2dImage img_off) {
		mImgOn = img_on;
		mImgOff = img_off;
	}
	
	public void setMaxDotGap(int max) {
		iMaxGap = max;
	}
	
	public void setNowIndex(int index) {
		iNowIndex = index;
	}
	
	public void setSpecial(int index, Gl2dImage img) {
		iSpecailIndex = index;
		mSpecailImg = img;
	}
	
	private float calGap() {
		XYWHi xywh = GetScreenXYWHi();
		
		// The width at full gap is n dots plus n-1 gaps; if the bar is narrower, the gap is
		// recomputed so that n dots fill it exactly. Example: 5 dots of width 10 with gap 8 need
		// 82, so a bar 70 wide gives (70 - 50) / 4 = 5.
		float w = iTotalCount * (mImgOn.mWidth + iMaxGap) - iMaxGap;
		float gap = iMaxGap;
		if (xywh.W < w) {
			gap = (xywh.W - iTotalCount * mImgOn.mWidth) / (iTotalCount - 1);
		}
		
		return gap;
	}
	
	@Override
	public synchronized void Draw(Gl2dDraw gl2ddraw) {
		XYWH xywh = GetScreenXYWH();
		int GAP_SIZE = 6;
		
		// -1: texture not loaded yet
		if (mImgOn != null)				if(mImgOn.mTexture == -1)				mImgOn.Load();
		if (mImgOff != null)			if(mImgOff.mTexture == -1)				mImgOff.Load();
		if (mSpecailImg != null)			if (mSpecailImg.mTexture == -1)	mSpecailImg.Load();
		
		float gap = calGap();
		
		// total width of all dots(with gaps)
		float w = iTotalCount * (mImgOn.mWidth + iMaxGap) - iMaxGap;
		
		for (int i = 0; i < iTotalCount; i++) {
			// The start x centers the full-gap width w, and each next dot steps by dot width plus
			// the computed gap; each image is then drawn centered on that point and shifted by
			// GAP_SIZE.
			float x = xywh.X + xywh.HalfW - w/2 + (mImgOn.mWidth + gap) * i;
			float y = xywh.Y;
			
			// The current index wins over the special range. iSpecailIndex starts at 0, so no dot
			// uses the special image until setSpecial is called, while mImgOn must always be set
			// because its size is read for every dot.
			if (i == iNowIndex) {
				gl2ddraw.DrawImageScale(mImgOn, x - mImgOn.mWidth/2 + GAP_SIZE, y - mImgOn.mHeight/2 + GAP_SIZE, mImgOn.mWidth, mImgOn.mHeight
						, 0, 0, 0, 9999, 9999);
			}
			else if (iSpecailIndex > i) {
				gl2ddraw.DrawImageScale(mSpecailImg, x - mSpecailImg.mWidth/2 + GAP_SIZE, y - mSpecailImg.mHeight/2 + GAP_SIZE, mSpecailImg.mWidth, mSpecailImg.mHeight
						, 0, 0, 0, 9999, 9999);
			}
			else {
				gl2ddraw.DrawImageScale(mImgOff, x - mImgOff.mWidth/2 + GAP_SIZE, y - mImgOff.mHeight/2 + GAP_SIZE, mImgOff.mWidth, mImgOff.mHeight
						, 0, 0, 0, 9999, 9999);
			}
			
		}
		
		super.Draw(gl2ddraw);
	}
}
