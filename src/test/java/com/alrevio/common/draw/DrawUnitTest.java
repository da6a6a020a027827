package com.alrevio.common.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.solmerex.base.BaseObject;

import org.junit.Test;

public class DrawUnitTest {
	@Test
	public void aUnitWithChildrenNestsInAnotherAndATakenIdIsRefused() {
		DrawUnit outer = new DrawUnit(0, 0, 100, 100);
		DrawUnit inner = new DrawUnit(0, 0, 50, 50);
		int child = inner.add(new BaseObject(0, 0, 10, 10));

		// the inner unit gets the same first id as its own child: they live in different units
		int id = outer.add(inner);
		assertEquals(child, id);
		assertSame(inner, outer.GetChild(id));

		DrawUnit second = new DrawUnit(0, 0, 50, 50);
		outer.add(second);
		try {
			second.SetUserData(id);
			fail("an id taken in the same unit");
		} catch (RuntimeException e) {
		}
	}
}
