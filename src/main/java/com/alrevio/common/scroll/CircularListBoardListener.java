/*
 * Callback fired when a CircularListBoard finishes a slide or completes its setup.
 */
package com.alrevio.common.scroll;

public interface CircularListBoardListener {
	void onCircularListBoardStop(CircularListBoard board);
}
