/*
 * Turns raw touch events into edge-triggered press and release callbacks. bPress makes repeated
 * downs or ups no-ops, so the listener sees each change once. bTouchCheck says whether the touch
 * is on target, and a move off target releases the press.
 */
package com.alrevio.common;

import com.solmerex.base.TouchEvent;

public class TouchChecker {

	private TouchCheckerListener mListener;
	private boolean bPress;

	public TouchChecker(TouchCheckerListener listener) {
		mListener = listener;
	}

	/**
	 * After release the press state is still tracked, but no callbacks fire.
	 */
	public void release() {
		mListener = null;
		Log.print("TouchChecker", "" + "release()");
	}

	/**
	 * Action 0 is down, 2 is move and 1 is up, and any other action is ignored.
	 */
	public void Touch(boolean bTouchCheck, TouchEvent te) {
		switch (te.mAction) {
		case 0: // touch down
			if (bTouchCheck)
				touchDown();
			break;

		case 2: // touch move
			if (bTouchCheck)
				touchDown();
			else
				touchUp();
			break;
		case 1: // touch up
			touchUp();
			break;
		}
	}

	public void touchDown() {
		if (!bPress) {
			bPress = true;
			if (mListener != null)
				mListener.onTouchDown();
		}
	}

	public void touchUp() {
		if (bPress) {
			bPress = false;
			if (mListener != null)
				mListener.onTouchUp();
		}
	}

	/**
	 * Unlike touchUp, this notifies the listener even when nothing was pressed.
	 */
	public void cancleTouch() {
		bPress = false;
		if (mListener != null)
			mListener.onTouchCancle();
	}
}
