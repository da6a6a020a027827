/*
 * Holds two offsets, 0 and 92, so the only gap between them is 92.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_SHARE {
    
    public static final int[] offset= new int[]{ 0,92 };
}
