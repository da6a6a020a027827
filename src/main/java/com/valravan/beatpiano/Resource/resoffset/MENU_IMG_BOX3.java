/*
 * A table of 27 ascending integers, filled once when the class is initialized; slot 0 keeps Java's
 * default 0 and the last readable index is 26.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_BOX3
{
	public static final int[] offset=new int[27];
	static {
		// Steps between neighbours vary: for example, 4217 minus 2039 gives 2178.
		offset[1]=2039;
		offset[2]=4217;
		offset[3]=7521;
		offset[4]=9646;
		offset[5]=10826;
		offset[6]=12006;
		offset[7]=13196;
		offset[8]=14368;
		offset[9]=15527;
		offset[10]=16038;
		offset[11]=16557;
		offset[12]=17273;
		offset[13]=17811;
		offset[14]=18013;
		offset[15]=18275;
		offset[16]=18474;
		offset[17]=18737;
		offset[18]=18917;
		offset[19]=21089;
		offset[20]=23430;
		offset[21]=26275;
		offset[22]=28550;
		offset[23]=29621;
		offset[24]=30703;
		offset[25]=31770;
		offset[26]=32920;
	}
}
