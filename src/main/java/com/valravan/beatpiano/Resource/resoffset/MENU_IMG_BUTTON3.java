/*
 * Six ascending integers, with slot 0 left at the default 0.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_BUTTON3
{
	public static final int[] offset=new int[6];
	static {
		offset[1]=3736;
		offset[2]=14020;
		offset[3]=14817;
		offset[4]=15495;
		offset[5]=34753;
	}
}
