/*
 * Twenty-four ascending integers; slot 0 stays 0 and index 23 is the last, so this table lines up
 * index for index with the other dialog tables.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_DIALOG_EN
{
	public static final int[] offset=new int[24];
	static {
		offset[1]=18;
		offset[2]=44;
		offset[3]=69;
		offset[4]=93;
		offset[5]=137;
		offset[6]=204;
		offset[7]=245;
		offset[8]=269;
		offset[9]=299;
		offset[10]=331;
		offset[11]=351;
		offset[12]=375;
		offset[13]=408;
		offset[14]=466;
		offset[15]=588;
		offset[16]=703;
		offset[17]=800;
		offset[18]=847;
		offset[19]=870;
		offset[20]=908;
		offset[21]=938;
		offset[22]=1003;
		offset[23]=1065;
	}
}
