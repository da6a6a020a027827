/*
 * Callback that endEvent fires with the finishing EventObject and its type.
 */
package com.alrevio.common;

public interface EventObjectListener {
	public void onEventFinish(EventObject e, int type);
}
