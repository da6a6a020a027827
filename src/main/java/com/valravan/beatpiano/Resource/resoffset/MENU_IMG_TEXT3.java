/*
 * Eighteen ascending integers, filled once at class initialization; slot 0 is never assigned and
 * reads 0, and index 17 is the last.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_TEXT3
{
	public static final int[] offset=new int[18];
	static {
		offset[1]=9652;
		offset[2]=14012;
		offset[3]=16812;
		offset[4]=26453;
		offset[5]=60956;
		offset[6]=72574;
		offset[7]=83462;
		offset[8]=87595;
		offset[9]=100445;
		offset[10]=107912;
		offset[11]=114372;
		offset[12]=122197;
		offset[13]=126026;
		offset[14]=136659;
		offset[15]=143085;
		offset[16]=148031;
		offset[17]=152742;
	}
}
