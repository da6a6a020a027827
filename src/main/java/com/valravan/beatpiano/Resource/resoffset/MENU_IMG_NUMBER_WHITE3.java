/*
 * Fourteen ascending integers; slot 0 keeps the default 0 and index 13 is the last.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_NUMBER_WHITE3
{
	public static final int[] offset=new int[14];
	static {
		offset[1]=13131;
		// Gaps vary widely: 16203 minus 13131 is 3072.
		offset[2]=16203;
		offset[3]=29058;
		offset[4]=42990;
		offset[5]=52975;
		offset[6]=66041;
		offset[7]=80309;
		offset[8]=88688;
		offset[9]=103966;
		offset[10]=118246;
		offset[11]=120622;
		offset[12]=124071;
		offset[13]=131757;
	}
}
