/*
 * Holds thirteen ascending offsets, 0 to 229; the gap from 58 to 85 is 27.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_ITEM_SKIN {
    
    public static final int[] offset= new int[]{ 0,14,27,42,58,85,109,139,154,181,197,213,229 };
}
