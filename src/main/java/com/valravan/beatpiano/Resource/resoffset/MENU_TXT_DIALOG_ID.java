/*
 * Twenty-four ascending integers; slot 0 keeps the default 0 and index 23 is the last valid index,
 * as in each sibling dialog table.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_DIALOG_ID
{
	public static final int[] offset=new int[24];
	static {
		offset[1]=18;
		offset[2]=49;
		offset[3]=77;
		offset[4]=107;
		offset[5]=149;
		offset[6]=198;
		offset[7]=238;
		offset[8]=272;
		offset[9]=301;
		offset[10]=332;
		offset[11]=350;
		offset[12]=374;
		offset[13]=409;
		offset[14]=477;
		offset[15]=615;
		offset[16]=739;
		offset[17]=813;
		offset[18]=874;
		offset[19]=897;
		offset[20]=933;
		offset[21]=965;
		offset[22]=1024;
		offset[23]=1080;
	}
}
