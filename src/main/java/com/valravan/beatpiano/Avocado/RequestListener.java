/*
 * Callback delivering the fetched gift list, or null when nothing was fetched.
 */
package com.valravan.beatpiano.Avocado;

public interface RequestListener {
	public void onRequest(GiftDataList gift_data_list);
}
