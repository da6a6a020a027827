/*
 * Callback through which ItemPage reports that it has closed.
 */
package com.valravan.beatpiano.Menu.Music;

public interface ItemPageListener {
	public void onClose(ItemPage unit);
}
