/*
 * Callbacks that a shop row uses for windows, messages and character selection.
 */
package com.valravan.beatpiano.Menu.Shop;

public interface ShopUnitListener {
	public void MakeShortageDiamondWindow();
	public void onSelectCharacter(int index);
	public void onStartCharacterEvent(int index);
	public void MakeTimerBox(String msg, long lifecycle);
}
