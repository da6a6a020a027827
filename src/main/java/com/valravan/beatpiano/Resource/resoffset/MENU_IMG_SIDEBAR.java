/*
 * Four small ascending integers; index 0 keeps the default 0.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_SIDEBAR
{
	public static final int[] offset=new int[4];
	static {
		offset[1]=266;
		offset[2]=443;
		offset[3]=746;
	}
}
