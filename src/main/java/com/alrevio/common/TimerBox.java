/*
 * Extends TextBox into a box that closes when its timer fires, on a touch up, or on back. Each
 * path either hands the box to the TimerBoxListener or, with no listener, calls Release() on it.
 * The timer box ID lets one listener tell several boxes apart.
 */
package com.alrevio.common;

import android.graphics.Typeface;

import com.solmerex.base.Timer;
import com.solmerex.base.TimerListener;
import com.solmerex.base.TouchEvent;
import com.solmerex.gl2d.Gl2dImage;

public class TimerBox extends TextBox implements TimerListener {
	private int iTimerBoxID;
	protected TimerBoxListener mTimerBoxListener;
	private final int ID_TIMER = 1;
	private boolean bTouchClose = true;

	public void set(String text, int font_size, int font_color, long time,
			boolean bdarkbackground, TimerBoxListener listener,
			Gl2dImage[] img_board, int img_index) {
		super.set(text, font_size, img_board, img_index, font_color,
				bdarkbackground);
		mTimerBoxListener = listener;
		// This box is registered as the timer's listener, so onTimer receives ID_TIMER when the
		// timer fires.
		AddTimer(time, ID_TIMER, this);
	}

	public void setTimerBoxID(int timerbox_id) {
		iTimerBoxID = timerbox_id;
	}

	public int getTimerBoxID() {
		return iTimerBoxID;
	}

	public void setTypeface(Typeface tf) {
		super.setTypeface(tf);
	}

	public void setBackgroundAlpha(int alpha) {
		super.setBackgroundAlpha(alpha);
	}

	public void Release() {
		super.Release();
	}

	@Override
	public void onTimer(Timer timer, int timerid) {
		switch (timerid) {
		case ID_TIMER:
			if (mTimerBoxListener != null)
				mTimerBoxListener.onTimerBox(this);
			else
				Release();
			break;
		default:
			break;
		}
	}
	
	public int Touch(TouchEvent te) {
		int touchret = super.Touch(te);
		// Closing is handled only when the base Touch returns −1, and the method still returns −1
		// afterwards.
		if (touchret == -1) {
			switch (te.mAction) {
			case 1: // touch up
				if (bTouchClose) {
					if (mTimerBoxListener != null)
						mTimerBoxListener.onTimerBox(this);
					else
						Release();
				}
				break;
			}
			touchret = -1;
		}
		return touchret;
	}

	public int BackPress() {
		int touchret = super.BackPress();
		// Back closes the box like a touch up does.
		if (touchret == -1) {
			if (mTimerBoxListener != null)
				mTimerBoxListener.onTimerBox(this);
			else
				Release();
			// After closing on back it reports 0 instead of the base result.
			touchret = 0;
		}
		return touchret;
	}
}
