/*
 * Receives press, release and cancel changes from TouchChecker.
 */
package com.alrevio.common;

public interface TouchCheckerListener {
	public void onTouchDown();

	public void onTouchUp();

	public void onTouchCancle();
}
