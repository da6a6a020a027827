/*
 * Loads one pattern's bytes from the pattern archive at GAME_PATTERN.offset[pianoNodeIdx] and
 * wraps them in a new ByteQueue on each call; the index must lie within that table.
 */
package com.alrevio.tabblockgame.globaldata;

import com.solmerex.base.ByteQueue;
import com.solmerex.resmanager.RmAssetsStatic;
import com.alrevio.tabblockgame.resoffset.GAME_PATTERN;

public class GlobalPattern
{
	public static ByteQueue LoadPattern(int pianoNodeIdx)
	{
		ByteQueue queue = null;
		
		// 로딩
		byte[] data = RmAssetsStatic.LoadRes("Game_Pattern.bar", GAME_PATTERN.offset[pianoNodeIdx]);
		
		// 패턴 queue 선언
		queue = new ByteQueue(data);
		
		return queue;
	}
}
