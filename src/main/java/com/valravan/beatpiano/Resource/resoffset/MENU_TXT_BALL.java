/*
 * Two integers: the default 0 at index 0 and one assigned entry at index 1.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_BALL
{
	public static final int[] offset=new int[2];
	static {
		offset[1]=13;
	}
}
