/*
 * Five ascending integers, with slot 0 left at the default 0.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_PROMOTION
{
	public static final int[] offset=new int[5];
	static {
		offset[1]=5438;
		offset[2]=10178;
		offset[3]=23003;
		offset[4]=28942;
	}
}
