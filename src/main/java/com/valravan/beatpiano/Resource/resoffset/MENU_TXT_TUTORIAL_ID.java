/*
 * Holds eight ascending offsets, 0 to 340, the largest final value among the tutorial tables.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_TUTORIAL_ID {
    
    public static final int[] offset= new int[]{ 0,88,155,179,198,219,263,340 };
}
