/*
 * Holds two offsets, 0 and 85, matching the CN_HANT share table exactly.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_SHARE_CN_HANS {
    
    public static final int[] offset= new int[]{ 0,85 };
}
