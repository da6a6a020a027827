/*
 * Publishes two offsets, zero and 78, matching the table beside it.
 */
package com.alrevio.tabblockgame.resoffset;

final public class GAME_TXT_CN_HANT
{
	public static final int[] offset =
	{
		0, 78
	};
}
