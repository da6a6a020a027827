/*
 * Publishes two offsets, zero and 86, in one static array.
 */
package com.alrevio.tabblockgame.resoffset;

final public class GAME_TXT_EN
{
	public static final int[] offset =
	{
		0, 86
	};
}
