package com.solmerex.base;

import com.solmerex.gl2d.Gl2dDraw;

/**
 * A box (centre mPosition, size mScale) moved by a PhysicsWorld. World y points down. Each world
 * step plans a move with ReadyToMove (force + instant force, gravity added to the force first) and
 * runs it in MoveProcess sub-steps, mCollisionPrecision sub-steps per unit of distance.
 */
public class PhysicsObject
{
	// list links, kept by PhysicsObjectPackage
	public PhysicsObject	mPrevObject;
	public PhysicsObject	mNextObject;
	public boolean				mIsReleased;

	public int						mType;
	// -1 normal, 1 camera
	public int						mSystemType;
	// 0 none, 1 solid, 2 trigger, 3 never a target
	public int						mCollisionType;
	public float					mCollisionPrecision;

	public XYZ						mPosition;
	public XYZ						mScale;
	// the move of this step (after a hit, what is left of it)
	public XYZ						mMove;
	public int						mMoveFrame;
	public int						mMoveFrameTotal;
	public boolean				mIsCollisionHitX;
	public boolean				mIsCollisionHitY;
	public boolean				mIsCollisionHitZ;

	public int						mPhysicsFrame;
	public int						mLastStepPhysicsFrame;
	public int						mPauseFrame;

	public int						mCheckDraw;
	public boolean				mVisible;
	public float					mDepth;

	public boolean				mIsLight;
	public boolean				mIsMainLight;
	public float[]				mLightColor_Diff;
	public float[]				mLightColor_Spec;
	public float[]				mLightColor_Ambi;
	public float					mLightIntensity;

	// persistent per-step velocity
	protected XYZ					mForce;
	// one-shot displacement, used up by the next ReadyToMove
	protected XYZ					mForceInstant;
	// the displacement of the last sub-step
	protected XYZ					mMoveStep;
	protected float				mGravity;
	protected float				mFriction;
	protected float				mAirFriction;
	protected boolean			mIsPause;

	private PhysicsWorld	mPhysicsWorld;

	/**
	 * An inert object (type and system type -1), as the world's move backup.
	 */
	public PhysicsObject()
	{
		this(-1, 0, 0, 0, 0, 0, 0);
	}

	public PhysicsObject(int type, float x, float y, float z, float w, float h, float d)
	{
		mType = type;
		mSystemType = -1;
		mCollisionType = 0;
		mCollisionPrecision = 1;

		mPosition = new XYZ(x, y, z);
		mScale = new XYZ(w, h, d);
		mMove = new XYZ();
		mForce = new XYZ();
		mForceInstant = new XYZ();
		mMoveStep = new XYZ();

		mVisible = true;

		mLightColor_Diff = new float[3];
		mLightColor_Spec = new float[3];
		mLightColor_Ambi = new float[3];
	}

	/**
	 * Marks the object; the package unlinks it at the start of the next world step and calls this
	 * again.
	 */
	public void Release()
	{
		mIsReleased = true;
	}

	public void SetPhysicsWorld(PhysicsWorld world)
	{
		mPhysicsWorld = world;
	}

	public PhysicsWorld GetPhysicsWorld()
	{
		return mPhysicsWorld;
	}

	public void SetSystemType(int type)
	{
		mSystemType = type;
	}

	public void SetCollisionType(int type)
	{
		mCollisionType = type;
	}

	public void SetCollisionPrecision(float precision)
	{
		mCollisionPrecision = precision;
	}

	public void SetPosition(float x, float y, float z)
	{
		mPosition.Set(x, y, z);
	}

	public void SetForce(float x, float y, float z)
	{
		mForce.Set(x, y, z);
	}

	public void AddForceInstant(float x, float y, float z)
	{
		mForceInstant.x += x;
		mForceInstant.y += y;
		mForceInstant.z += z;
	}

	/**
	 * Added to the force's y every step.
	 */
	public void SetGravity(float gravity)
	{
		mGravity = gravity;
	}

	/**
	 * The share of the x and z force lost each step while the last move hit along y; 0 is none.
	 */
	public void SetFriction(float friction)
	{
		mFriction = friction;
	}

