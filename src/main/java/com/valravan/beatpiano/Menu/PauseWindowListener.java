/*
 * Callbacks for the pause window's play and exit buttons, each passing the window.
 */
package com.valravan.beatpiano.Menu;

public interface PauseWindowListener {
	public abstract void onPlayButtonClick(PauseWindow pause_window);
	public abstract void onExitButtonClick(PauseWindow pause_window);
}
