/*
 * Holds twenty-three ascending offsets, 0 to 780, with values identical to the EN table.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_MUSIC_NAME_PT_BR {
    
    public static final int[] offset= new int[]{ 0,37,76,127,166,198,226,247,276,322,353,376,408,441,478,518,547,590,623,675,727,749,780 };
}
