/*
 * Reports that a GachaEventPage closed, with an item type.
 */
package com.valravan.beatpiano.Menu.Gacha;

public interface GachaEventPageListener
{

    void onGachaEventPageClosed(GachaEventPage GachaEventPage, int iOpenItemType);

}
