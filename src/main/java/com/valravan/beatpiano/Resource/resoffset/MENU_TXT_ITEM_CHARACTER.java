/*
 * Ten ascending integers with slot 0 at 0; neighbours mostly differ by 14.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_ITEM_CHARACTER
{
	public static final int[] offset=new int[10];
	static {
		offset[1]=13;
		offset[2]=27;
		offset[3]=41;
		offset[4]=56;
		offset[5]=70;
		offset[6]=83;
		offset[7]=97;
		offset[8]=111;
		offset[9]=125;
	}
}
