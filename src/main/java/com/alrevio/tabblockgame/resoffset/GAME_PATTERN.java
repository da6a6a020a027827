/*
 * Publishes seventeen ascending offsets, beginning at zero, as a static table.
 */
package com.alrevio.tabblockgame.resoffset;

final public class GAME_PATTERN
{
	public static final int[] offset =
	{
		0, 193, 338, 551, 765, 915, 1056, 1238, 1366, 1556, 1713, 1849, 2028, 2228, 2426, 2599, 2743
	};
}
