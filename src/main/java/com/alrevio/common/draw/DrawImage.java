/*
 * Draws one image node in the Drawable tree. When an image is held, DynamicDraw draws it through
 * Gl2dDraw, setting alpha, flip, rotation and colour first and resetting them afterwards. When no
 * image is held but a VertexPackage is, put queues a quad into that package instead. init converts
 * anchor flags into a top-left position before storing the bounds.
 */
package com.alrevio.common.draw;

import com.solmerex.base.DynamicObject;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;
import com.solmerex.gl2d.VertexPackage;
import com.alrevio.common.ColorData;

public class DrawImage extends Drawable
{
	private Gl2dImage	mImg;
	private int			iAlpha;
	private int			iSrcX;
	private int			iSrcY;
	private int			iSrcW;
	private int			iSrcH;
	private boolean		bFlipH;
	private boolean		bFlipV;
	private float		fAngle;
	private ColorData	mColor;

	// for hotspot
	private boolean		bHotspot;
	private int			iHotspotX;
	private int			iHotsoptY;

	private VertexPackage mVertexPackage;
	private DynamicObject mScaleParent;
	private int           mVertexOffset;
	
	public DrawImage(Gl2dImage img, float x, float y, float w, float h, int anchor, int alpha)
	{
		super();
		init(img, x, y, w, h, anchor, alpha);
	}
	
	/**
	 * Anchor bits move the point to the top-left corner: 0x10 and 0x8 shift x by half or all of
	 * the width, and 0x20 and 0x2 shift y the same way. For example, x 200, w 100 and anchor 0x10
	 * give x 150. Calling init again also discards any earlier setSrcPos.
	 */
	public void init(Gl2dImage img, float x, float y, float w, float h, int anchor, int alpha)
	{
		if(((anchor & 0x10)) == 0x10)
			x -= w / 2;
		if(((anchor & 0x20)) == 0x20)
			y -= h / 2;
		if(((anchor & 0x8)) == 0x8)
			x -= w;
		if(((anchor & 0x2)) == 0x2)
			y -= h;

		super.Set(x, y, w, h);
		mImg = img;
		iAlpha = alpha;
		iSrcX = 0;
		iSrcY = 0;
		iSrcW = 9999;
		iSrcH = 9999;
	}

	public void setAlpha(int alpha)
	{
		iAlpha = alpha;
	}

	public void setSrcPos(int x, int y, int w, int h)
	{
		iSrcX = x;
		iSrcY = y;
		iSrcW = w;
		iSrcH = h;
	}

	/**
	 * The previous ColorData is released before the new one is stored.
	 */
	public void setColorData(ColorData cd)
	{
		if(mColor != null)
		{
			mColor.release();
			mColor = null;
		}
		mColor = cd;
	}

	public synchronized void DynamicDraw(Gl2dDraw gl2ddraw)
	{		
		XYWH xywh = GetScreenXYWH();
		
		if(mImg != null)
		{
			if(iAlpha < 255)
				gl2ddraw.SetAlpha(iAlpha);

			if(bFlipH)
				gl2ddraw.SetFlipH();

			if(bFlipV)
				gl2ddraw.SetFlipV();

			if(fAngle != 0)
				gl2ddraw.SetRotate(fAngle);

			if(mColor != null)
				mColor.setDraw(gl2ddraw);

			// The hotspot is set on the image for this one draw only and is cleared right after
			// it.
			if(bHotspot)
				mImg.SetHotspot(iHotspotX, iHotsoptY, 0);

			gl2ddraw.DrawImageScale(mImg, xywh.X, xywh.Y, xywh.W,
					xywh.H, 0, iSrcX, iSrcY, iSrcW, iSrcH);
			
			if(bHotspot)
				mImg.ResetHotspot();
			
			gl2ddraw.ResetRotate();
			
			gl2ddraw.ResetFlipH();
			gl2ddraw.ResetFlipV();
			gl2ddraw.ResetAlpha();

			if(mColor != null)
				mColor.resetDraw(gl2ddraw);
		}
		else if(mVertexPackage != null)
		{
			put(gl2ddraw);
		}
		super.DynamicDraw(gl2ddraw);
	}

	public void put(Gl2dDraw gl2ddraw)
	{
		XYWH screen_xywh = GetScreenXYWH();
		XYWH xywh = GetXYWH();
		
		float scale_w = 1;
		float scale_h = 1;
		
		float scale_x = 0;
		float scale_y = 0;
		
		if(mScaleParent != null)
		{
			scale_w = mScaleParent.GetScaleX();
			scale_h = mScaleParent.GetScaleY();
			
			// This offset keeps the parent's scaling centred: a parent 200 wide at scale 0.5 gives
			// (200 - 100) / 2 = 50.
			scale_x = (mScaleParent.GetScreenW() - mScaleParent.GetScreenW()*scale_w)/2;
			scale_y = (mScaleParent.GetScreenH() - mScaleParent.GetScreenH()*scale_h)/2;
		}
		
		float xywh_w = xywh.W * scale_w;
		float xywh_h = xywh.H * scale_h;
		
		// Screen x minus local x, plus the offset and the scaled local x. For example, screen 240,
		// local 40, offset 50 and scale 0.5 give 240 - 40 + 50 + 20 = 270.
		float xywh_x = screen_xywh.X - xywh.X + scale_x + xywh.X*scale_w;
		float xywh_y = screen_xywh.Y - xywh.Y + scale_y + xywh.Y*scale_h;
		
		float rotate = 0;
		
		if(fAngle != 0)
			rotate = (int)fAngle;
		
		float alpha = 1;
		// An iAlpha of 0 leaves alpha at 1; any other value maps into 0..1, so 128 gives about
		// 0.50.
		if(iAlpha != 0)
			alpha = iAlpha/255f;
		
		int   color = 0xffffff;
		if(mColor != null)
			color = mColor.getColorMultiply();
		
		XYWH  texcoord = mVertexPackage.GetTextureOffsetXYWH(mVertexOffset);

		mVertexPackage.Put(xywh_x, xywh_y, 0, xywh_w, xywh_h, 0,
				texcoord.X, texcoord.Y, texcoord.W , texcoord.H, rotate, color, alpha);
	}
}
