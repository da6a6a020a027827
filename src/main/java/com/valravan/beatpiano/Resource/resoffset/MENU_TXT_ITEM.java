/*
 * Fourteen ascending integers; slot 0 is never assigned and reads 0, and index 13 is the last.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_ITEM
{
	public static final int[] offset=new int[14];
	static {
		offset[1]=19;
		offset[2]=33;
		offset[3]=53;
		offset[4]=73;
		offset[5]=95;
		offset[6]=117;
		offset[7]=131;
		offset[8]=148;
		offset[9]=164;
		offset[10]=184;
		offset[11]=209;
		offset[12]=230;
		offset[13]=248;
	}
}
