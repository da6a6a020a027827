/*
 * Drives DynamicObject tweens one Step at a time and checks the values they produce. The four
 * tests cover a ping-pong linear scale, two eased moves, a child rotated under a rotated parent,
 * and alpha clamping with a release countdown. In each case the first Step yields the start value
 * and every later Step advances one frame. The parent and child test overrides DynamicDraw to
 * capture the screen rectangle the child sees while it is drawn.
 */
package com.solmerex.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solmerex.gl2d.Gl2dDraw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DynamicObjectTest
{
	@Test
	public void linearTweenPlaysBackAndForthThenHoldsItsEnd()
	{
		DynamicObject object = new DynamicObject(0, 0, 10, 10);
		// Ping-pong, one repeat: 1 -> 2 -> 1, one value per Step.
		object.SetDynamicScale(0, 4, 0, 1, 1, 1, 1, 2, 2);
		float[] scale = new float[12];
		for (int i = 0; i < scale.length; i++)
		{
			object.Step();
			scale[i] = object.GetScaleX();
		}
		// The forward leg goes from 1 to 2 in four quarter steps. The backward leg starts by
		// repeating 2, and after it reaches 1 the value stays at 1.
		assertArrayEquals(new float[] { 1, 1.25f, 1.5f, 1.75f, 2, 2, 1.75f, 1.5f, 1.25f, 1, 1, 1 }, scale, 1e-5f);
	}

	@Test
	public void easedMoveFollowsTheCurvesAndKeepsTheSize()
	{
		DynamicObject out = new DynamicObject(0, 0, 30, 40);
		// The two objects differ only in the third argument: curve 2 here, curve 1 for `in`.
		out.SetDynamicMove(0, 10, 2, 0, 0, 0, 0, 100, 50);
		DynamicObject in = new DynamicObject(0, 0, 30, 40);
		in.SetDynamicMove(0, 10, 1, 0, 0, 0, 0, 100, 50);
		out.Step();
		out.Step();
		// Two Steps reach frame 1 of 10. A linear move would be at 10 of the 100 there, but this
		// curve is already at 22.
		assertEquals(22, out.GetXYWH().X, 1e-3f);
		for (int i = 0; i < 10; i++)
		{
			in.Step();
		}
		// Ease-in at frame 9 of 10: 10 * 0.78 = 7.8 of the way, in tenths.
		assertEquals(78, in.GetXYWH().X, 1e-3f);
		for (int i = 0; i < 9; i++)
		{
			out.Step();
		}
		// After eleven Steps the move has ended on its target, and the width it never animated is
		// unchanged.
		assertEquals(100, out.GetXYWH().X, 0);
		assertEquals(50, out.GetXYWH().Y, 0);
		assertEquals(30, out.GetXYWH().W, 0);
	}

	@Test
	public void childTurnedBackUnderATurnedParentIsDrawnWhereTheParentMovesIt()
	{
		final XYWH drawn = new XYWH();
		DynamicObject parent = new DynamicObject(100, 100, 200, 200);
		parent.SetDynamicRotate(0, 1, 0, 0, 0, 90, 90);
		// The override records the screen rectangle as seen inside drawing, where the parent's
		// rotation applies.
		DynamicObject child = new DynamicObject(50, 0, 20, 20)
		{
			@Override
			public void DynamicDraw(Gl2dDraw gl2ddraw)
			{
				XYWH xywh = GetScreenXYWH();
				drawn.Set(xywh.X, xywh.Y, xywh.W, xywh.H);
			}
		};
		child.SetDynamicRotate(0, 1, 0, 0, 0, -90, -90);
		parent.AddChild(child);
		parent.Step();

		// Its centre (160, 110) turns a quarter about the parent's (200, 200) to (290, 160); its
		// own turn undoes the angle, so all that is left is that move.
		parent.Draw(new Gl2dDraw(1080, 1920));
		// The top-left corner is the turned centre minus half the 20-unit size: 290 - 10 = 280 and
		// 160 - 10 = 150.
		assertEquals(280, drawn.X, 1e-3f);
		assertEquals(150, drawn.Y, 1e-3f);
		// Read after Draw returns, the screen X is just the parent's 100 plus the child's 50, with
		// no turn applied.
		assertEquals(150, child.GetScreenXYWH().X, 0);
	}

	@Test
	public void alphaIsHeldInRangeAndCountdownReleases()
	{
		BaseObject parent = new BaseObject();
		DynamicObject object = new DynamicObject(0, 0, 10, 10);
		parent.AddChild(object);
		object.SetDynamicAlpha(0, 2, 0, 0, 0, 350, 0);
		object.SetReleaseCountdown(3);
		parent.Step();
		// The first frame's 350 is held to 255.
		assertEquals(255, object.GetAlpha());
		parent.Step();
		// Halfway from 350 to 0 gives 175, which is already in range.
		assertEquals(175, object.GetAlpha());
		assertFalse(object.mIsBaseObjectReleased);
		// The countdown of 3 releases the object on the third Step, and the parent drops it from
		// its children.
		parent.Step();
		assertTrue(object.mIsBaseObjectReleased);
		assertEquals(0, parent.GetChildCount());
	}
}
