/*
 * Nineteen ascending integers, set once at class initialization; slot 0 stays 0.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_ICON3
{
	public static final int[] offset=new int[19];
	static {
		offset[1]=1877;
		offset[2]=6523;
		offset[3]=11446;
		offset[4]=12617;
		offset[5]=16010;
		offset[6]=18461;
		offset[7]=20850;
		offset[8]=21923;
		offset[9]=23797;
		offset[10]=26253;
		offset[11]=28009;
		// This gap is far wider than its neighbours: 60889 minus 28009 is 32880, against 1756 for
		// the step before.
		offset[12]=60889;
		offset[13]=62507;
		offset[14]=63205;
		offset[15]=64649;
		offset[16]=66742;
		offset[17]=68117;
		offset[18]=69222;
	}
}
