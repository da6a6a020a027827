/*
 * Callback with the result code of a gift receive confirmation.
 */
package com.valravan.beatpiano.Avocado;

public interface ReceivedListener {
	public void onReceived(int result);
}
