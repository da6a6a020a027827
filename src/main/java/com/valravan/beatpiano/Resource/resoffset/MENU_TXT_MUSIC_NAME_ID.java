/*
 * Holds twenty-three ascending offsets, 0 to 792; the first gap, 37 minus 0, is 37.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_MUSIC_NAME_ID {
    
    public static final int[] offset= new int[]{ 0,37,63,111,154,181,215,256,279,330,364,389,421,457,491,527,557,593,626,678,726,767,792 };
}
