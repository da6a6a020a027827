/*
 * Callback through which child windows report numbered events to handlers.
 */
package com.valravan.beatpiano;

import com.solmerex.base.BaseObject;

public interface GameHandlerListener {
	public void OnGameEvent(BaseObject object, int event);
}
