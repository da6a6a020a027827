/*
 * Checks that each field of R.raw and R.string holds the id of the resource whose entry name
 * equals the field's name, so an id fixed in code matches the built resources.
 */
package com.alrevio.tabblockgame;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest
{
	@Test
	public void EveryFixedIdIsTheResourceOfItsName() throws Exception
	{
		Resources res = RuntimeEnvironment.getApplication().getResources();
		for (Class<?> type : new Class<?>[] { R.raw.class, R.string.class })
			for (Field f : type.getFields())
				assertEquals(f.getName(), res.getResourceEntryName(f.getInt(null)));
	}
}
