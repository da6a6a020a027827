/*
 * Holds eight ascending offsets, 0 to 303; the first gap, 87 minus 0, is 87.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_TUTORIAL_EN {
    
    public static final int[] offset= new int[]{ 0,87,142,168,189,210,244,303 };
}
