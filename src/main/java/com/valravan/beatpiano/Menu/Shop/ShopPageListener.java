/*
 * Callback through which a ShopPage asks its owner to close it.
 */
package com.valravan.beatpiano.Menu.Shop;

public interface ShopPageListener {
	public void onShopPageClose(ShopPage page);
}
