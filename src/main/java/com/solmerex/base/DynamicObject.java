package com.solmerex.base;

import com.solmerex.gl2d.Gl2dDraw;

/**
 * A BaseObject with per-frame tweens (move, scale, rotate, alpha, color add and color multiply),
 * a release countdown and an optional screen of its own. Each tween is given as
 * (frame, totalframe, changetype, repeattype, repeatcount, start values, end values) and runs
 * the same curves as GamePhysicsObject: changetype 0 linear, 1 ease-in, 2 ease-out; repeattype 1
 * plays back and forth; repeatcount n plays n + 1 times, and a negative count repeats forever.
 * Scale and rotation turn the drawing about the object's screen centre, alpha fades the object
 * and its children.
 */
public class DynamicObject extends BaseObject
{
	/**
	 * One tween channel: it advances one frame per Step and keeps its last value when done.
	 */
	private static class Dynamic
	{
		float mFrame;
		float mFrameTotal;
		int mType;
		int mRepeatType;
		int mRepeatCount;
		float[] mStart;
		float[] mEnd;
		float[] mValue;

		Dynamic(float... value)
		{
			mValue = value;
			mStart = new float[value.length];
			mEnd = new float[value.length];
		}

		/**
		 * values holds the start values then the end values.
		 */
		void Set(int frame, int totalframe, int changetype, int repeattype, int repeatcount, float... values)
		{
			mFrame = frame;
			mFrameTotal = totalframe;
			mType = changetype;
			mRepeatType = repeattype;
			mRepeatCount = repeatcount;
			for (int i = 0; i < mValue.length; i++)
			{
				mStart[i] = values[i];
				mEnd[i] = values[mValue.length + i];
			}
		}

		/**
		 * Returns false when the tween is not running.
		 */
		boolean Step()
		{
			if (mFrameTotal <= 0 || mFrame > mFrameTotal)
			{
				return false;
			}

			float frame;
			switch (mType)
			{
			// Ease-in: total * 0.78^(total - frame); frame 0 is pinned so the start is exact.
			case 1:
				if (mFrame == 0)
				{
					frame = 0;
				}
				else
				{
					frame = mFrameTotal;
					for (int i = (int)mFrameTotal; i > mFrame; i--)
					{
						frame *= 0.78f;
					}
				}
				break;
			// Ease-out: total - total * 0.78^frame; the last frame is pinned so the end is exact.
			case 2:
				if (mFrame == mFrameTotal)
				{
					frame = mFrameTotal;
				}
				else
				{
					frame = mFrameTotal;
					for (int i = 0; i < mFrame; i++)
					{
						frame *= 0.78f;
					}
					frame = mFrameTotal - frame;
				}
				break;
			default:
				frame = mFrame;
				break;
			}

			for (int i = 0; i < mValue.length; i++)
			{
				mValue[i] = mStart[i] + ((mEnd[i] - mStart[i]) * frame / mFrameTotal);
			}

			mFrame++;
			if (mFrame > mFrameTotal)
			{
				if (mRepeatCount != 0)
				{
					mFrame = 0;
					if (mRepeatType == 1)
					{
						float[] tmp = mStart;
						mStart = mEnd;
						mEnd = tmp;
					}
				}
				if (mRepeatCount > 0)
				{
					mRepeatCount--;
				}
			}
			return true;
		}
	}

	private Dynamic mMove;
	private Dynamic mScale;
	private Dynamic mRotate;
	private Dynamic mAlpha;
	private Dynamic mColorAdd;
	private Dynamic mColorMultiply;

	private int mReleaseCountdown;

	private boolean mIsScreen;
	private float mScreenX;
	private float mScreenY;
	private float mScreenW;
	private float mScreenH;

	public DynamicObject()
	{
		super();
		InitDynamic();
	}

	public DynamicObject(float x, float y, float w, float h)
	{
		super(x, y, w, h);
		InitDynamic();
	}

	private void InitDynamic()
	{
		mMove = new Dynamic(0, 0);
		mScale = new Dynamic(1, 1);
		mRotate = new Dynamic(0);
		mAlpha = new Dynamic(255);
		mColorAdd = new Dynamic(0, 0, 0);
		mColorMultiply = new Dynamic(1, 1, 1);
	}

	//-----------------------------------------------------------------------------
	// Tweens

	/**
	 * Moves the local position from (x0, y0) to (x1, y1); the size stays.
	 */
	public void SetDynamicMove(int frame, int totalframe, int changetype, int repeattype, int repeatcount, float x0, float y0, float x1, float y1)
	{
		mMove.Set(frame, totalframe, changetype, repeattype, repeatcount, x0, y0, x1, y1);
	}

	public void SetDynamicScale(int frame, int totalframe, int changetype, int repeattype, int repeatcount, float sx0, float sy0, float sx1, float sy1)
	{
		mScale.Set(frame, totalframe, changetype, repeattype, repeatcount, sx0, sy0, sx1, sy1);
	}

	/**
	 * Degrees, clockwise on screen.
	 */
	public void SetDynamicRotate(int frame, int totalframe, int changetype, int repeattype, int repeatcount, float angle0, float angle1)
	{
		mRotate.Set(frame, totalframe, changetype, repeattype, repeatcount, angle0, angle1);
	}

