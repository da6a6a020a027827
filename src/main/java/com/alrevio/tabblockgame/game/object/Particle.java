/*
 * Holds one particle's position, rotation, scale, color and alpha, animates them frame by frame,
 * and draws the particle as an image or as a quad in a shared vertex package. Each moving value
 * has a velocity that is applied first, then grown by an add term and multiplied by a damping
 * term. Color and alpha blend toward end values over the lifetime. Step returns false once
 * mTotalFrame frames have run, which is the signal ParticlePackage uses to unlink the particle.
 * The constructor zeroes all forces, so motion comes from the setters.
 */
package com.alrevio.tabblockgame.game.object;

import android.opengl.Matrix;

import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;
import com.solmerex.gl2d.VertexPackage;
import com.solmerex.wipi.WipiRand;
import com.solmerex.wipi.WipiTools;

public class Particle
{
	public float mX, mY, mZ;
	private int mColor;
	private float mAlpha;
	private float mScaleX, mScaleY, mScaleZ;
	
	/**
	 * Start angles are kept for rotate type 1; the Prev angles record which angles the cached
	 * matrix was built from.
	 */
	private float mRotateX, mRotateY, mRotateZ, mRotateStartX, mRotateStartY, mRotateStartZ, mRotatePrevX, mRotatePrevY, mRotatePrevZ;
	
	/**
	 * Per axis: velocity, per-frame velocity increment, and per-frame velocity multiplier.
	 */
	private float mForceX, mForceY, mForceZ, mAddForceX, mAddForceY, mAddForceZ, mMultiplyForceX, mMultiplyForceY, mMultiplyForceZ;
	private int mRotateType;
	private float mRotateForceX, mRotateForceY, mRotateForceZ, mAddRotateForceX, mAddRotateForceY, mAddRotateForceZ, mMultiplyRotateForceX, mMultiplyRotateForceY, mMultiplyRotateForceZ;
	private float mMultiplyScaleX, mMultiplyScaleY, mMultiplyScaleZ;
	private int mEndColor;
	private float mEndAlpha;
	
	private int mFrame, mTotalFrame;
	private int mBillboardType;
	
	/**
	 * Blink cycle: mShowInterval counts hidden frames, and mShowFrame counts through a visible
	 * span of mShowTotalFrame frames; all zeros turns blinking off.
	 */
	private int mShowFrame, mShowInterval, mShowTotalFrame;
	private int mShowTotalFrameMin, mShowTotalFrameMax, mShowIntervalMin, mShowIntervalMax;
	
	private Gl2dImage mImg;
	private VertexPackage mVP;
	private int mTextureOffsetIdx;
	private int mImgColorEffect;
	
	private float[] mColorVector;
	private float[] mRotateMatrix;
	
	public Particle mNextParticle;
	public Particle mPrevParticle;
	
