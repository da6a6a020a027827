/*
 * Holds eight ascending offsets, 0 to 319; the first gap, 76 minus 0, is 76.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_TUTORIAL_ES {
    
    public static final int[] offset= new int[]{ 0,76,139,165,186,205,243,319 };
}