	/**
	 * 0 to 255; values outside are held at the limits.
	 */
	public void SetDynamicAlpha(int frame, int totalframe, int changetype, int repeattype, int repeatcount, int alpha0, int alpha1)
	{
		mAlpha.Set(frame, totalframe, changetype, repeattype, repeatcount, alpha0, alpha1);
	}

	/**
	 * 0 to 1 per channel, added to the drawn colour.
	 */
	public void SetDynamicColorAdd(int frame, int totalframe, int changetype, int repeattype, int repeatcount, float r0, float g0, float b0, float r1, float g1, float b1)
	{
		mColorAdd.Set(frame, totalframe, changetype, repeattype, repeatcount, r0, g0, b0, r1, g1, b1);
	}

	/**
	 * 0 to 1 per channel, multiplied into the drawn colour.
	 */
	public void SetDynamicColorMultiply(int frame, int totalframe, int changetype, int repeattype, int repeatcount, float r0, float g0, float b0, float r1, float g1, float b1)
	{
		mColorMultiply.Set(frame, totalframe, changetype, repeattype, repeatcount, r0, g0, b0, r1, g1, b1);
	}

	public float GetScaleX()
	{
		return mScale.mValue[0];
	}

	public float GetScaleY()
	{
		return mScale.mValue[1];
	}

	public int GetAlpha()
	{
		int alpha = (int)mAlpha.mValue[0];
		return alpha < 0 ? 0 : (alpha > 255 ? 255 : alpha);
	}

	//-----------------------------------------------------------------------------
	// Release countdown

	/**
	 * The object releases itself after count more Steps; 0 means none pending.
	 */
	public void SetReleaseCountdown(int count)
	{
		mReleaseCountdown = count;
	}

	public int GetReleaseCountdown()
	{
		return mReleaseCountdown;
	}

	//-----------------------------------------------------------------------------
	// Screen

	/**
	 * This object and its children draw on their own screen rect (surface pixels, as
	 * Gl2dDraw.SetScreen takes it).
	 */
	public void SetScreen(float x, float y, float w, float h)
	{
		mIsScreen = true;
		mScreenX = x;
		mScreenY = y;
		mScreenW = w;
		mScreenH = h;
	}

	//-----------------------------------------------------------------------------

	/**
	 * Advances the tweens, then the release countdown, then the base step.
	 */
	public int Step()
	{
		if (mMove.Step())
		{
			XYWH xywh = GetXYWH();
			Set(mMove.mValue[0], mMove.mValue[1], xywh.W, xywh.H);
		}
		mScale.Step();
		mRotate.Step();
		mAlpha.Step();
		mColorAdd.Step();
		mColorMultiply.Step();

		if (mReleaseCountdown > 0)
		{
			mReleaseCountdown--;
			if (mReleaseCountdown == 0)
			{
				Release();
			}
		}

		return super.Step();
	}

	/**
	 * The object's own drawing, before its children.
	 */
	public void DynamicDraw(Gl2dDraw gl2ddraw)
	{
	}

	/**
	 * Drawing after the children.
	 */
	public void DynamicDrawAfter(Gl2dDraw gl2ddraw)
	{
	}

