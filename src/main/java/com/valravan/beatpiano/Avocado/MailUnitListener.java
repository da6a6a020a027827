/*
 * Callback from a mail row's receive button, carrying the gift's sender type and number.
 */
package com.valravan.beatpiano.Avocado;

public interface MailUnitListener {
	public void onReceiveButtonClick(int sender_type, long gift_number);
}
