/*
 * Callback for animation events; GachaEventBack sends 1.
 */
package com.valravan.beatpiano.Menu.Gacha;

public interface GachaEventListener
{

    void onGachaEvent(int iEvent);

}
