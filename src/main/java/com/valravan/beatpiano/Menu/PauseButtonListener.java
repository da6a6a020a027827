/*
 * Callback for a tap on a PauseButton, which passes itself as the argument.
 */
package com.valravan.beatpiano.Menu;

public interface PauseButtonListener {
	public abstract void onPauseButtonClick(PauseButton pause_button);
}
