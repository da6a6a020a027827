/*
 * Holds thirty-two ascending offsets, 0 to 1072, the longest table here; the first gap is 20.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_SETTING {
    
    public static final int[] offset= new int[]{ 0,20,42,64,91,118,139,162,191,217,278,359,445,487,533,589,638,670,702,744,770,795,839,854,866,879,897,938,974,1010,1057,1072 };
}
