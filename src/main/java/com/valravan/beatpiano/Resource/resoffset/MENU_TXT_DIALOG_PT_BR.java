/*
 * Twenty-four ascending integers with slot 0 unassigned at 0; the length matches the other dialog
 * tables, and 53 minus 21 gives a first step of 32.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_DIALOG_PT_BR
{
	public static final int[] offset=new int[24];
	static {
		offset[1]=21;
		offset[2]=53;
		offset[3]=82;
		offset[4]=109;
		offset[5]=150;
		offset[6]=215;
		offset[7]=249;
		offset[8]=283;
		offset[9]=316;
		offset[10]=351;
		offset[11]=369;
		offset[12]=393;
		offset[13]=431;
		offset[14]=492;
		offset[15]=644;
		offset[16]=773;
		offset[17]=871;
		offset[18]=918;
		offset[19]=941;
		offset[20]=981;
		offset[21]=1016;
		offset[22]=1077;
		offset[23]=1135;
	}
}
