/*
 * Simulates and renders the objects of a PhysicsObjectPackage. Step calls StepObject, which sweeps
 * out released objects, builds the list of blocking colliders, then runs each object's due physics
 * frames: triggers, collision-checked movement through MoveObject, and the object's own Step. Draw
 * sets a perspective from the camera (system type 1) and registers up to four lights, main light
 * first. It then draws objects back to front in DrawObject and returns to an orthographic view.
 * Positions passed to the renderer have y negated.
 */
package com.solmerex.base;

import android.opengl.Matrix;

import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.wipi.WipiTools;

public class PhysicsWorld extends BaseObject
{
	/**
	 * Scratch buffers for the up-vector calculation in SetCameraTo; being static, they are shared
	 * by every world instance.
	 */
	private static float[] mMatrix = new float[16];
	private static float[] mVector = new float[4];
	private static float[] mVector2 = new float[4];

	protected PhysicsObjectPackage mPhysicsObjectPackage;

	/**
	 * Rebuilt by each StepObject with the objects able to block movement, and regrown when the
	 * object count exceeds its length.
	 */
	private PhysicsObject[] mPhysicsObjectListCollision;
	/**
	 * Candidates for one MoveObject pass; at most 20 are kept and further hits are dropped.
	 */
	private PhysicsObject[] mPhysicsObjectListCollisionTarget;
	private int														mPhysicsObjectListCollisionCount;
	private PhysicsObject[]	mSortObjectList;
	private int[]															mSortIdx;
	private float[]						mSortData;
	/**
	 * Snapshot of the moving object's state that MoveObject rewinds to.
	 */
	private PhysicsObject								mObjectBackup;
	
	/**
	 * With 0, ties in depth draw by ascending z; with any other value, ties draw by descending x/z
	 * distance from the camera.
	 */
	private int																mDrawSortType;

	public PhysicsWorld(float x, float y, float w, float h)
	{
		super(x, y, w, h);
		
		mPhysicsObjectPackage = new PhysicsObjectPackage();
		
		mPhysicsObjectListCollisionTarget = new PhysicsObject[20];

		mObjectBackup = new PhysicsObject();
		
		mDrawSortType = 0;
	}
	
	public void Release()
	{
		// Releasing the package releases every object it holds, the camera included. The backup is
		// released separately because it was never added.
		if (mPhysicsObjectPackage != null)
		{
			mPhysicsObjectPackage.Release();
			mPhysicsObjectPackage = null;
		}
		
		mPhysicsObjectListCollisionTarget = null;

		mSortObjectList = null;
		mSortIdx = null;
		mSortData = null;
		
		if (mPhysicsObjectListCollision != null)
		{
			for (int i = 0; i < mPhysicsObjectListCollision.length; i++) mPhysicsObjectListCollision[i] = null;
			mPhysicsObjectListCollision = null;
		}
		
		if (mObjectBackup != null)
		{
			mObjectBackup.Release();
			mObjectBackup = null;
		}

		super.Release();
	}
	
	public int Step()
	{
		StepObject();
		return super.Step();
	}
	
