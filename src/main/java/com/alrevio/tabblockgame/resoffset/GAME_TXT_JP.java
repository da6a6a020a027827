/*
 * Publishes two offsets, zero and 108, in one static array.
 */
package com.alrevio.tabblockgame.resoffset;

final public class GAME_TXT_JP
{
	public static final int[] offset =
	{
		0, 108
	};
}
