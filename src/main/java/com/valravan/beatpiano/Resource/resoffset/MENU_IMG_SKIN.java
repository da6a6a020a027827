/*
 * Fourteen ascending integers; slot 0 stays 0.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_SKIN
{
	public static final int[] offset=new int[14];
	static {
		offset[1]=322;
		// The first four steps are each 321 to 323 wide; for example, 644 minus 322 is 322.
		offset[2]=644;
		offset[3]=967;
		offset[4]=1288;
		offset[5]=55412;
		offset[6]=107821;
		offset[7]=161600;
		offset[8]=316770;
		offset[9]=358323;
		offset[10]=384671;
		offset[11]=415610;
		offset[12]=415933;
		offset[13]=439944;
	}
}
