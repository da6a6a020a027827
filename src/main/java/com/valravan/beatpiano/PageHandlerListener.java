/*
 * Callbacks a page uses to tell its host about page events, changes to bar, ticket and menu
 * visibility, language switches, timer-box requests and screenshot requests.
 */
package com.valravan.beatpiano;

import com.solmerex.base.BaseObject;
import com.alrevio.common.TimerBoxListener;

public interface PageHandlerListener {
	void OnPageEvent(BaseObject sender, int iEvent);
	void OnCoinDiamondBarVisible(boolean isVisible);
	void OnTicketBar(int iTickets);
	void onTopMenuButtonVisible(boolean isVisible);
	void onLanguageChanged();
	void onVisible(boolean isVisible);
	void MakeTimerBox(String strTitle, long lRemainTime, int iTimerID, TimerBoxListener listener);
	void OnMakeScreenshot();
}
