/*
 * Eight ascending integers; slot 0 stays 0, and reading index 8 throws
 * ArrayIndexOutOfBoundsException.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_GACHA_PULL_DOWN
{
	public static final int[] offset=new int[8];
	static {
		offset[1]=175340;
		offset[2]=358945;
		offset[3]=540739;
		offset[4]=721258;
		offset[5]=900056;
		offset[6]=1072650;
		offset[7]=1249724;
	}
}