	/**
	 * The share of the force lost each step; 0 is none.
	 */
	public void SetAirFriction(float friction)
	{
		mAirFriction = friction;
	}

	/**
	 * Kept within -10000..10000, the range PhysicsWorld.DrawObject draws, so the first and last
	 * draw objects (-1e8 and 1e8) are drawn first and last.
	 */
	public void SetDepth(float depth)
	{
		if (depth > 10000) depth = 10000;
		if (depth < -10000) depth = -10000;
		mDepth = depth;
	}

	public float GetPos_Top()
	{
		return mPosition.y - mScale.y / 2;
	}

	public void Pause()
	{
		mIsPause = true;
	}

	public void Resume()
	{
		mIsPause = false;
	}

	/**
	 * Returns the number of sub-steps to run in this world step: 1, or 0 while paused.
	 */
	public int IncreasePhysicsFrame()
	{
		if (mIsPause) return 0;
		mPhysicsFrame++;
		return 1;
	}

	/**
	 * Plans this step's move: gravity, then friction, on the force, plus the instant force.
	 */
	public void ReadyToMove()
	{
		mForce.y += mGravity;

		if (mAirFriction != 0)
		{
			mForce.x *= 1 - mAirFriction;
			mForce.y *= 1 - mAirFriction;
			mForce.z *= 1 - mAirFriction;
		}
		if (mFriction != 0 && mIsCollisionHitY)
		{
			mForce.x *= 1 - mFriction;
			mForce.z *= 1 - mFriction;
		}

		ReadyToMove(mForce.x + mForceInstant.x, mForce.y + mForceInstant.y, mForce.z + mForceInstant.z);

		mForceInstant.Set(0, 0, 0);
	}

	public void ReadyToMove(float mx, float my, float mz)
	{
		mMove.Set(mx, my, mz);

		float len = (float)Math.sqrt(mx * mx + my * my + mz * mz);
		mMoveFrameTotal = (int)Math.ceil(len * mCollisionPrecision);
		if (mMoveFrameTotal < 1) mMoveFrameTotal = 1;
		mMoveFrame = 0;
		mMoveStep.Set(0, 0, 0);
	}

	/**
	 * Moves one sub-step; returns the number of sub-steps left.
	 */
	public int MoveProcess()
	{
		if (mMoveFrame >= mMoveFrameTotal) return 0;

		mMoveStep.Set(mMove.x / mMoveFrameTotal, mMove.y / mMoveFrameTotal, mMove.z / mMoveFrameTotal);
		mPosition.x += mMoveStep.x;
		mPosition.y += mMoveStep.y;
		mPosition.z += mMoveStep.z;
		mMoveFrame++;

		return mMoveFrameTotal - mMoveFrame;
	}

	private boolean IsOverlap(float x, float y, float z, PhysicsObject other)
	{
		return Math.abs(x - other.mPosition.x) < (mScale.x + other.mScale.x) / 2
			&& Math.abs(y - other.mPosition.y) < (mScale.y + other.mScale.y) / 2
			&& Math.abs(z - other.mPosition.z) < (mScale.z + other.mScale.z) / 2;
	}

