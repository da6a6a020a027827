/*
 * Holds twenty-three ascending offsets, 0 to 861; the gap from 299 to 377 is 78.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_MUSIC_NAME_ES {
    
    public static final int[] offset= new int[]{ 0,37,75,126,165,192,232,269,299,377,409,432,464,498,533,573,602,652,689,749,793,838,861 };
}