	public void Draw(Gl2dDraw gl2d)
	{
		PhysicsCamera pc;
		pc = GetCamera();
		if (pc != null)
		{
			SetPers(false, gl2d);
			
			gl2d.DeleteLight();
			int lightcount = 0;
			PhysicsObject mainlight = null;
			PhysicsObject object;
			
			// The first pass registers only the first object flagged as both light and main light,
			// so that light takes a slot ahead of the others.
			object = mPhysicsObjectPackage.GetFirstObject();
			while (object != null)
			{
				if (object.mIsLight && object.mIsMainLight)
				{
					if (lightcount < 4)
					{
						lightcount++;
						// y is negated here, as for every position handed to gl2d in this class.
						gl2d.AddLight(object.mPosition.x, -object.mPosition.y, object.mPosition.z, object.mLightColor_Diff, object.mLightColor_Spec, object.mLightColor_Ambi, object.mLightIntensity);
						mainlight = object;
					}
					break;
				}
				
				object = object.mNextObject;
			}

			// The second pass fills the remaining slots, up to four in total, with other lights in
			// list order. The main light is skipped so it is not added twice.
			object = mPhysicsObjectPackage.GetFirstObject();
			while (object != null)
			{
				if (object.mIsLight && object != mainlight)
				{
					if (lightcount >= 4) break;
					lightcount++;
					gl2d.AddLight(object.mPosition.x, -object.mPosition.y, object.mPosition.z, object.mLightColor_Diff, object.mLightColor_Spec, object.mLightColor_Ambi, object.mLightIntensity);
				}
				
				object = object.mNextObject;
			}
		}
		// Without a camera, objects still draw, just without the perspective and lights set above.
		DrawObject(gl2d);
		gl2d.SetOrth();

		super.Draw(gl2d);
	}

	public void SetPers(boolean is30, Gl2dDraw gl2d)
	{
		// Defaults are distance 10, far/near value 100000 and angle 25; the flag is passed as the
		// depth-test argument.
		SetPers(is30, 10, 100000, 25, gl2d);
	}
	public void SetPers(boolean isDepthTest, float dist, float farnearplace, float ang, Gl2dDraw gl2d)
	{
		PhysicsCamera pc;
		if ((pc = GetCamera()) != null)
		{
			gl2d.SetPers(isDepthTest, dist, farnearplace, ang);
			// Shake offsets move only the look-at point, not the eye position.
			gl2d.SetLookAt(pc.mPosition.x, -pc.mPosition.y, pc.mPosition.z, pc.mSeeX + pc.mShakeX, -pc.mSeeY - pc.mShakeY, pc.mSeeZ, pc.mUpX, -pc.mUpY, pc.mUpZ);
		}
	}
	
	public int GetObjectCount()
	{
		return mPhysicsObjectPackage == null ? 0 : mPhysicsObjectPackage.GetObjectCount();
	}
	
	public int GetObjectCount(int type)
	{
		if (mPhysicsObjectPackage == null) return 0;
		
		PhysicsObject object;
		
		int count = 0;
		
		for (object = mPhysicsObjectPackage.GetFirstObject(); object != null; object = object.mNextObject)
		{
			if (object.mType == type) count++;
		}
		
		return count;
	}

