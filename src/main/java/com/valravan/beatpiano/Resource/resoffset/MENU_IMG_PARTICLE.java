/*
 * A one-slot table; its single entry at index 0 is 0.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_PARTICLE
{
	public static final int[] offset=new int[1];
}
