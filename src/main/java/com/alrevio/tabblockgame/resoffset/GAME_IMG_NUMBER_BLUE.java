/*
 * Publishes ten ascending offsets, beginning at zero, in one static array.
 */
package com.alrevio.tabblockgame.resoffset;

final public class GAME_IMG_NUMBER_BLUE
{
	public static final int[] offset =
	{
		0, 11352, 16588, 23941, 31344, 37502, 44764, 52046, 58631, 66506
	};
}
