/*
 * Twenty-four ascending integers; slot 0 reads 0, and this is the same length as the other dialog
 * tables, with a last value of 1363.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_DIALOG_JA
{
	public static final int[] offset=new int[24];
	static {
		offset[1]=14;
		offset[2]=39;
		offset[3]=64;
		offset[4]=84;
		offset[5]=133;
		offset[6]=171;
		offset[7]=220;
		offset[8]=269;
		offset[9]=307;
		offset[10]=345;
		offset[11]=364;
		offset[12]=388;
		offset[13]=442;
		offset[14]=535;
		offset[15]=689;
		offset[16]=852;
		offset[17]=968;
		offset[18]=1078;
		offset[19]=1101;
		offset[20]=1153;
		offset[21]=1196;
		offset[22]=1285;
		offset[23]=1363;
	}
}
