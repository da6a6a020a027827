/*
 * Holds twenty-three ascending offsets, 0 to 887, in the same shape as the other music-name
 * tables.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_MUSIC_NAME_CN_HANS {
    
    public static final int[] offset= new int[]{ 0,30,64,114,154,185,231,273,301,352,389,414,451,497,537,580,620,660,700,752,818,858,887 };
}
