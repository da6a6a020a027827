/*
 * A fixed table of 19 ascending integers; slot 0 is never assigned and stays 0, so the valid
 * indexes run from 0 to 18.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_IMG_BALL
{
	public static final int[] offset=new int[19];
	static {
		offset[1]=21084;
		offset[2]=40371;
		offset[3]=63199;
		offset[4]=83500;
		offset[5]=109051;
		offset[6]=129503;
		offset[7]=151438;
		offset[8]=168784;
		offset[9]=179809;
		offset[10]=199743;
		offset[11]=225865;
		offset[12]=251080;
		offset[13]=276941;
		offset[14]=299757;
		offset[15]=305455;
		offset[16]=326650;
		offset[17]=349640;
		offset[18]=371671;
	}
}
