/*
 * Twenty-four ascending integers with slot 0 left at 0; the length matches the other dialog
 * tables, and the first step, 54 minus 16, is 38.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_DIALOG_ES
{
	public static final int[] offset=new int[24];
	static {
		offset[1]=16;
		offset[2]=54;
		offset[3]=91;
		offset[4]=118;
		offset[5]=158;
		offset[6]=223;
		offset[7]=264;
		offset[8]=301;
		offset[9]=334;
		offset[10]=392;
		offset[11]=412;
		offset[12]=436;
		offset[13]=481;
		offset[14]=559;
		offset[15]=701;
		offset[16]=840;
		offset[17]=918;
		offset[18]=991;
		offset[19]=1014;
		offset[20]=1053;
		offset[21]=1096;
		offset[22]=1166;
		offset[23]=1234;
	}
}
