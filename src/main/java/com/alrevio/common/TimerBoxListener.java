/*
 * Callback a TimerBox uses to ask its owner to close it.
 */
package com.alrevio.common;

public interface TimerBoxListener {
	public void onTimerBox(TimerBox box);
}
