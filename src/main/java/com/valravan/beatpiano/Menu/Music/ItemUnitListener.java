/*
 * Callback interface that ItemUnit uses to report a tap on an unlocked tile.
 */
package com.valravan.beatpiano.Menu.Music;

public interface ItemUnitListener {
	void onItemUnitChanged(ItemUnit item_unit);
}
