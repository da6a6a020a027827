/*
 * Holds eight ascending offsets, 0 to 285; the first gap, 55 minus 0, is 55.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_TUTORIAL_CN_HANS {
    
    public static final int[] offset= new int[]{ 0,55,101,132,157,179,216,285 };
}
