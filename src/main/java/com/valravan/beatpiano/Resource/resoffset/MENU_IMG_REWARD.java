/*
 * Four ascending integers; slot 0 keeps the default 0.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_REWARD
{
	public static final int[] offset=new int[4];
	static {
		offset[1]=170887;
		offset[2]=286482;
		offset[3]=376153;
	}
}
