package com.solmerex.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PhysicsObjectTest {

	@Test
	public void theCameraMovesByItsInstantForceOnTheNextStep() {
		PhysicsWorld world = new PhysicsWorld(0, 0, 1080, 1920);
		PhysicsCamera camera = world.SetCamera(0, 0, 0, 0, 0, 1000);
		world.SetCameraTo(100, 0, 0, 100, 0, 1000, 0.5f);

		float[] x = new float[4];
		for (int i = 0; i < 4; i++) {
			world.StepObject();
			x[i] = camera.mPosition.x;
		}

		// each step's Step plans half the gap, which the next step's move covers
		assertEquals(0, x[0], 0);
		assertEquals(50, x[1], 0.001f);
		assertEquals(75, x[2], 0.001f);
		assertEquals(87.5f, x[3], 0.001f);
	}
}
