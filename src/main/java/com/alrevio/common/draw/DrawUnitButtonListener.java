/*
 * Callback that DrawUnit runs when a release completes a press inside its touch area.
 */
package com.alrevio.common.draw;

public interface DrawUnitButtonListener {
	public void onButton(DrawUnit obj);
}
