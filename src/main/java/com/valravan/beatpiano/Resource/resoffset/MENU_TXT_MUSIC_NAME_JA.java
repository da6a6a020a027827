/*
 * Holds twenty-three ascending offsets, 0 to 1130, the largest final value among the music-name
 * tables.
 */
package com.valravan.beatpiano.Resource.resoffset;

public final class MENU_TXT_MUSIC_NAME_JA {
    
    public static final int[] offset= new int[]{ 0,37,80,140,173,213,262,308,342,406,464,493,548,605,654,724,773,834,886,960,1044,1099,1130 };
}
