/*
 * Holds a one-entry offset array, which Java initializes to zero.
 */
package com.alrevio.tabblockgame.resoffset;

final public class GAME_IMG_INTERFACESET
{
	public static final int[] offset = new int[1];
}
