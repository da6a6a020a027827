/*
 * Holds two offsets, 0 and 85, matching the CN_HANS share table exactly.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_SHARE_CN_HANT {
    
    public static final int[] offset= new int[]{ 0,85 };
}
