/*
 * Opens the shop from the main menu with a chosen diamond balance and buys through its tabs:
 * diamonds for money, coins for diamonds, and characters for diamonds. Each tab lists rows as
 * ShopUnit children of the shown ShopListUnit. In each row, child 4 is the buy button and child 5
 * the select button of an owned character. The second test checks that an unpaid purchase and a
 * lack of diamonds credit nothing, and that the shortage window leads to the diamond tab.
 */
package com.valravan.beatpiano.Menu.Shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alrevio.common.TimerBox;
import com.valravan.beatpiano.Play;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.Menu.MenuPage;
import com.valravan.beatpiano.Menu.MenuPageTest;
import com.valravan.beatpiano.Menu.OKCancelWindow;
import com.valravan.beatpiano.Menu.Gacha.GachaMusicEvent;
import com.valravan.beatpiano.Resource.BaseString;
import com.solmerex.base.BaseObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class ShopPageTest
{
	/**
	 * The menu shop id belongs to MenuPage, while the tab and shortage ids are children of
	 * ShopPage, so 9 appears twice without a clash.
	 */
	private static final int ID_MENU_SHOP = 9;
	private static final int ID_COIN_TAB = 9;
	private static final int ID_CHARACTER_TAB = 10;
	private static final int ID_SHORTAGE = 14;

	private final Play play = new Play();

	@After
	public void close()
	{
		play.close();
	}

	private ShopPage openShop(long diamonds)
	{
		MenuPage menu = MenuPageTest.openMenu(play);
		GlobalData gd = GlobalData.getInstance();
		// calDiamond takes a change, not a total: with 120 diamonds held, openShop(9000) passes
		// 8880, and the difference must fit in an int.
		gd.calDiamond((int)(diamonds - gd.getDiamond()));
		play.tap(menu.GetChild(ID_MENU_SHOP));
		play.waitMs(300);
		return play.find(ShopPage.class);
	}

	/** Row i's unit on the shown tab. */
	private ShopUnit row(int i)
	{
		// Rows start at child 1 of the list, so row(0) is child 1.
		return (ShopUnit)play.find(ShopListUnit.class).GetChild(1 + i);
	}

	private void tapButton(int row, int id)
	{
		BaseObject button = row(row).GetChild(id);
		// A missing button fails here with a clear assertion rather than inside tap.
		assertNotNull(button);
		play.tap(button);
		play.waitMs(300);
	}

	@Test
	public void buyCoinsAndCharacterWithDiamonds()
	{
		ShopPage shop = openShop(9000);
		GlobalData gd = GlobalData.getInstance();
		long coins = gd.getCoin();
		assertNotNull(shop);
		assertNull(play.find(MenuPage.class));
		// The shop opens on the diamond tab, whose first row is the 15000 pack.
		assertTrue(play.dump(row(0)).contains("\"15000 Diamond\""));

		// Coins for diamonds: 1000 -> 10000, 2000 -> 22000, 5000 -> 60000.
		play.tap(shop.GetChild(ID_COIN_TAB));
		tapButton(0, 4);
		assertEquals(8000, gd.getDiamond());
		assertEquals(coins + 10000, gd.getCoin());
		tapButton(1, 4);
		tapButton(2, 4);
		assertEquals(1000, gd.getDiamond());
		// Traced: 9000 - 1000 - 2000 - 5000 leaves 1000 diamonds, and 10000 + 22000 + 60000 adds
		// 92000 coins.
		assertEquals(coins + 92000, gd.getCoin());

		// A character for 1000 diamonds: owned, selected (the one before not), presented.
		play.tap(shop.GetChild(ID_CHARACTER_TAB));
		// Item state 2 marks the selected character and 1 an owned one that is not selected;
		// character 0 starts selected.
		assertEquals(2, gd.getItemState(10, 0));
		tapButton(2, 4);
		// The 1000 left after the coin buys pays for this character exactly, leaving 0.
		assertEquals(0, gd.getDiamond());
		assertTrue(gd.hasItem(10, 2));
		assertEquals(2, gd.getItemState(10, 2));
		assertEquals(1, gd.getItemState(10, 0));
		assertNotNull(play.find(GachaMusicEvent.class));
		play.back();
		assertNull(play.find(GachaMusicEvent.class));
		// Now it has a select button; selecting another owned one moves the mark.
		assertNotNull(row(2).GetChild(5));
		// Row 1's character must be owned already, since it has a select button; selecting it
		// moves state 2 to it.
		tapButton(1, 5);
		assertEquals(2, gd.getItemState(10, 1));
		assertEquals(1, gd.getItemState(10, 2));

		// Close goes back to the menu.
		play.back();
		play.waitMs(300);
		assertNull(play.find(ShopPage.class));
		assertNotNull(play.find(MenuPage.class));
	}

	@Test
	public void unpaidPackAndShortagesCreditNothing()
	{
		ShopPage shop = openShop(999);
		GlobalData gd = GlobalData.getInstance();
		long coins = gd.getCoin();
		int lang = gd.getLanguage();

		// Billing answers unpaid: the failure message, no diamonds.
		tapButton(0, 4);
		TimerBox box = play.find(TimerBox.class);
		assertNotNull(box);
		assertTrue(play.dump(box).contains("\"" + BaseString.loadText(lang, 4, 2) + "\""));
		assertEquals(999, gd.getDiamond());
		play.back();

		// 999 diamonds buy no coins: the shortage window, whose OK opens the diamond tab.
		play.tap(shop.GetChild(ID_COIN_TAB));
		// Row 0 costs 1000 diamonds, one more than the 999 held, so the shortage window opens as
		// shop child ID_SHORTAGE.
		tapButton(0, 4);
		OKCancelWindow window = (OKCancelWindow)shop.GetChild(ID_SHORTAGE);
		assertTrue(play.dump(window).contains(BaseString.loadText(lang, 4, 21)));
		// Child 3 is OK: it removes the window and switches to the diamond tab, so row 0 is the
		// 15000 pack again.
		play.tap(window.GetChild(3));
		assertNull(shop.GetChild(ID_SHORTAGE));
		assertTrue(play.dump(row(0)).contains("\"15000 Diamond\""));

		// Nor a character.
		play.tap(shop.GetChild(ID_CHARACTER_TAB));
		tapButton(2, 4);
		assertNotNull(shop.GetChild(ID_SHORTAGE));
		play.back();
		// Neither failed purchase changed the character, diamonds or coins.
		assertFalse(gd.hasItem(10, 2));
		assertEquals(999, gd.getDiamond());
		assertEquals(coins, gd.getCoin());
	}
}
