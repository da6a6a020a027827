/*
 * Ten ascending integers; slot 0 is left at the default 0 and index 9 is the last.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_SHOP
{
	public static final int[] offset=new int[10];
	static {
		offset[1]=3269;
		offset[2]=4924;
		offset[3]=7752;
		offset[4]=8609;
		offset[5]=9469;
		offset[6]=9739;
		offset[7]=12067;
		offset[8]=16332;
		offset[9]=17664;
	}
}
