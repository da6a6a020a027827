/*
 * Holds two offsets, 0 and 89, the same values as the JA and PT_BR tables.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_SHARE_ES {
    
    public static final int[] offset= new int[]{ 0,89 };
}