	/**
	 * Applies alpha (into the max alpha, so the children's own alpha multiplies with it), color
	 * add and multiply, scale and rotation (as a hotspot about the screen centre, composed with
	 * an outer one) and the own screen, draws, and puts the draw state back.
	 */
	public void Draw(Gl2dDraw gl2ddraw)
	{
		if (!GetVisible())
		{
			return;
		}

		int maxalpha = gl2ddraw.mMaxAlpha;
		float addr = gl2ddraw.mR_Add;
		float addg = gl2ddraw.mG_Add;
		float addb = gl2ddraw.mB_Add;
		int multiply = gl2ddraw.mColorMultiply;
		float multiplyr = gl2ddraw.mR_Multiply;
		float multiplyg = gl2ddraw.mG_Multiply;
		float multiplyb = gl2ddraw.mB_Multiply;
		float multiplya = gl2ddraw.mA_Multiply;
		boolean hotspot = gl2ddraw.mEnableHotspot;
		float hotspotx = gl2ddraw.mHotspotX;
		float hotspoty = gl2ddraw.mHotspotY;
		float hotspotangle = gl2ddraw.mHotspotRotateAngle;
		float hotspotsx = gl2ddraw.mHotspotScaleX;
		float hotspotsy = gl2ddraw.mHotspotScaleY;
		float screenx = gl2ddraw.mScreenX;
		float screeny = gl2ddraw.mScreenY;
		float screenw = gl2ddraw.mScreenW;
		float screenh = gl2ddraw.mScreenH;

		int alpha = GetAlpha();
		if (alpha != 255)
		{
			gl2ddraw.SetMaxAlpha(maxalpha * alpha / 255);
		}

		float[] add = mColorAdd.mValue;
		if (add[0] != 0 || add[1] != 0 || add[2] != 0)
		{
			gl2ddraw.SetColorAdd(add[0], add[1], add[2]);
		}

		float[] mul = mColorMultiply.mValue;
		if (mul[0] != 1 || mul[1] != 1 || mul[2] != 1)
		{
			gl2ddraw.AddColorMultiply(mul[0], mul[1], mul[2]);
		}

		float sx = mScale.mValue[0];
		float sy = mScale.mValue[1];
		float angle = mRotate.mValue[0];
		float[] move = null;
		if (sx != 1 || sy != 1 || angle != 0)
		{
			XYWH xywh = GetScreenXYWH();
			move = SetHotspot(gl2ddraw, xywh.X + xywh.HalfW, xywh.Y + xywh.HalfH, angle, sx, sy);
		}
		XYWH own = GetXYWH();
		float ownx = own.X;
		float owny = own.Y;
		if (move != null)
		{
			own.X += move[0];
			own.Y += move[1];
		}

		if (mIsScreen)
		{
			gl2ddraw.SetScreen(mScreenX, mScreenY, mScreenW, mScreenH);
		}

		super.Draw(gl2ddraw);

		if (move != null)
		{
			own.X = ownx;
			own.Y = owny;
		}

		if (mIsScreen)
		{
			gl2ddraw.SetScreen(screenx, screeny, screenw, screenh);
		}

		gl2ddraw.mEnableHotspot = hotspot;
		gl2ddraw.mHotspotX = hotspotx;
		gl2ddraw.mHotspotY = hotspoty;
		gl2ddraw.mHotspotRotateAngle = hotspotangle;
		gl2ddraw.mHotspotScaleX = hotspotsx;
		gl2ddraw.mHotspotScaleY = hotspotsy;

		gl2ddraw.mColorMultiply = multiply;
		gl2ddraw.mR_Multiply = multiplyr;
		gl2ddraw.mG_Multiply = multiplyg;
		gl2ddraw.mB_Multiply = multiplyb;
		gl2ddraw.mA_Multiply = multiplya;
		gl2ddraw.SetColorAdd(addr, addg, addb);
		gl2ddraw.SetMaxAlpha(maxalpha);
	}

	void DrawContent(Gl2dDraw gl2ddraw)
	{
		DynamicDraw(gl2ddraw);
		super.DrawContent(gl2ddraw);
		DynamicDrawAfter(gl2ddraw);
	}

	/**
	 * Sets the hotspot (cx, cy, angle, sx, sy) on gl2ddraw. When an outer object's hotspot is
	 * already on, the two are joined into one: the outer transform of the inner one, with the
	 * angles added and the scales multiplied, expressed about the point it leaves in place.
	 * Where no point stays in place, as when the angles cancel and the scales are one, it
	 * returns the move by which the object is to be drawn; else null.
	 */
	private static float[] SetHotspot(Gl2dDraw gl2ddraw, float cx, float cy, float angle, float sx, float sy)
	{
		if (!gl2ddraw.mEnableHotspot)
		{
			gl2ddraw.SetHotspot(cx, cy, angle, sx, sy);
			return null;
		}

		// Base coordinates point y down, so R(a) = [cos -sin; sin cos] turns clockwise on screen
		// as Gl2dDraw does.
		float ox = gl2ddraw.mHotspotX;
		float oy = gl2ddraw.mHotspotY;
		double oa = Math.toRadians(gl2ddraw.mHotspotRotateAngle);
		float osx = gl2ddraw.mHotspotScaleX;
		float osy = gl2ddraw.mHotspotScaleY;

		// Where the outer transform puts the inner centre.
		float dx = (cx - ox) * osx;
		float dy = (cy - oy) * osy;
		float px = ox + (float)(Math.cos(oa) * dx - Math.sin(oa) * dy);
		float py = oy + (float)(Math.sin(oa) * dx + Math.cos(oa) * dy);

		float a = gl2ddraw.mHotspotRotateAngle + angle;
		float tsx = osx * sx;
		float tsy = osy * sy;
		double ra = Math.toRadians(a);
		float m00 = (float)Math.cos(ra) * tsx;
		float m01 = -(float)Math.sin(ra) * tsy;
		float m10 = (float)Math.sin(ra) * tsx;
		float m11 = (float)Math.cos(ra) * tsy;

		// The joined map is p -> P + M (p - C); as a hotspot H it is H + M (p - H), so
		// (I - M) H = P - M C.
		float bx = px - (m00 * cx + m01 * cy);
		float by = py - (m10 * cx + m11 * cy);
		float a00 = 1 - m00;
		float a01 = -m01;
		float a10 = -m10;
		float a11 = 1 - m11;
		float det = a00 * a11 - a01 * a10;
		float hx = px;
		float hy = py;
		float[] move = null;
		if (Math.abs(det) > 1e-6f)
		{
			hx = (a11 * bx - a01 * by) / det;
			hy = (a00 * by - a10 * bx) / det;
		}
		else
		{
			// About P the map is P + M (p - P), so the object drawn moved by P - C lands right.
			move = new float[] { px - cx, py - cy };
		}
		gl2ddraw.SetHotspot(hx, hy, a, tsx, tsy);
		return move;
	}
}
