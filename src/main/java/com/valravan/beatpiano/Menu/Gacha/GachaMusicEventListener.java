/*
 * Callback through which the gacha reward popup reports that it was closed.
 */
package com.valravan.beatpiano.Menu.Gacha;

import com.solmerex.base.BaseObject;

public interface GachaMusicEventListener {
	public void onGachaMusicEventClosed(BaseObject swipeBase);

	
}
