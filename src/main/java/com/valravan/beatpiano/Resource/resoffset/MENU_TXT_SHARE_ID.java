/*
 * Holds two offsets, 0 and 90, so the only gap between them is 90.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_SHARE_ID {
    
    public static final int[] offset= new int[]{ 0,90 };
}
