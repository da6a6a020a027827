package com.valravan.beatpiano.Menu;

/**
 * Both callbacks get the window that raised them. A back press also arrives as onCancelClicked.
 */
public interface OKCancelWindowListener {
	public abstract void onOKClicked(OKCancelWindow window);
	public abstract void onCancelClicked(OKCancelWindow window);
}
