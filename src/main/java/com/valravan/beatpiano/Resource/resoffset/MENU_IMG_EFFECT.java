/*
 * A one-slot table whose only entry, index 0, reads 0.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_EFFECT
{
	public static final int[] offset=new int[1];
}
