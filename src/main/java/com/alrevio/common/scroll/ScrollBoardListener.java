/*
 * Callbacks ScrollBoard fires once each time its position passes either end.
 */
package com.alrevio.common.scroll;

public interface ScrollBoardListener {
	void onScrollToTop();
	void onScrollToBottom();

}
