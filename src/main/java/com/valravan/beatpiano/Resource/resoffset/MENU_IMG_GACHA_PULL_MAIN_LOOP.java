/*
 * Eight ascending integers; slot 0 keeps Java's default 0, and the static block sets slots 1 to 7.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_GACHA_PULL_MAIN_LOOP
{
	public static final int[] offset=new int[8];
	static {
		offset[1]=110510;
		offset[2]=218931;
		offset[3]=324446;
		offset[4]=434357;
		offset[5]=540643;
		offset[6]=648934;
		offset[7]=747568;
	}
}
