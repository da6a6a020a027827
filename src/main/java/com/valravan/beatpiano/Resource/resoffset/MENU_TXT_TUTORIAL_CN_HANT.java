/*
 * Holds eight ascending offsets, 0 to 211, the smallest final value among the tutorial tables.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_TUTORIAL_CN_HANT {
    
    public static final int[] offset= new int[]{ 0,38,71,94,113,131,157,211 };
}
