/*
 * Eleven ascending integers; slot 0 stays at the default 0 and slot 10 is the last.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_NUMBER_TIME
{
	public static final int[] offset=new int[11];
	static {
		offset[1]=530;
		offset[2]=886;
		offset[3]=1328;
		offset[4]=1771;
		offset[5]=2228;
		offset[6]=2684;
		offset[7]=3185;
		offset[8]=3588;
		offset[9]=4108;
		offset[10]=4590;
	}
}
