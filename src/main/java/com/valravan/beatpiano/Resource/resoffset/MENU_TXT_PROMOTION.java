/*
 * Holds three ascending offsets, 0, 23 and 43, giving gaps of 23 and 20.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_PROMOTION {
    
    public static final int[] offset= new int[]{ 0,23,43 };
}
