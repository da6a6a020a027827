/*
 * Seven ascending integers; slot 0 stays 0 and the static block sets slots 1 to 6.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_SETTING
{
	public static final int[] offset=new int[7];
	static {
		offset[1]=1920;
		offset[2]=6218;
		offset[3]=10609;
		offset[4]=16385;
		offset[5]=23850;
		offset[6]=30770;
	}
}
