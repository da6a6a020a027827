/*
 * Twenty-four ascending integers; slot 0 keeps the default 0 and index 23 is the last, the same
 * length as each other dialog table in this package.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_DIALOG
{
	public static final int[] offset=new int[24];
	static {
		offset[1]=18;
		offset[2]=37;
		offset[3]=56;
		offset[4]=75;
		offset[5]=111;
		offset[6]=147;
		offset[7]=192;
		offset[8]=228;
		offset[9]=258;
		offset[10]=291;
		offset[11]=311;
		offset[12]=330;
		offset[13]=378;
		offset[14]=459;
		offset[15]=610;
		offset[16]=743;
		offset[17]=848;
		offset[18]=923;
		offset[19]=956;
		offset[20]=1005;
		offset[21]=1044;
		offset[22]=1131;
		offset[23]=1209;
	}
}
