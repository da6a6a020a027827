/*
 * Holds twenty-three ascending offsets, 0 to 746; the first gap is 31, as in the base table.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_MUSIC_NAME_CN_HANT {
    
    public static final int[] offset= new int[]{ 0,31,65,102,132,163,196,238,266,304,331,356,393,439,468,503,532,561,592,653,692,719,746 };
}
