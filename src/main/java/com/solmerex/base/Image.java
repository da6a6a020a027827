/*
 * Wraps a Gl2dImage as a DynamicObject sized to the image times a scale and centred on a point.
 * DynamicDraw draws an optional shadow copy, then the image, then the base drawing; Release and
 * ClearGl2dImage drop or clear the image before passing on.
 */
package com.solmerex.base;

import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;

public class Image extends DynamicObject
{
	private float				mShadowDistance; 

	private Gl2dImage			mImage;

	public Image(Gl2dImage img, float centerx, float centery, float scale)
	{
		// The 1x1 size lasts only until Set below. For a 100x50 image at scale 2 centred on
		// (300,200), w=200 and h=100, so Set gets (200,150,200,100).
		super(centerx, centery, 1, 1);
		
		mImage = img;
		mImage.Load();
		
		float w = mImage.mWidth * scale;
		float h = mImage.mHeight * scale;
		
		Set(centerx - w / 2, centery - h / 2, w, h);
	}
	
	public void DynamicDraw(Gl2dDraw gl2d)
	{
		XYWH xywh = GetScreenXYWH();
		
		// A nonzero shadow distance first draws the image with colour multiply 0, offset by that
		// distance on both axes. The previous multiply is then restored so the real image keeps
		// its colouring.
		if (mShadowDistance != 0)
		{
			int mul = gl2d.GetColorMultiply();
			gl2d.SetColorMultiply(0);
			gl2d.DrawImageScale(mImage, xywh.X + mShadowDistance, xywh.Y + mShadowDistance, xywh.W, xywh.H, 0, 0, 0, 100000000, 100000000);
			gl2d.SetColorMultiply(mul);
		}
		
		gl2d.DrawImageScale(mImage, xywh.X, xywh.Y, xywh.W, xywh.H, 0, 0, 0, 100000000, 100000000);

		super.DynamicDraw(gl2d);
	}

	public void Release()
	{
		mImage = null;
		super.Release();
	}
	
	public void ClearGl2dImage()
	{
		if (mImage != null) mImage.Clear();
		super.ClearGl2dImage();
	}

}
