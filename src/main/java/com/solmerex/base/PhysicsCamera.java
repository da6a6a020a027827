/*
 * A physics object that acts as the camera, which the world finds by system type 1. It keeps a
 * position, a look-at point and an up vector, each with a target. SetTo either snaps to the
 * targets at once (lerp of 1 or more) or stores them with a rate. Each Step then closes that
 * fraction of the remaining gap: the position through an instant force, the look-at point and up
 * vector by direct interpolation.
 */
package com.solmerex.base;

public class PhysicsCamera extends PhysicsObject
{
	public float	mSeeX;
	public float	mSeeY;
	public float	mSeeZ;
	public float	mUpX;
	public float	mUpY;
	public float	mUpZ;
	public float	mXto;
	public float	mYto;
	public float	mZto;
	public float	mSeeXto;
	public float	mSeeYto;
	public float	mSeeZto;
	public float	mUpXto;
	public float	mUpYto;
	public float	mUpZto;
	public float	mShakeX;
	public float	mShakeY;
	public float	mToLerp;

	public PhysicsCamera(float x, float y, float z, float seex, float seey, float seez, float upx, float upy, float upz)
	{
		super(0, x, y, z, 0, 0, 0);
		// system type 1 marks the camera
		SetSystemType(1);
		
		Set(x, y, z, seex, seey, seez, upx, upy, upz);
		SetGravity(0);
	}
	
	public void Set(float x, float y, float z, float seex, float seey, float seez, float upx, float upy, float upz)
	{
		SetPosition(x, y, z);
		mXto = x;
		mYto = y;
		mZto = z;
		
		mSeeX = seex;
		mSeeXto = seex;
		mSeeY = seey;
		mSeeYto = seey;
		mSeeZ = seez;
		mSeeZto = seez;
		
		mUpX = upx;
		mUpXto = upx;
		mUpY = upy;
		mUpYto = upy;
		mUpZ = upz;
		mUpZto = upz;
	}
	
	public void SetTo(float x, float y, float z, float seex, float seey, float seez, float upx, float upy, float upz, float lerp)
	{
		// Snapping leaves mToLerp unchanged, but the targets then equal the current values, so
		// later steps add nothing until a new SetTo.
		if (lerp >= 1)
		{
			Set(x, y, z, seex, seey, seez, upx, upy, upz);
		}
		else
		{
			mXto = x;
			mYto = y;
			mZto = z;
			mSeeXto = seex;
			mSeeYto = seey;
			mSeeZto = seez;
			mUpXto = upx;
			mUpYto = upy;
			mUpZto = upz;

			mToLerp = lerp;
		}
	}

	public void Step()
	{
		float len;

		len = mXto - mPosition.x;
		// Position is pushed by a force proportional to the remaining gap, scaled by mToLerp,
		// instead of being set directly.
		AddForceInstant(len * mToLerp, (mYto - mPosition.y) * mToLerp, (mZto - mPosition.z) * mToLerp);

		// With mToLerp 0.25, a look-at x of 0 and a target of 8, steps give 2, 3.5, then 4.625.
		// The value approaches the target without reaching it.
		len = mSeeXto - mSeeX;
		mSeeX += len * mToLerp;
		len = mSeeYto - mSeeY;
		mSeeY += len * mToLerp;
		len = mSeeZto - mSeeZ;
		mSeeZ += len * mToLerp;

		len = mUpXto - mUpX;
		mUpX += len * mToLerp;
		len = mUpYto - mUpY;
		mUpY += len * mToLerp;
		len = mUpZto - mUpZ;
		mUpZ += len * mToLerp;

		super.Step();
	}
}
