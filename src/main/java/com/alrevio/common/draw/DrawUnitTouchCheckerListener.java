/*
 * Callbacks through which DrawUnit forwards its TouchChecker's down, up and cancel notifications.
 */
package com.alrevio.common.draw;

public interface DrawUnitTouchCheckerListener {
	public void onTouchDown(DrawUnit obj);
	public void onTouchUp(DrawUnit obj);
	public void onTouchCancle(DrawUnit obj);
}
