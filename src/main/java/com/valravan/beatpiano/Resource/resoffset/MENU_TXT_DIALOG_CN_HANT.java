/*
 * Twenty-four ascending integers; slot 0 is never assigned and reads 0, and the length matches
 * every other dialog table shown in this package.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_DIALOG_CN_HANT
{
	public static final int[] offset=new int[24];
	static {
		offset[1]=14;
		offset[2]=32;
		offset[3]=50;
		offset[4]=68;
		offset[5]=105;
		offset[6]=151;
		offset[7]=182;
		offset[8]=213;
		offset[9]=241;
		offset[10]=269;
		offset[11]=288;
		offset[12]=312;
		offset[13]=342;
		offset[14]=389;
		offset[15]=504;
		offset[16]=618;
		offset[17]=674;
		offset[18]=727;
		offset[19]=750;
		offset[20]=781;
		offset[21]=809;
		offset[22]=864;
		offset[23]=917;
	}
}
