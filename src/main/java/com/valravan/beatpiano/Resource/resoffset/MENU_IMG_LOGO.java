/*
 * Two integers: an implicit 0 at index 0 and one assigned entry at index 1.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_LOGO
{
	public static final int[] offset=new int[2];
	static {
		offset[1]=34737;
	}
}