	public void MoveObject(PhysicsObject object)
	{
		int movecount;
		int i, j;
		PhysicsObject checkobject;
		int collisioncount;
		int targetcount = 0;

		// The hit flags are cleared first so they reflect only this call. The backup captures the
		// starting state for rewinding.
		object.ReadyToMove();
		object.mIsCollisionHitX = false;
		object.mIsCollisionHitY = false;
		object.mIsCollisionHitZ = false;

		mObjectBackup.Set(object);
		
		// Repeats until mMoveFrame reaches mMoveFrameTotal; each break from the inner loop
		// restarts movement with new settings.
		while (object.mMoveFrame < object.mMoveFrameTotal)
		{
			do
			{
				// Move the object a step. if there is no collision, it's done
				movecount = object.MoveProcess();
				
				// Collision types 0 and 2 skip all checks here; type 2 is handled as a trigger in
				// StepObject.
				if (object.mCollisionType != 0 && object.mCollisionType != 2)
				{
					// With no candidates yet, every collider from StepObject's list is tested with
					// CheckCollision(..., false), and the hits are kept.
					if (targetcount == 0)
					{
						// Gather the objects this one may collide with
						for (j = 0; j < mPhysicsObjectListCollisionCount; j++)
						{
							// A check can release the object, so the method returns at once
							// instead of moving it further.
							if (object.mIsReleased) return;
							checkobject = mPhysicsObjectListCollision[j];
							
							if (checkobject != object && object.CheckCollision(checkobject, false))
							{
								if (object.mIsReleased) return;
								if (targetcount < mPhysicsObjectListCollisionTarget.length)
								{
									mPhysicsObjectListCollisionTarget[targetcount++] = checkobject;
								}
							}
						}
						
						// When candidates are found, the object rewinds to the backup and restarts
						// its move with collision precision 1. With none, continue jumps to the
						// loop test, so movement goes on while MoveProcess reports a nonzero
						// count.
						if (targetcount > 0)
						{
							// collision target found! move again from the backup at full precision
							object.Set(mObjectBackup);
							object.SetCollisionPrecision(1);
							object.ReadyToMove(object.mMove.x, object.mMove.y, object.mMove.z);
							
							break;
						}
						continue;
					}
					
					// Only the gathered candidates are tested with CheckCollision(..., true),
					// again skipping objects with both type and system type -1 and collision types
					// 0, 2 and 3.
					collisioncount = 0;
					for (i = 0; i < targetcount; i++)
					{
						if (object.mIsReleased) return;
						checkobject = mPhysicsObjectListCollisionTarget[i];
						
						if (checkobject != object && (checkobject.mType != -1 || checkobject.mSystemType != -1) && checkobject.mCollisionType != 0 && checkobject.mCollisionType != 2 && checkobject.mCollisionType != 3 && object.CheckCollision(checkobject, true))
						{
							if (object.mIsReleased) return;
							collisioncount++;
						}
					}
					// After a hit, the candidates are dropped, the precision saved in the backup
					// is restored and movement restarts with the current mMove. The backup is also
					// refreshed so a later rewind starts from here.
					if (collisioncount > 0)
					{
						// collided !!!
						targetcount = 0;
						object.SetCollisionPrecision(mObjectBackup.mCollisionPrecision);
						object.ReadyToMove(object.mMove.x, object.mMove.y, object.mMove.z);
						
						mObjectBackup.Set(object);
						
						break;
					}
				}
			}
			while (movecount != 0);
		}
	}

	public void StepObject()
	{
		if (mPhysicsObjectPackage == null) return;
		
		PhysicsObject object, checkobject;
		int i;

		// Released objects are removed first, so neither the collider list nor the loops below
		// touch them.
		mPhysicsObjectPackage.CheckReleasedObject();
		
		object = mPhysicsObjectPackage.GetFirstObject();

		// The array only grows; entries past mPhysicsObjectListCollisionCount are left over from
		// earlier frames.
		if (mPhysicsObjectListCollision == null) mPhysicsObjectListCollision = new PhysicsObject[GetObjectCount()];
		if (mPhysicsObjectListCollision.length < GetObjectCount()) mPhysicsObjectListCollision = new PhysicsObject[GetObjectCount()];

		mPhysicsObjectListCollisionCount = 0;
		
		checkobject = object;
		while (checkobject != null)
		{
			// Objects with both type and system type -1, and those with collision type 0, 2 or 3,
			// are left out, so they never block others.
			if ((checkobject.mType != -1 || checkobject.mSystemType != -1) && checkobject.mCollisionType != 0 && checkobject.mCollisionType != 2 && checkobject.mCollisionType != 3) mPhysicsObjectListCollision[mPhysicsObjectListCollisionCount++] = checkobject;
			checkobject = checkobject.mNextObject;
		}
						
		while (object != null)
		{
			// IncreasePhysicsFrame gives the number of frames due, and each frame runs the full
			// sequence; for example, 3 due frames mean three trigger, move and Step passes.
			i = object.IncreasePhysicsFrame();
			
			while (i-- > 0)
			{
				object.mLastStepPhysicsFrame = object.mPhysicsFrame;
								
				// A paused object still uses up its frames without doing work, while mPauseFrame
				// counts down once per frame.
				if ((object.mType != -1 || object.mSystemType != -1) && object.mPauseFrame == 0)
				{
					// Collision type 2 acts as a trigger: it is checked against every other object
					// with a nonzero collision type instead of being blocked.
					if (object.mCollisionType == 2)
					{
						checkobject = mPhysicsObjectPackage.GetFirstObject();
						while (checkobject != null && !object.mIsReleased)
						{
							if (object != checkobject && (checkobject.mType != -1 || checkobject.mSystemType != -1) && checkobject.mCollisionType != 0 && !object.mIsReleased) object.CheckTrigger(checkobject);
							checkobject = checkobject.mNextObject;
						}					
					}
					
					// Each stage may release the object, so every later stage checks the flag
					// again.
					if (!object.mIsReleased) MoveObject(object);
					if (!object.mIsReleased) object.Step();
				}
				if (!object.mIsReleased && object.mPauseFrame > 0) object.mPauseFrame--;				
			}
			
			object = object.mNextObject;
		}
	}
	