	public Particle(float x, float y, float z, float rotateX, float rotateY, float rotateZ, float scaleX, float scaleY, float scaleZ, int totalFrame, int color, float alpha)
	{
		mX = x;
		mY = y;
		mZ = z;
		mRotateX = rotateX;
		mRotateY = rotateY;
		mRotateZ = rotateZ;
		mRotateStartX = rotateX;
		mRotateStartY = rotateY;
		mRotateStartZ = rotateZ;
		mRotatePrevX = 0;
		mRotatePrevY = 0;
		mRotatePrevZ = 0;
		mScaleX = scaleX;
		mScaleY = scaleY;
		mScaleZ = scaleZ;
		mColor = color;
		mAlpha = alpha;
		
		// Zero forces and multipliers, plus an end color and alpha equal to the start, leave a
		// bare particle still and unchanged until the setters are called.
		SetForce(0, 0, 0, 0, 0, 0, 0, 0, 0);
		SetRotate(0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		SetScale(1, 1, 1);
		SetColor(mColor, mAlpha);
		// The Prev angles are 0 here, so the matrix is built only when some starting angle has a
		// non-zero whole-degree part; otherwise it stays null until the rotation changes.
		RefreshRotateMatrix();
		
		mFrame = 0;
		mTotalFrame = totalFrame;
		
		mBillboardType = 0;
		
		mShowFrame = 0;
		mShowTotalFrame = 0;
		mShowInterval = 0;
		mShowTotalFrameMin = 0;
		mShowTotalFrameMax = 0;
		mShowIntervalMin = 0;
		mShowIntervalMax = 0;
		
		mColorVector = new float[4];
	}
	
	public void SetForce(float forceX, float forceY, float forceZ, float addForceX, float addForceY, float addForceZ, float multiplyForceX, float multiplyForceY, float multiplyForceZ)
	{
		mForceX = forceX;
		mForceY = forceY;
		mForceZ = forceZ;
		mAddForceX = addForceX;
		mAddForceY = addForceY;
		mAddForceZ = addForceZ;
		mMultiplyForceX = multiplyForceX;
		mMultiplyForceY = multiplyForceY;
		mMultiplyForceZ = multiplyForceZ;
	}
	
	public void SetRotate(int rotateType, float rotateForceX, float rotateForceY, float rotateForceZ, float addRotateForceX, float addRotateForceY, float addRotateForceZ, float multiplyRotateForceX, float multiplyRotateForceY, float multiplyRotateForceZ)
	{
		mRotateType = rotateType;
		mRotateForceX = rotateForceX;
		mRotateForceY = rotateForceY;
		mRotateForceZ = rotateForceZ;
		mAddRotateForceX = addRotateForceX;
		mAddRotateForceY = addRotateForceY;
		mAddRotateForceZ = addRotateForceZ;
		mMultiplyRotateForceX = multiplyRotateForceX;
		mMultiplyRotateForceY = multiplyRotateForceY;
		mMultiplyRotateForceZ = multiplyRotateForceZ;
	}
	
	// rebuilds the rotation matrix only when the whole-degree angles changed
	private void RefreshRotateMatrix()
	{
		// Comparing truncated angles skips a rebuild for sub-degree changes, e.g. going from 10.2
		// to 10.8 keeps the old matrix; angles are negated and applied in the order X, Y, Z.
		if ((int)mRotateX != (int)mRotatePrevX ||
			(int)mRotateY != (int)mRotatePrevY ||
			(int)mRotateZ != (int)mRotatePrevZ)
		{
			if (mRotateMatrix == null)
				mRotateMatrix = new float[16];
			
			Matrix.setIdentityM(mRotateMatrix, 0);
			if (mRotateX != 0)
				Matrix.rotateM(mRotateMatrix, 0, -mRotateX, 1, 0, 0);
			if (mRotateY != 0)
				Matrix.rotateM(mRotateMatrix, 0, -mRotateY, 0, 1, 0);
			if (mRotateZ != 0)
				Matrix.rotateM(mRotateMatrix, 0, -mRotateZ, 0, 0, 1);
			
			mRotatePrevX = mRotateX;
			mRotatePrevY = mRotateY;
			mRotatePrevZ = mRotateZ;
		}
	}
	
	public void SetScale(float x, float y, float z)
	{
		mMultiplyScaleX = x;
		mMultiplyScaleY = y;
		mMultiplyScaleZ = z;
	}
	
	public void SetColor(int endColor, float endAlpha)
	{
		mEndColor = endColor;
		mEndAlpha = endAlpha;
	}
	
	public void SetImage(VertexPackage vp, int textureOffsetIdx)
	{
		mVP = vp;
		mTextureOffsetIdx = textureOffsetIdx;
	}
	
	public boolean Step()
	{
		boolean run = false;
		
		if (mFrame < mTotalFrame)
		{
			// Position moves by the current velocity before that velocity is updated; e.g. force
			// 10, add -1 and multiply 0.9 move 10 now and 8.1 next frame.
			mX += mForceX;
			mY += mForceY;
			mZ += mForceZ;
			
			mForceX += mAddForceX;
			mForceY += mAddForceY;
			mForceZ += mAddForceZ;
			
			mForceX *= mMultiplyForceX;
			mForceY *= mMultiplyForceY;
			mForceZ *= mMultiplyForceZ;
			
			// type 1 faces the particle along its direction of movement
			if (mRotateType == 1)
			{
				mRotateX = mRotateStartX;
				mRotateY = mRotateStartY;
				// Rotate forces still accumulate below but are not applied in this mode; the
				// modulo keeps Z under 360 when the sum passes it.
				mRotateZ = mRotateStartZ + WipiTools.GetAngle360(0, 0, mForceX, mForceY);
				
				mRotateZ %= 360.0f;
			}
			else
			{
				mRotateX += mRotateForceX;
				mRotateY += mRotateForceY;
				mRotateZ += mRotateForceZ;
			}
			
			mRotateForceX += mAddRotateForceX;
			mRotateForceY += mAddRotateForceY;
			mRotateForceZ += mAddRotateForceZ;
			
			mRotateForceX *= mMultiplyRotateForceX;
			mRotateForceY *= mMultiplyRotateForceY;
			mRotateForceZ *= mMultiplyRotateForceZ;
			
			mScaleX *= mMultiplyScaleX;
			mScaleY *= mMultiplyScaleY;
			mScaleZ *= mMultiplyScaleZ;
			
			// alternate between hidden intervals and fading visible spans
			if (mShowInterval > 0)
			{
				mShowInterval--;
				if (mShowInterval == 0)
				{
					mShowFrame = 0;
					// A new visible span length is drawn from the min and max range once the
					// hidden interval ends.
					mShowTotalFrame = WipiRand.Rand(mShowTotalFrameMin, mShowTotalFrameMax + 1);
				}
			}
			else
			{
				if (mShowFrame < mShowTotalFrame)
				{
					mShowFrame++;
					// When the span ends a hidden interval is drawn; if it comes out 0, the
					// particle stays visible and no new span starts.
					if (mShowFrame >= mShowTotalFrame)
						mShowInterval = WipiRand.Rand(mShowIntervalMin, mShowIntervalMax + 1);
				}
			}
			
			RefreshRotateMatrix();
			
			mFrame++;
			run = true;
		}
		
		return run;
	}
	
	public void Draw(Gl2dDraw gl2ddraw)
	{
		int color = mColor;
		float scaleX = mScaleX;
		float scaleY = mScaleY;
		float scaleZ = mScaleZ;
		float alpha = mAlpha;
		
		if (mColor != mEndColor)
		{
			int r1 = WipiTools.GetR(mColor), r2 = WipiTools.GetR(mEndColor);
			int g1 = WipiTools.GetG(mColor), g2 = WipiTools.GetG(mEndColor);
			int b1 = WipiTools.GetB(mColor), b2 = WipiTools.GetB(mEndColor);
			
			// Integer blend by the lifetime fraction; e.g. red 0 to 255 at frame 15 of 30 gives
			// 127. This needs a positive mTotalFrame.
			int r = r1 + (r2 - r1) * mFrame / mTotalFrame;
			int g = g1 + (g2 - g1) * mFrame / mTotalFrame;
			int b = b1 + (b2 - b1) * mFrame / mTotalFrame;
			
			color = WipiTools.RGB(r, g, b);
		}
		
		if (mAlpha != mEndAlpha)
			alpha = mAlpha + (mEndAlpha - mAlpha) * mFrame / mTotalFrame;
		
		// fade out over the last 5 frames
		if (mFrame >= (mTotalFrame - 5))
			alpha *= ((float)(mTotalFrame - mFrame) / 5.0f);
		
		// Hidden intervals draw nothing; during a visible span alpha fades linearly, e.g. a span
		// of 10 at show frame 4 keeps 60%.
		if (mShowInterval > 0)
			alpha = 0;
		else
		{
			if (mShowTotalFrame > 0)
			{
				alpha *= ((float)(mShowTotalFrame - mShowFrame) / (float)mShowTotalFrame);
			}
		}
		
		// Nearly transparent particles are skipped before any draw state is touched, and this
		// includes the last frame, where the fade factor is 0.
		if (alpha < 0.01f) return;
		
		if (mImg != null)
		{
			if (mImg.mTexture == -1) mImg.Load();
			
			if (mRotateX != 0) gl2ddraw.SetRotate(mRotateX);
			if (mRotateY != 0) gl2ddraw.SetRotate(mRotateY);
			if (mRotateZ != 0) gl2ddraw.SetRotate(mRotateZ);
			
			mImg.SetZ(mZ);
			gl2ddraw.SetBillboard(mBillboardType);
			gl2ddraw.SetColorMultiply(color);
			gl2ddraw.SetAlpha((int)(255.0f * gl2ddraw.mA * alpha));
			if (mImgColorEffect != -1) gl2ddraw.SetColorEffect(mImgColorEffect);
			
			// The depth mask is saved, turned off for this draw, then restored, so the particle
			// writes no depth.
			boolean depth = gl2ddraw.GetDepthMask();
			gl2ddraw.SetDepthMask(false);
			gl2ddraw.DrawImageScale(mImg, mX, mY, mImg.mWidth * scaleX, mImg.mHeight * scaleY, 48, 0, 0, mImg.mWidth, mImg.mHeight);
			gl2ddraw.SetDepthMask(depth);
			
			// Each state set above is reset so later draws through the same gl2ddraw are
			// unaffected.
			gl2ddraw.ResetColorEffect();
			gl2ddraw.SetBillboard(0);
			mImg.SetZ(0);
			gl2ddraw.ResetColorMultiply();
			gl2ddraw.ResetAlpha();
			gl2ddraw.ResetRotateX();
			gl2ddraw.ResetRotateY();
			gl2ddraw.ResetRotate();
		}
		else if (mVP != null)
		{
			Gl2dImage img = mVP.GetTexture();
			
			// The quad is 128 units per unit of scale and centered on mX, mY; e.g. scale 0.5 gives
			// 64 by 64.
			float width = 128.0f * scaleX, height = 128.0f * scaleY;
			img.SetPos(mX - width / 2.0f, mY - height / 2.0f, mZ,
					mX + width / 2.0f, mY - height / 2.0f, mZ,
					mX - width / 2.0f, mY + height / 2.0f, mZ,
					mX + width / 2.0f, mY + height / 2.0f, mZ);
			
			if (mRotateMatrix != null && (mRotateX != 0 || mRotateY != 0 || mRotateZ != 0))
				img.Rotate(mRotateMatrix);
			
			if (mBillboardType == 1)
				img.SetBillboard(gl2ddraw.mBillboardFullMatrix);
			else if (mBillboardType == 2)
				img.SetBillboard(gl2ddraw.mBillboardYMatrix);
			
			mColorVector[0] = WipiTools.GetRf(color);
			mColorVector[1] = WipiTools.GetGf(color);
			mColorVector[2] = WipiTools.GetBf(color);
			mColorVector[3] = gl2ddraw.mA * alpha;
			
			mVP.Put(img, mColorVector, mTextureOffsetIdx);
			
			// The texture image comes from mVP and is repositioned for each particle, so its size
			// is reset after Put.
			img.ResetSize();
		}
	}
}
