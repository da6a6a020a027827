package com.solmerex.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.wipi.WipiTools;

/**
 * A node of the scene tree. Its rect is local to the parent. Children are stepped in the order
 * they were added, drawn in ascending draw depth (ties in the order added) and asked about
 * touches and back presses the other way round, topmost first. While a visible popup child
 * (AddPopupChild) is there, touches go to the topmost popup alone; back presses go to it first.
 */
public class BaseObject
{
	/**
	 * Ascending depth; Arrays.sort keeps equal depths in the order added.
	 */
	private static final Comparator<BaseObject> DEPTH_ORDER = new Comparator<BaseObject>()
	{
		@Override
		public int compare(BaseObject a, BaseObject b)
		{
			return Float.compare(a.mDrawDepth, b.mDrawDepth);
		}
	};

	public boolean mIsBaseObjectReleased;

	private XYWH mXYWH;
	private XYWH mScreenXYWH;
	private XYWHi mScreenXYWHi;
	private float mOffsetX;
	private float mOffsetY;

	private BaseObject mParent;
	private ArrayList<BaseObject> mChildList;
	private boolean mIsPopup;

	private int mUserData;
	private float mDrawDepth;
	private boolean mVisible;
	private boolean mIsLimitArea;
	private int mFrame;

	private ArrayList<Timer> mTimerList;

	public BaseObject()
	{
		this(0, 0, 0, 0);
	}

	public BaseObject(float x, float y, float w, float h)
	{
		mXYWH = new XYWH(x, y, w, h);
		mScreenXYWH = new XYWH();
		mScreenXYWHi = new XYWHi();
		mChildList = new ArrayList<BaseObject>();
		mTimerList = new ArrayList<Timer>();
		mVisible = true;
	}

	//-----------------------------------------------------------------------------
	// Geometry

	public void Set(float x, float y, float w, float h)
	{
		mXYWH.Set(x, y, w, h);
	}

	/**
	 * The object's own local rect (live, read it only).
	 */
	public XYWH GetXYWH()
	{
		return mXYWH;
	}

	/**
	 * The rect on screen: the parent's screen position plus the parent's offset plus the local
	 * position; the size is the local size. Recomputed into this object's own XYWH on each call.
	 */
	public XYWH GetScreenXYWH()
	{
		float x = mXYWH.X;
		float y = mXYWH.Y;
		if (mParent != null)
		{
			XYWH p = mParent.GetScreenXYWH();
			x += p.X + mParent.mOffsetX;
			y += p.Y + mParent.mOffsetY;
		}
		mScreenXYWH.Set(x, y, mXYWH.W, mXYWH.H);
		return mScreenXYWH;
	}

	public XYWHi GetScreenXYWHi()
	{
		XYWH xywh = GetScreenXYWH();
		mScreenXYWHi.X = (int)xywh.X;
		mScreenXYWHi.Y = (int)xywh.Y;
		mScreenXYWHi.W = (int)xywh.W;
		mScreenXYWHi.H = (int)xywh.H;
		mScreenXYWHi.HalfW = (int)xywh.HalfW;
		return mScreenXYWHi;
	}

	public int GetScreenX()
	{
		return (int)GetScreenXYWH().X;
	}

	public int GetScreenY()
	{
		return (int)GetScreenXYWH().Y;
	}

	public int GetScreenW()
	{
		return (int)GetScreenXYWH().W;
	}

	public int GetScreenH()
	{
		return (int)GetScreenXYWH().H;
	}

	/**
	 * Shifts where the children are on screen (scrolled content); this object stays put.
	 */
	public void SetOffsetX(float x)
	{
		mOffsetX = x;
	}

	public void SetOffsetY(float y)
	{
		mOffsetY = y;
	}

	/**
	 * When on, the children are drawn clipped to this object's screen rect, and a touch down
	 * outside it does not reach them.
	 */
	public void SetLimitArea(boolean limit)
	{
		mIsLimitArea = limit;
	}

	//-----------------------------------------------------------------------------
	// Tree

