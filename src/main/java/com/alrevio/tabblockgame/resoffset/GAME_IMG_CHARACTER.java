/*
 * Publishes ten ascending offsets, starting at zero, as one shared static table.
 */
package com.alrevio.tabblockgame.resoffset;

final public class GAME_IMG_CHARACTER
{
	public static final int[] offset =
	{
		0, 35997, 69458, 112619, 156853, 202622, 249107, 296075, 346391, 392582
	};
}
