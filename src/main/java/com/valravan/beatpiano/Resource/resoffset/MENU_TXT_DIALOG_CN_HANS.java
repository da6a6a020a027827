/*
 * Twenty-four ascending integers, matching the other dialog tables in length; slot 0 reads 0, so
 * the first step, up to slot 1, is 19 wide.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_DIALOG_CN_HANS
{
	public static final int[] offset=new int[24];
	static {
		offset[1]=19;
		offset[2]=44;
		offset[3]=69;
		offset[4]=94;
		offset[5]=131;
		offset[6]=177;
		offset[7]=208;
		offset[8]=239;
		offset[9]=267;
		offset[10]=295;
		offset[11]=314;
		offset[12]=338;
		offset[13]=366;
		offset[14]=414;
		offset[15]=530;
		offset[16]=644;
		offset[17]=700;
		offset[18]=753;
		offset[19]=776;
		offset[20]=807;
		offset[21]=835;
		offset[22]=889;
		offset[23]=943;
	}
}