	public void AddChild(BaseObject child)
	{
		mChildList.add(child);
		child.mParent = this;
		child.mIsPopup = false;
		child.onSetParentComplete(this);
	}

	/**
	 * Adds a modal child: while it is visible, only the topmost such child gets touches and
	 * back presses.
	 */
	public void AddPopupChild(BaseObject child)
	{
		mChildList.add(child);
		child.mParent = this;
		child.mIsPopup = true;
		child.onSetParentComplete(this);
	}

	public void onSetParentComplete(BaseObject parent)
	{
	}

	/**
	 * The first live child, popups included, whose user data is userdata now; null if none.
	 */
	public BaseObject GetChild(int userdata)
	{
		for (int i = 0; i < mChildList.size(); i++)
		{
			BaseObject child = mChildList.get(i);
			if (!child.mIsBaseObjectReleased && child.GetUserData() == userdata)
			{
				return child;
			}
		}
		return null;
	}

	public int GetChildCount()
	{
		return mChildList.size();
	}

	/**
	 * Releases all children at once.
	 */
	public void DeleteChild()
	{
		BaseObject[] list = GetChildArray();
		for (int i = 0; i < list.length; i++)
		{
			list[i].Release();
		}
		mChildList.clear();
	}

	public BaseObject GetParent()
	{
		return mParent;
	}

	public BaseObject GetTopParent()
	{
		BaseObject top = this;
		while (top.mParent != null)
		{
			top = top.mParent;
		}
		return top;
	}

	public void SetUserData(int userdata)
	{
		mUserData = userdata;
	}

	public int GetUserData()
	{
		return mUserData;
	}

	//-----------------------------------------------------------------------------
	// Visibility and depth

	/**
	 * An invisible object and its children are not drawn and get no touches or back presses, but
	 * they are still stepped.
	 */
	public void SetVisible(boolean visible)
	{
		mVisible = visible;
	}

	public boolean GetVisible()
	{
		return mVisible;
	}

	public void SetDrawDepth(float depth)
	{
		mDrawDepth = depth;
	}

	//-----------------------------------------------------------------------------
	// Frame loop

	/**
	 * Fires the due timers, steps the children in the order added, then counts the frame.
	 * Objects released on the way are skipped.
	 */
	public int Step()
	{
		if (!mTimerList.isEmpty())
		{
			long now = System.currentTimeMillis();
			Timer[] timers = mTimerList.toArray(new Timer[mTimerList.size()]);
			for (int i = 0; i < timers.length; i++)
			{
				Timer timer = timers[i];
				// A timer released or replaced by an earlier callback has no owner any more.
				if (timer.mOwner == this && now >= timer.mEndTime)
				{
					RemoveTimer(timer);
					if (timer.mListener != null)
					{
						timer.mListener.onTimer(timer, timer.mID);
					}
				}
			}
		}

		if (!mChildList.isEmpty())
		{
			BaseObject[] list = GetChildArray();
			for (int i = 0; i < list.length; i++)
			{
				if (!list[i].mIsBaseObjectReleased)
				{
					list[i].Step();
				}
			}
		}

		mFrame++;
		return 0;
	}

	/**
	 * The number of Steps this object has finished.
	 */
	public int GetFrame()
	{
		return mFrame;
	}

	public void Draw(Gl2dDraw gl2ddraw)
	{
		if (!mVisible)
		{
			return;
		}

		if (mIsLimitArea)
		{
			float clipx = gl2ddraw.mClipX;
			float clipy = gl2ddraw.mClipY;
			float clipw = gl2ddraw.mClipW;
			float cliph = gl2ddraw.mClipH;

			XYWH xywh = GetScreenXYWH();
			gl2ddraw.IntersectClip(xywh.X, xywh.Y, xywh.W, xywh.H);
			DrawContent(gl2ddraw);
			gl2ddraw.SetClip(clipx, clipy, clipw, cliph);
		}
		else
		{
			DrawContent(gl2ddraw);
		}
	}

