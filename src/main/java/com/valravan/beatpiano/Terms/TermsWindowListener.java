/*
 * Callback that TermsWindow calls when its Agree All timer fires.
 */
package com.valravan.beatpiano.Terms;

public interface TermsWindowListener
{
	public void onAgreeAllClick(TermsWindow termsWindow);
}
