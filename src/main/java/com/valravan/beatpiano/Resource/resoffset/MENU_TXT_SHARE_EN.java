/*
 * Holds two offsets, 0 and 87, so the only gap between them is 87.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_SHARE_EN {
    
    public static final int[] offset= new int[]{ 0,87 };
}
