/*
 * Publishes two offsets, zero and 84, in one static array.
 */
package com.alrevio.tabblockgame.resoffset;

final public class GAME_TXT_ID
{
	public static final int[] offset =
	{
		0, 84
	};
}
