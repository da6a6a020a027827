/*
 * Thirty-two ascending integers, set once at class initialization; slot 0 reads 0 and index 31 is
 * the last valid one.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_SELECT3
{
	public static final int[] offset=new int[32];
	static {
		offset[1]=1619;
		offset[2]=3510;
		offset[3]=5447;
		offset[4]=7896;
		offset[5]=11753;
		offset[6]=15632;
		// Some neighbours sit close together: 16012 minus 15632 and 16392 minus 16012 are both
		// 380.
		offset[7]=16012;
		offset[8]=16392;
		offset[9]=16593;
		offset[10]=22770;
		offset[11]=30549;
		offset[12]=35991;
		offset[13]=36171;
		offset[14]=37907;
		offset[15]=40935;
		offset[16]=42530;
		offset[17]=43632;
		offset[18]=45628;
		offset[19]=50786;
		offset[20]=55904;
		offset[21]=59947;
		offset[22]=64997;
		offset[23]=69161;
		offset[24]=73556;
		offset[25]=81463;
		offset[26]=81659;
		offset[27]=82342;
		offset[28]=83422;
		offset[29]=87637;
		offset[30]=87884;
		offset[31]=88124;
	}
}