	public void DrawObject(Gl2dDraw gl2d)
	{
		if (mPhysicsObjectPackage == null) return;

		float maxdepth, minz, maxlen, dist;
		PhysicsObject sortedobject, object;
		PhysicsCamera camera;
		camera = GetCamera();
		
		// Each pass scans all objects for the next undrawn visible one, so drawing n objects takes
		// n scans of n. mCheckDraw marks the objects already drawn.
		do
		{
			sortedobject = null;
			// Starting maxdepth at 10000 means only objects with depth of at most 10000 can be
			// picked, and lower depth draws first.
			maxdepth = 10000;
			minz = 100000000;
			maxlen = 0;
			for (object = mPhysicsObjectPackage.GetFirstObject(); object != null; object = object.mNextObject)
			{
				if ((object.mType != -1 || object.mSystemType != -1) && object.mCheckDraw == 0 && object.mVisible)
				{
					// In both modes depth is the main key. With a nonzero sort type and no camera,
					// nothing is ever selected, so nothing draws.
					if (mDrawSortType == 0)
					{
						if (object.mDepth < maxdepth || (object.mDepth == maxdepth && object.mPosition.z < minz))
						{
							sortedobject = object;
							maxdepth = object.mDepth;
							minz = object.mPosition.z;
						}
					}
					else if (camera != null)
					{
						// Distance uses only x and z, so among equal depths the objects farther
						// away in that plane draw first.
						dist = WipiTools.GetLen(object.mPosition.x, object.mPosition.z, camera.mPosition.x, camera.mPosition.z);
						if (object.mDepth < maxdepth || (object.mDepth == maxdepth && dist > maxlen))
						{
							sortedobject = object;
							maxdepth = object.mDepth;
							maxlen = dist;
						}
					}
					
				}
			}
			
			if (sortedobject != null)
			{
				sortedobject.mCheckDraw = 1;
				sortedobject.Draw(gl2d);
			}
		}
		while (sortedobject != null);

		// The flags are cleared afterwards so the next DrawObject call treats every object as
		// undrawn.
		object = mPhysicsObjectPackage.GetFirstObject();
		while (object != null)
		{
			object.mCheckDraw = 0;
			object = object.mNextObject;
		}
	}

	public PhysicsCamera SetCamera(float x, float y, float z, float seex, float seey, float seez)
	{
		// A lerp of 1 makes SetTo snap the camera straight to the given pose.
		return SetCameraTo(x, y, z, seex, seey, seez, 1);
	}
	
	public PhysicsCamera SetCameraTo(float x, float y, float z, float seex, float seey, float seez, float lerp)
	{
		float upx, upy, upz;
		float angX, angY, angZ;
		
		// Pitch comes from the height difference against the absolute z gap, and yaw from the x/z
		// direction to the look-at point; roll is always 0.
		angX = -WipiTools.GetAngle360(0, 0, seey - y, -WipiTools.ABS(seez - z));
		angY = -WipiTools.GetAngle360(x, z, seex, seez);
		angZ = 0;

		// rotateM multiplies on the right, so the up vector (0,1,0) is rotated by the pitch first
		// and the yaw second.
		Matrix.setIdentityM(mMatrix, 0);
		
		if (angY != 0) Matrix.rotateM(mMatrix, 0, angY, 0, 1, 0);
		if (angX != 0) Matrix.rotateM(mMatrix, 0, angX, 1, 0, 0);
		if (angZ != 0) Matrix.rotateM(mMatrix, 0, angZ, 0, 0, 1);
		
		mVector2[0] = 0;
		mVector2[1] = 1;
		mVector2[2] = 0;
		mVector2[3] = 1;
				
		Matrix.multiplyMV(mVector, 0, mMatrix, 0, mVector2, 0);
		
		upx = mVector[0];
		upy = mVector[1];
		upz = mVector[2];
		
		// The y component is negated here, and SetPers negates it again when passing it to the
		// renderer.
		return SetCameraTo(x, y, z, seex, seey, seez, upx, -upy, upz, lerp);
	}

