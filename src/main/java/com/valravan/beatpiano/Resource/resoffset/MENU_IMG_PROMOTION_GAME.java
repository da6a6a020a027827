/*
 * Three ascending integers; index 0 reads 0 and index 2 is the last.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_PROMOTION_GAME
{
	public static final int[] offset=new int[3];
	static {
		offset[1]=353681;
		offset[2]=402574;
	}
}
