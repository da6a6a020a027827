/*
 * Twelve ascending integers; the static block assigns slots 1 to 11, and slot 0 is left at 0.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_NUMBER_PINK
{
	public static final int[] offset=new int[12];
	static {
		offset[1]=2121;
		offset[2]=2943;
		offset[3]=4990;
		offset[4]=7192;
		offset[5]=8994;
		offset[6]=10862;
		offset[7]=13110;
		offset[8]=14750;
		offset[9]=17199;
		offset[10]=19491;
		offset[11]=20314;
	}
}