	public PhysicsCamera SetCameraTo(float x, float y, float z, float seex, float seey, float seez, float upx, float upy, float upz, float lerp)
	{
		PhysicsCamera pc = GetCamera();
		// The camera is created on first use. AddObject fails only for a null object or a missing
		// package (after Release); in that case the new camera is released and null is returned.
		if (pc == null)
		{
			pc = new PhysicsCamera(x, y, z, seex, seey, seez, upx, upy, upz);
			if (!AddObject(pc))
			{
				pc.Release();
				return null;
			}
		}
		
		pc.SetTo(x, y, z, seex, seey, seez, upx, upy, upz, lerp);
		return pc;
	}
	
	public PhysicsCamera GetCamera()
	{
		return (PhysicsCamera)GetSystemObject(1, 0);
	}

	/**
	 * Returns the nth object (from 0) of the given system type in list order, which is newest
	 * first.
	 */
	private PhysicsObject GetSystemObject(int systemtype, int n)
	{
		if (mPhysicsObjectPackage == null) return null;
		for (PhysicsObject object = mPhysicsObjectPackage.GetFirstObject(); object != null; object = object.mNextObject)
		{
			if (object.mSystemType == systemtype)
			{
				if (n == 0) return object;
				n--;
			}
		}
		
		return null;
	}
	
	public boolean AddObject(PhysicsObject object)
	{
		if (mPhysicsObjectPackage == null || object == null) return false;
		object.SetPhysicsWorld(this);
		mPhysicsObjectPackage.AddObject(object);
		return true;
	}

	public PhysicsObject GetObject(int n)
	{
		if (mPhysicsObjectPackage == null) return null;
		for (PhysicsObject object = mPhysicsObjectPackage.GetFirstObject(); object != null; object = object.mNextObject)
		{
			// Only ordinary objects count here: type other than -1 and system type -1, so the
			// camera is never returned.
			if (object.mType != -1 && object.mSystemType == -1)
			{
				if (n == 0) return object;
				n--;
			}
		}
		return null;
	}

	public PhysicsObject GetObject(int objecttype, int n)
	{
		if (mPhysicsObjectPackage == null) return null;
		for (PhysicsObject object = mPhysicsObjectPackage.GetFirstObject(); object != null; object = object.mNextObject)
		{
			if (object.mType == objecttype && object.mSystemType == -1)
			{
				if (n == 0) return object;
				n--;
			}
		}
		
		return null;
	}
	
	public void Pause()
	{
		if (mPhysicsObjectPackage != null)
		{
			for (PhysicsObject object = mPhysicsObjectPackage.GetFirstObject(); object != null; object = object.mNextObject)
			{
				// Objects with both type and system type -1 are skipped here and in Resume, as
				// they are in stepping and drawing.
				if (object.mType != -1 || object.mSystemType != -1)
				{
					object.Pause();
				}
			}
		}
	}

	public void Resume()
	{
		if (mPhysicsObjectPackage != null)
		{
			for (PhysicsObject object = mPhysicsObjectPackage.GetFirstObject(); object != null; object = object.mNextObject)
			{
				if (object.mType != -1 || object.mSystemType != -1)
				{
					object.Resume();
				}
			}
		}
	}

}
