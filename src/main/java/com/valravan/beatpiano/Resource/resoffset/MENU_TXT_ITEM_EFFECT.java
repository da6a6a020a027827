/*
 * Holds thirteen ascending offsets, 0 to 185; the first two differ by 14.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_ITEM_EFFECT {
    
    public static final int[] offset= new int[]{ 0,14,28,42,56,72,90,105,119,134,157,170,185 };
}
