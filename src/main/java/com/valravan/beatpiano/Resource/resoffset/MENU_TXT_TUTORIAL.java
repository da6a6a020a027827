/*
 * Holds eight ascending offsets, 0 to 287; the first gap, 65 minus 0, is 65.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_TUTORIAL {
    
    public static final int[] offset= new int[]{ 0,65,115,139,159,178,221,287 };
}
