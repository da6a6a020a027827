/*
 * Publishes two ascending offsets, zero and 978, in one static array.
 */
package com.alrevio.tabblockgame.resoffset;

final public class GAME_IMG_PATTERN
{
	public static final int[] offset =
	{
		0, 978
	};
}