	/**
	 * What Draw puts inside the limit-area clip: here the children; DynamicObject adds its own
	 * drawing around them.
	 */
	void DrawContent(Gl2dDraw gl2ddraw)
	{
		DrawChild(gl2ddraw);
	}

	/**
	 * Draws the visible children in ascending depth.
	 */
	void DrawChild(Gl2dDraw gl2ddraw)
	{
		if (mChildList.isEmpty())
		{
			return;
		}

		BaseObject[] list = GetChildArray();
		Arrays.sort(list, DEPTH_ORDER);
		for (int i = 0; i < list.length; i++)
		{
			if (!list[i].mIsBaseObjectReleased && list[i].mVisible)
			{
				list[i].Draw(gl2ddraw);
			}
		}
	}

	/**
	 * Returns the first result other than -1 from the topmost popup, or else from the children
	 * topmost first; -1 when none took the touch.
	 */
	public int Touch(TouchEvent te)
	{
		if (!mVisible)
		{
			return -1;
		}

		BaseObject popup = GetTopPopup();
		if (popup != null)
		{
			return popup.Touch(te);
		}

		if (mIsLimitArea && te.mAction == 0)
		{
			XYWH xywh = GetScreenXYWH();
			if (!WipiTools.HitCheck(xywh.X, xywh.Y, 0, xywh.W, xywh.H, 1, te.mX, te.mY, 0, 1, 1, 1))
			{
				return -1;
			}
		}

		BaseObject[] list = GetTopFirstArray();
		for (int i = 0; i < list.length; i++)
		{
			if (!list[i].mIsBaseObjectReleased && list[i].mVisible)
			{
				int ret = list[i].Touch(te);
				if (ret != -1)
				{
					return ret;
				}
			}
		}
		return -1;
	}

	public boolean TouchCheck(TouchEvent te)
	{
		XYWH xywh = GetScreenXYWH();
		return WipiTools.HitCheck(xywh.X, xywh.Y, 0, xywh.W, xywh.H, 1, te.mX, te.mY, 0, 1, 1, 1);
	}

	/**
	 * The topmost popup first; what it leaves (-1) goes to the other children, topmost first, as
	 * GameHandler's back while paused needs. -1 when none took it.
	 */
	public int BackPress()
	{
		if (!mVisible)
		{
			return -1;
		}

		BaseObject popup = GetTopPopup();
		if (popup != null)
		{
			int ret = popup.BackPress();
			if (ret != -1)
			{
				return ret;
			}
		}

		BaseObject[] list = GetTopFirstArray();
		for (int i = 0; i < list.length; i++)
		{
			if (!list[i].mIsBaseObjectReleased && list[i].mVisible && !list[i].mIsPopup)
			{
				int ret = list[i].BackPress();
				if (ret != -1)
				{
					return ret;
				}
			}
		}
		return -1;
	}

	public void onResume()
	{
		BaseObject[] list = GetChildArray();
		for (int i = 0; i < list.length; i++)
		{
			if (!list[i].mIsBaseObjectReleased)
			{
				list[i].onResume();
			}
		}
	}

	public void onPause()
	{
		BaseObject[] list = GetChildArray();
		for (int i = 0; i < list.length; i++)
		{
			if (!list[i].mIsBaseObjectReleased)
			{
				list[i].onPause();
			}
		}
	}

	/**
	 * After the GL context is lost: children drop their textures (overrides drop their own).
	 */
	public void ClearGl2dImage()
	{
		BaseObject[] list = GetChildArray();
		for (int i = 0; i < list.length; i++)
		{
			if (!list[i].mIsBaseObjectReleased)
			{
				list[i].ClearGl2dImage();
			}
		}
	}

	/**
	 * Called on the root when the logical size swaps; each child fits itself to the new size.
	 */
	public void onTopParentSizeChange(float w, float h, float prevw, float prevh)
	{
		BaseObject[] list = GetChildArray();
		for (int i = 0; i < list.length; i++)
		{
			list[i].SyncParentSize(w, h, prevw, prevh, false, false, false, false, 0);
		}
	}

