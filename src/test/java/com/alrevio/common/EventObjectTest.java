/*
 * Checks that a scale event held by startEvent stays at full scale after endMaintainEvent releases
 * it, then shrinks back to scale 1 over its frames.
 */
package com.alrevio.common;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class EventObjectTest
{
	@Test
	public void heldScaleEventShrinksBackOverItsFrames()
	{
		EventObject object = new EventObject(0, 0, 10, 10);
		// Grows 1 -> 2 over 2 frames and holds until released.
		object.startEvent(6, 2f, 2);
		for (int i = 0; i < 5; i++)
			object.Step();
		object.endMaintainEvent();
		float[] scale = new float[5];
		for (int i = 0; i < scale.length; i++)
		{
			object.Step();
			scale[i] = object.GetScaleX();
		}
		// The scale holds at 2 for three steps, then drops 0.5 per step: 2, 1.5, 1.
		assertArrayEquals(new float[] { 2, 2, 2, 1.5f, 1 }, scale, 1e-5f);
	}
}
