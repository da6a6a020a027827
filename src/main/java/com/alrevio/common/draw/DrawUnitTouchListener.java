/*
 * Callback given every event that reaches DrawUnit's own handling, with its hit result and action
 * code.
 */
package com.alrevio.common.draw;

public interface DrawUnitTouchListener {
	public void onTouch(DrawUnit obj, boolean isBoundary, int action);
}
