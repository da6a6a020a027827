/*
 * Publishes twenty-seven ascending offsets starting at zero; the array reference is final, but its
 * entries remain writable.
 */
package com.alrevio.tabblockgame.resoffset;

final public class GAME_IMG_INTERFACE
{
	public static final int[] offset =
	{
		0, 42703, 48804, 79332, 99624, 113994, 129028, 155973, 188056, 212166, 239154, 246051, 254196, 262441, 289568, 292946, 299894, 313162, 313852, 341327, 341614, 346479, 351531,
		382314, 409564, 427948, 452213
	};
}