	/**
	 * Box overlap test. With real false it only tests. With real true a hit made by the last
	 * sub-step calls onCollision on both objects; when both return true, the object is put against
	 * the other along the axes it entered by, its force and what is left of the move stop along
	 * them, and true is returned. An object that already overlapped before the sub-step passes.
	 */
	public boolean CheckCollision(PhysicsObject other, boolean real)
	{
		if (!IsOverlap(mPosition.x, mPosition.y, mPosition.z, other)) return false;
		if (!real) return true;

		boolean hitx = Math.abs(mPosition.x - mMoveStep.x - other.mPosition.x) >= (mScale.x + other.mScale.x) / 2;
		boolean hity = Math.abs(mPosition.y - mMoveStep.y - other.mPosition.y) >= (mScale.y + other.mScale.y) / 2;
		boolean hitz = Math.abs(mPosition.z - mMoveStep.z - other.mPosition.z) >= (mScale.z + other.mScale.z) / 2;
		if (!hitx && !hity && !hitz) return false;

		// the centre of the overlap box
		float hx = (Math.max(mPosition.x - mScale.x / 2, other.mPosition.x - other.mScale.x / 2) + Math.min(mPosition.x + mScale.x / 2, other.mPosition.x + other.mScale.x / 2)) / 2;
		float hy = (Math.max(mPosition.y - mScale.y / 2, other.mPosition.y - other.mScale.y / 2) + Math.min(mPosition.y + mScale.y / 2, other.mPosition.y + other.mScale.y / 2)) / 2;
		float hz = (Math.max(mPosition.z - mScale.z / 2, other.mPosition.z - other.mScale.z / 2) + Math.min(mPosition.z + mScale.z / 2, other.mPosition.z + other.mScale.z / 2)) / 2;

		boolean block = onCollision(other, true, hx, hy, hz, true);
		if (!other.onCollision(this, false, hx, hy, hz, true)) block = false;
		if (!block) return false;

		int left = mMoveFrameTotal - mMoveFrame;
		if (hitx)
		{
			mPosition.x = PushOut(mPosition.x - mMoveStep.x, other.mPosition.x, (mScale.x + other.mScale.x) / 2);
			mMoveStep.x = 0;
			mForce.x = 0;
			mIsCollisionHitX = true;
		}
		if (hity)
		{
			mPosition.y = PushOut(mPosition.y - mMoveStep.y, other.mPosition.y, (mScale.y + other.mScale.y) / 2);
			mMoveStep.y = 0;
			mForce.y = 0;
			mIsCollisionHitY = true;
		}
		if (hitz)
		{
			mPosition.z = PushOut(mPosition.z - mMoveStep.z, other.mPosition.z, (mScale.z + other.mScale.z) / 2);
			mMoveStep.z = 0;
			mForce.z = 0;
			mIsCollisionHitZ = true;
		}
		mMove.Set(mMoveStep.x * left, mMoveStep.y * left, mMoveStep.z * left);

		return true;
	}

	/**
	 * The position touching the other box on the side prev lies on, moved on by the last bits of
	 * float rounding until the overlap test no longer holds.
	 */
	private static float PushOut(float prev, float center, float half)
	{
		double away = prev < center ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
		float p = prev < center ? center - half : center + half;
		while (Math.abs(p - center) < half) p = Math.nextAfter(p, away);
		return p;
	}

	/**
	 * For trigger objects: on overlap, tells both objects, with real false.
	 */
	public void CheckTrigger(PhysicsObject other)
	{
		if (!IsOverlap(mPosition.x, mPosition.y, mPosition.z, other)) return;

		onCollision(other, true, other.mPosition.x, other.mPosition.y, other.mPosition.z, false);
		if (!mIsReleased && !other.mIsReleased) other.onCollision(this, false, mPosition.x, mPosition.y, mPosition.z, false);
	}

	/**
	 * Called on a hit; active is true for the moving object. Returning false lets the move pass.
	 */
	public boolean onCollision(PhysicsObject other, boolean active, float hitx, float hity, float hitz, boolean real)
	{
		return true;
	}

	/**
	 * Copies the movement state, for the world's backup and restore.
	 */
	public void Set(PhysicsObject src)
	{
		mPosition.Set(src.mPosition);
		mMove.Set(src.mMove);
		mForce.Set(src.mForce);
		mForceInstant.Set(src.mForceInstant);
		mMoveStep.Set(src.mMoveStep);
		mGravity = src.mGravity;
		mCollisionPrecision = src.mCollisionPrecision;
		mMoveFrame = src.mMoveFrame;
		mMoveFrameTotal = src.mMoveFrameTotal;
		mIsCollisionHitX = src.mIsCollisionHitX;
		mIsCollisionHitY = src.mIsCollisionHitY;
		mIsCollisionHitZ = src.mIsCollisionHitZ;
	}

	public void Step()
	{
	}

	public void Draw(Gl2dDraw gl2d)
	{
	}
}
