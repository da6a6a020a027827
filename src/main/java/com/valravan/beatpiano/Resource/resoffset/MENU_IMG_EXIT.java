/*
 * Three ascending integers; index 0 is implicitly 0 and index 2 is the last.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_EXIT
{
	public static final int[] offset=new int[3];
	static {
		offset[1]=7396;
		offset[2]=8908;
	}
}
