/*
 * Tests the BaseObject tree on its own, without GL: child lookup by user data, touch and
 * back-press order with a popup, draw and touch order by depth and visibility, release during
 * Step, and timers. Node records each Step, Draw, Touch and BackPress in a shared list, so each
 * test compares that log with the expected order.
 */
package com.solmerex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.solmerex.gl2d.Gl2dDraw;

public class BaseObjectTest
{
	/**
	 * Logs its Step, Draw, Touch and BackPress calls and answers with a fixed result.
	 */
	static class Node extends BaseObject
	{
		final String mName;
		final List<String> mLog;
		final int mResult;

		Node(String name, List<String> log, int result)
		{
			super(0, 0, 100, 100);
			mName = name;
			mLog = log;
			mResult = result;
		}

		public int Step()
		{
			mLog.add("step " + mName);
			return super.Step();
		}

		public void Draw(Gl2dDraw gl2ddraw)
		{
			mLog.add("draw " + mName);
			super.Draw(gl2ddraw);
		}

		public int Touch(TouchEvent te)
		{
			mLog.add("touch " + mName);
			// Returns mResult only when the base Touch gives -1, and 0 otherwise; BackPress below
			// follows the same rule.
			return super.Touch(te) == -1 ? mResult : 0;
		}

		public int BackPress()
		{
			mLog.add("back " + mName);
			return super.BackPress() == -1 ? mResult : 0;
		}
	}

	private final List<String> mLog = new ArrayList<String>();

	@Test
	public void childLookupByUserDataSeesOnlyLiveChildren()
	{
		BaseObject root = new BaseObject();
		BaseObject a = new BaseObject();
		BaseObject b = new BaseObject();
		root.AddChild(a);
		root.AddChild(b);
		// User data given after AddChild counts at lookup time.
		a.SetUserData(7);
		b.SetUserData(9);

		assertSame(b, root.GetChild(9));
		// With a at 7 and b at 9, no child matches 0.
		assertNull(root.GetChild(0));

		a.Release();
		// A released child drops out of lookup and out of the count at once.
		assertNull(root.GetChild(7));
		assertEquals(1, root.GetChildCount());

		BaseObject again = new BaseObject();
		again.SetUserData(7);
		root.AddChild(again);
		// Id 7 can be given to a new child once its earlier holder has been released.
		assertSame(again, root.GetChild(7));
	}

	@Test
	public void popupTakesTouchesFromWhatLiesUnderAndBackPressesFirst()
	{
		BaseObject root = new BaseObject();
		root.AddChild(new Node("page", mLog, 0));
		Node window = new Node("window", mLog, -1);
		root.AddPopupChild(window);
		window.AddChild(new Node("button", mLog, -1));

		TouchEvent te = new TouchEvent();
		te.mX = 500;
		te.mY = 500;
		// The popup and its button take the touch and the root answers -1; the page under them is
		// never touched.
		assertEquals(-1, root.Touch(te));
		// A back press the popup leaves goes on to the page.
		assertEquals(0, root.BackPress());
		// Within the popup, each event reaches the window before its button.
		assertEquals(List.of("touch window", "touch button", "back window", "back button", "back page"), mLog);

		mLog.clear();
		window.Release();
		// With the popup released, touches reach the page again.
		assertEquals(0, root.Touch(te));
		assertEquals(List.of("touch page"), mLog);
	}

	@Test
	public void childrenDrawByDepthAndTakeTouchesTopmostFirst()
	{
		BaseObject root = new BaseObject();
		String[] names = { "a", "b", "c", "d", "e" };
		// Depths 2, 0, 2, 1, 0: drawing goes from the lowest depth up and in order of adding at
		// equal depth, and touches run in the reverse order.
		float[] depths = { 2, 0, 2, 1, 0 };
		for (int i = 0; i < names.length; i++)
		{
			Node node = new Node(names[i], mLog, -1);
			root.AddChild(node);
			node.SetDrawDepth(depths[i]);
			// A hidden child is neither drawn nor touched.
			node.SetVisible(i != 4);
		}

		root.Draw(null);
		root.Touch(new TouchEvent());
		assertEquals(List.of("draw b", "draw d", "draw a", "draw c", "touch c", "touch a", "touch d", "touch b"), mLog);
	}

	@Test
	public void objectReleasedDuringStepIsNotSteppedOrFound()
	{
		final BaseObject root = new BaseObject();
		Node killer = new Node("killer", mLog, -1)
		{
			public int Step()
			{
				// killer releases victim and then itself during its own Step, so victim is never
				// stepped while other still is.
				root.GetChild(2).Release();
				Release();
				return super.Step();
			}
		};
		killer.SetUserData(1);
		root.AddChild(killer);
		Node victim = new Node("victim", mLog, -1);
		victim.SetUserData(2);
		root.AddChild(victim);
		root.AddChild(new Node("other", mLog, -1));

		root.Step();
		root.Step();
		assertEquals(List.of("step killer", "step other", "step other"), mLog);
		assertNull(root.GetChild(1));
		assertNull(root.GetChild(2));
		assertEquals(1, root.GetChildCount());
		// The root's frame counter counts both Steps regardless of the releases.
		assertEquals(2, root.GetFrame());
	}

	@Test
	public void timersFireOnceInStepAndCanBeCancelledOrReplaced()
	{
		BaseObject owner = new BaseObject();
		final List<Integer> fired = new ArrayList<Integer>();
		TimerListener listener = new TimerListener()
		{
			public void onTimer(Timer timer, int timerid)
			{
				fired.add(timerid);
			}
		};
		owner.AddTimer(0, 1, listener);
		owner.AddTimer(60000, 2, listener);
		owner.AddTimer(60000, 3, listener);
		// Re-adding a pending id replaces it.
		owner.AddTimer(0, 3, listener);
		assertNotNull(owner.GetTimer(1));
		// The end time is taken from the clock at AddTimer; this checks it lies within 1 s of now
		// plus 60 s.
		assertEquals(System.currentTimeMillis() + 60000, owner.GetTimer(2).GetEndTime(), 1000);

		owner.Step();
		owner.Step();
		// Timers 1 and 3 fire once each, in that order, although Step runs twice.
		assertEquals(List.of(1, 3), fired);
		assertNull(owner.GetTimer(1));

		// Releasing a pending timer cancels it and removes it from lookup.
		owner.GetTimer(2).Release();
		assertNull(owner.GetTimer(2));
	}
}
