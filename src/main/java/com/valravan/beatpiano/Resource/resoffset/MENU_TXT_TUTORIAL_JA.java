/*
 * Holds eight ascending offsets, 0 to 333; the first gap, 57 minus 0, is 57.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_TUTORIAL_JA {
    
    public static final int[] offset= new int[]{ 0,57,127,170,191,209,249,333 };
}
