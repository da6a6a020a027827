/*
 * Twelve ascending integers, assigned for slots 1 to 11; slot 0 reads 0.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_NUMBER_YELLOW
{
	public static final int[] offset=new int[12];
	static {
		offset[1]=2080;
		offset[2]=2904;
		offset[3]=4995;
		offset[4]=7195;
		offset[5]=8993;
		offset[6]=10848;
		offset[7]=13118;
		offset[8]=14738;
		offset[9]=17175;
		offset[10]=19433;
		offset[11]=20523;
	}
}
