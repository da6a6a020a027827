/*
 * A one-slot table; index 0 is its only entry and reads 0.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_TEXTURE3
{
	public static final int[] offset=new int[1];
}
