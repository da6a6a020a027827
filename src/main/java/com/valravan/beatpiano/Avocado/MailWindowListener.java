/*
 * Callback telling the owner that a mail window is closing.
 */
package com.valravan.beatpiano.Avocado;

public interface MailWindowListener {
	public void onMailWindowClose(MailWindow mail_window);
}
