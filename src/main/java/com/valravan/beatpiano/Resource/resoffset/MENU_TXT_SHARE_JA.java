/*
 * Holds two offsets, 0 and 89, the same values as the ES and PT_BR tables.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_SHARE_JA {
    
    public static final int[] offset= new int[]{ 0,89 };
}
