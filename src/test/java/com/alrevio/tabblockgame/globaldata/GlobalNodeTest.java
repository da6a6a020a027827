/*
 * Loads each song's chart at levels 0, 1 and 2 from the app's assets and checks that each has at
 * least one playable node; RmAssetsStatic is initialised first so the loads can read the assets.
 */
package com.alrevio.tabblockgame.globaldata;

import static org.junit.Assert.assertTrue;

import com.solmerex.resmanager.RmAssetsStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalNodeTest
{
	@Test
	public void EverySongLoadsPlayableAtEveryLevel()
	{
		RmAssetsStatic.Init(RuntimeEnvironment.getApplication());
		for (int id = 0; id < GlobalNode.TOTAL_MUSIC_COUNT; id++)
			for (int level = 0; level <= 2; level++)
				assertTrue(id + "/" + level, GlobalNode.LoadNode(id, level).GetTotalPlayableNodeCount() > 0);
	}
}
