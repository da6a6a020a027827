/*
 * Shows a photo that flies out of a linked object, is dismissed by a tap, then shrinks back into
 * that object and releases itself. The intro runs on the first parent attach. A tap calls the
 * listener and starts the disappear countdown. When the countdown reaches 0, Step starts a
 * 30-frame exit and re-aims it each frame at the link's current position. Release also plays a
 * short scale and color animation on the linked object.
 */
package com.alrevio.tabblockgame.game.object;

import com.solmerex.base.BaseObject;
import com.solmerex.base.DynamicObject;
import com.solmerex.base.TouchEvent;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;
import com.solmerex.wipi.WipiRand;

public class Photo extends DynamicObject
{
	private boolean mInit;
	private Gl2dImage mImage;
	private PhotoListener mListener;
	private DynamicObject mLinkObject;
	private int mDisappearCountdown;
	private String mImagePath;
	
	public Photo(Gl2dImage image, float x, float y, float w, float h, DynamicObject linkObject, String imgPath, PhotoListener listener)
	{
		super(x, y, w, h);
		mImage = image;
		mDisappearCountdown = -1;
		mLinkObject = linkObject;
		mImagePath = imgPath;
		mListener = listener;
	}
	
	@Override
	public void onSetParentComplete(BaseObject parent)
	{
		// mInit stops the intro from restarting if the photo is attached to a parent again.
		if (mInit == false)
		{
			mInit = true;
			
			// fly out of the linked object while growing and spinning into place
			XYWH wh = GetXYWH();
			if (mLinkObject != null)
			{
				XYWH linkWh = mLinkObject.GetScreenXYWH();
				// Moves from the link's center to the photo's own position over 70 frames, while
				// scale runs from 0 to 1 and rotation uses random values.
				SetDynamicMove(0, 70, 2, 0, 0,
						linkWh.X + linkWh.HalfW,
						linkWh.Y + linkWh.HalfH,
						wh.X, wh.Y);
			}
			
			SetDynamicScale(0, 70, 2, 0, 0,
					0, 0, 1, 1);
			SetDynamicRotate(0, 70, 2, 0, 0, WipiRand.Randf(-100, 100), WipiRand.Randf(-20, 20));
		}
		
		super.onSetParentComplete(parent);
	}
	
	public void SetDisappear(int waitFrame)
	{
		// -1 means idle; a value n starts the exit on the (n+1)th Step after this call, e.g. 3
		// fires on the fourth.
		mDisappearCountdown = waitFrame;
	}
	
	@Override
	public int Step()
	{
		if (mDisappearCountdown == 0)
		{
			if (mLinkObject != null)
			{
				XYWH wh = GetXYWH();
				XYWH linkWh = mLinkObject.GetScreenXYWH();
				SetDynamicMove(0, 30, 0, 0, 0,
						wh.X, wh.Y,
						linkWh.X + linkWh.HalfW - wh.HalfW, linkWh.Y + linkWh.HalfH - wh.HalfH);
			}
			
			SetDynamicScale(0, 30, 0, 0, 0,
					GetScaleX(), GetScaleY(), 0, 0);
			
			SetReleaseCountdown(30);
		}
		if (mDisappearCountdown >= 0)
			mDisappearCountdown--;
		
		// keep tracking the linked object while shrinking back into it
		if (mLinkObject != null)
		{
			int releasecnt = GetReleaseCountdown();
			if (releasecnt > 0)
			{
				XYWH wh = GetXYWH();
				XYWH linkWh = mLinkObject.GetScreenXYWH();
				// The move and scale are re-issued each frame with the frames left, so the photo
				// ends on the link even if the link moves.
				SetDynamicMove(1, releasecnt, 0, 0, 0,
						wh.X, wh.Y,
						linkWh.X + linkWh.HalfW - wh.HalfW, linkWh.Y + linkWh.HalfH - wh.HalfH);
				
				SetDynamicScale(1, releasecnt, 0, 0, 0,
						GetScaleX(), GetScaleY(), 0, 0);
			}
		}
		
		return super.Step();
	}
	
	@Override
	public int Touch(TouchEvent te)
	{
		int errorCode = 0;
		// A press inside the photo dismisses it only when no release is pending, so taps during
		// the exit are ignored; touches outside return -1.
		if (te.mAction == 0 && TouchCheck(te) && GetReleaseCountdown() == 0)
		{
			if (mListener != null)
				mListener.onPhotoTouch(this);
			
			SetDisappear(0);
		}
		else if (!TouchCheck(te))
		{
			errorCode = -1;
		}
		
		return errorCode;
	}
	
	@Override
	public void DynamicDraw(Gl2dDraw gl2ddraw)
	{
		XYWH wh = GetScreenXYWH();
		mImage.Load();
		// Only the top 85% of the image height is sampled.
		gl2ddraw.DrawImageScale(mImage, wh.X, wh.Y, wh.W, wh.H, 0, 0, 0, mImage.mWidth, mImage.mHeight * 0.85f);
	}
	
	
	@Override
	public void Release()
	{
		if (mImage != null)
		{
			mImage.Release();
			mImage = null;
		}
		if (mLinkObject != null)
		{
			// Starts a short scale and color-add animation on the linked object, then drops the
			// reference to it.
			mLinkObject.SetDynamicScale(0, 8, 0, 1, 1, 1, 1, 1.3f, 1.3f);
			mLinkObject.SetDynamicColorAdd(0, 3, 0, 1, 1, 0, 0, 0, 0.3f, 0.3f, 0.3f);
			mLinkObject = null;
		}
		
		super.Release();
	}
	
	@Override
	public void ClearGl2dImage()
	{
		if (mImage != null)
			mImage.Clear();
		
		super.ClearGl2dImage();
	}
}
