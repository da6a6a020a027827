/*
 * Keeps physics objects in an intrusive doubly linked list threaded through their mPrevObject and
 * mNextObject fields, with a head pointer and a count. AddObject prepends, ReleaseObject unlinks
 * and releases one object, and CheckReleasedObject sweeps out every object flagged mIsReleased.
 * Callers walk the list from GetFirstObject.
 */
package com.solmerex.base;

public class PhysicsObjectPackage
{
	private int								mObjectCount;
	private PhysicsObject	mFirstObject;

	public PhysicsObjectPackage()
	{
		mObjectCount = 0;
		mFirstObject = null;
	}
	
	public void Release()
	{
		PhysicsObject tempobject;
		
		while (mFirstObject != null)
		{
			// The successor is read before Release, so the walk goes on from the saved link and
			// not from the released object.
			tempobject = mFirstObject.mNextObject;
			
			mFirstObject.Release();
			
			mFirstObject = tempobject;
		}
		
		mObjectCount = 0;
	}

	public void AddObject(PhysicsObject object)
	{
		if (object != null)
		{
			PhysicsObject nextobject = mFirstObject;
			mFirstObject = object;
			// Prepending takes constant time and makes the newest object the first one seen when
			// iterating.
			object.mPrevObject = null;
			object.mNextObject = nextobject;
			if (nextobject != null) nextobject.mPrevObject = object;
			mObjectCount++;
		}
	}
	
	public void ReleaseObject(PhysicsObject object)
	{
		if (object != null)
		{
			PhysicsObject prevobject, nextobject;
			
			prevobject = object.mPrevObject;
			nextobject = object.mNextObject;
			if (prevobject != null) prevobject.mNextObject = nextobject;
			if (nextobject != null) nextobject.mPrevObject = prevobject;
			// Unlinking assumes the object belongs to this list; when the first object goes, the
			// head moves to its successor.
			if (mFirstObject == object) mFirstObject = nextobject;
			object.Release();
			mObjectCount--;
		}
	}
	
	public void CheckReleasedObject()
	{
		PhysicsObject object, nextobject;
		
		object = mFirstObject;
		
		while (object != null)
		{
			// The next object is cached because ReleaseObject unlinks the current one during the
			// walk.
			nextobject = object.mNextObject;
			
			if (object.mIsReleased) ReleaseObject(object);
			
			object = nextobject;
		}
	}

	public PhysicsObject GetFirstObject()
	{
		return mFirstObject;
	}
	
	public int GetObjectCount()
	{
		return mObjectCount;
	}
}
