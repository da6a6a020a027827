/*
 * Publishes two offsets, zero and 101, in one static array.
 */
package com.alrevio.tabblockgame.resoffset;

final public class GAME_TXT_KR
{
	public static final int[] offset =
	{
		0, 101
	};
}
