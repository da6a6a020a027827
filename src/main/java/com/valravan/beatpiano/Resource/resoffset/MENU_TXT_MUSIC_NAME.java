/*
 * Holds twenty-three ascending offsets, 0 to 697; the first gap, 31 minus 0, is 31.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_MUSIC_NAME {
    
    public static final int[] offset= new int[]{ 0,31,58,93,119,144,174,209,230,273,307,330,360,393,424,457,484,514,541,587,633,672,697 };
}