	/**
	 * Fits the rect to a parent that changed from prev to new size: syncw/synch scale the size;
	 * syncx/syncy keep the distance from the centre (anchor 0x10/0x20) or from the far edge
	 * (8/2). Then the children follow this object's change.
	 */
	protected void SyncParentSize(float newwidth, float newheight, float prevwidth, float prevheight, boolean syncx, boolean syncy, boolean syncw, boolean synch, int anchor)
	{
		float x = mXYWH.X;
		float y = mXYWH.Y;
		float w = mXYWH.W;
		float h = mXYWH.H;
		float prevw = w;
		float prevh = h;

		if (syncw) w = prevw * newwidth / prevwidth;
		if (synch) h = prevh * newheight / prevheight;

		if (syncx)
		{
			if ((anchor & 0x10) == 0x10) x = newwidth / 2 + (x - prevwidth / 2) + (prevw - w) / 2;
			else if ((anchor & 8) == 8) x = x - prevwidth + newwidth + (prevw - w);
		}
		if (syncy)
		{
			if ((anchor & 0x20) == 0x20) y = newheight / 2 + (y - prevheight / 2) + (prevh - h) / 2;
			else if ((anchor & 2) == 2) y = y - prevheight + newheight + (prevh - h);
		}

		if (syncx || syncy || syncw || synch)
		{
			Set(x, y, w, h);
		}

		BaseObject[] list = GetChildArray();
		for (int i = 0; i < list.length; i++)
		{
			list[i].SyncParentSize(w, h, prevw, prevh, false, false, false, false, 0);
		}
	}

	//-----------------------------------------------------------------------------
	// Timers

	/**
	 * A one-shot timer: listener.onTimer runs in this object's Step once ms milliseconds have
	 * passed. A pending timer with the same id is replaced.
	 */
	public void AddTimer(long ms, int id, TimerListener listener)
	{
		Timer old = GetTimer(id);
		if (old != null)
		{
			old.Release();
		}
		mTimerList.add(new Timer(this, ms, id, listener));
	}

	/**
	 * The pending timer with this id, or null once it has fired or been released.
	 */
	public Timer GetTimer(int id)
	{
		for (int i = 0; i < mTimerList.size(); i++)
		{
			if (mTimerList.get(i).mID == id)
			{
				return mTimerList.get(i);
			}
		}
		return null;
	}

	void RemoveTimer(Timer timer)
	{
		mTimerList.remove(timer);
		timer.mOwner = null;
	}

	//-----------------------------------------------------------------------------
	// Release

	/**
	 * Releases the children, drops the timers and leaves the parent at once, so lookups and the
	 * frame loop no longer see this object. Later calls do nothing here.
	 */
	public void Release()
	{
		if (mIsBaseObjectReleased)
		{
			return;
		}
		mIsBaseObjectReleased = true;

		DeleteChild();

		while (!mTimerList.isEmpty())
		{
			RemoveTimer(mTimerList.get(0));
		}

		if (mParent != null)
		{
			mParent.mChildList.remove(this);
		}
	}

	//-----------------------------------------------------------------------------

	private BaseObject[] GetChildArray()
	{
		return mChildList.toArray(new BaseObject[mChildList.size()]);
	}

	/**
	 * The children in reverse draw order: highest depth first, later added first among equals.
	 */
	private BaseObject[] GetTopFirstArray()
	{
		BaseObject[] list = GetChildArray();
		Arrays.sort(list, DEPTH_ORDER);
		for (int i = 0, j = list.length - 1; i < j; i++, j--)
		{
			BaseObject tmp = list[i];
			list[i] = list[j];
			list[j] = tmp;
		}
		return list;
	}

	private BaseObject GetTopPopup()
	{
		BaseObject top = null;
		for (int i = 0; i < mChildList.size(); i++)
		{
			BaseObject child = mChildList.get(i);
			if (child.mIsPopup && child.mVisible && !child.mIsBaseObjectReleased && (top == null || child.mDrawDepth >= top.mDrawDepth))
			{
				top = child;
			}
		}
		return top;
	}
}
