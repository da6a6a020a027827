/*
 * Eight ascending integers with slot 0 unassigned, so that slot reads 0.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_GACHA_PULL_MAIN
{
	public static final int[] offset=new int[8];
	static {
		offset[1]=12631;
		offset[2]=52560;
		offset[3]=109540;
		offset[4]=181003;
		offset[5]=267338;
		offset[6]=364077;
		offset[7]=466430;
	}
}
