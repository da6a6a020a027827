/*
 * Holds three ascending offsets, 0, 14 and 30, so neighbouring gaps are 14 and 16.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_ITEM_MODE {
    
    public static final int[] offset= new int[]{ 0,14,30 };
}
