/*
 * Fourteen ascending integers; slot 0 is never assigned and reads 0.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_NUMBER_WHITE2
{
	public static final int[] offset=new int[14];
	static {
		offset[1]=939;
		offset[2]=1278;
		offset[3]=1940;
		offset[4]=2694;
		offset[5]=3320;
		offset[6]=4008;
		offset[7]=4957;
		offset[8]=5460;
		offset[9]=6573;
		offset[10]=7532;
		// Gaps vary: 7818 minus 7532 is only 286.
		offset[11]=7818;
		offset[12]=8346;
		offset[13]=8678;
	}
}
