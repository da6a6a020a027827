/*
 * Callbacks ScrollChecker fires when a press becomes a drag and when that drag ends.
 */
package com.alrevio.common.scroll;

public interface ScrollCheckerListener {
	void onDragStart();
	void onDragStop();
	
}
