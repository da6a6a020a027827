/*
 * Publishes two offsets, zero and 92, in one static array.
 */
package com.alrevio.tabblockgame.resoffset;

final public class GAME_TXT_ES
{
	public static final int[] offset =
	{
		0, 92
	};
}
