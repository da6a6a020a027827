package com.valravan.beatpiano.Menu.Gacha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valravan.beatpiano.GameDefine;
import com.valravan.beatpiano.Play;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.Menu.MenuPage;
import com.valravan.beatpiano.Menu.MenuPageTest;
import com.valravan.beatpiano.Menu.OKCancelWindow;
import com.valravan.beatpiano.Menu.RewardEventPage;
import com.valravan.beatpiano.Menu.Shop.ShopPage;
import com.valravan.beatpiano.Resource.BaseString;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class GachaEventPageTest
{
	private static final int ID_MENU_GACHA = 22;
	private static final int ID_CLOSE = 4;
	private static final int ID_SONG = 11;
	private static final int ID_EFFECT = 12;
	private static final int ID_SHORTAGE = 19;

	private final Play play = new Play();

	@After
	public void close()
	{
		play.close();
	}

	private GachaEventPage openGacha(long coins)
	{
		MenuPage menu = MenuPageTest.openMenu(play);
		GlobalData gd = GlobalData.getInstance();
		gd.calCoin((int)(coins - gd.getCoin()));
		play.tap(menu.GetChild(ID_MENU_GACHA));
		play.waitMs(500);
		return play.find(GachaEventPage.class);
	}

	/** Draws the song and returns the presentation, closed again afterwards. */
	private int drawSong(GachaEventPage page)
	{
		play.tap(page.GetChild(ID_SONG));
		play.waitMs(1000);
		assertNotNull(play.find(GachaMusicEvent.class));
		int id = GlobalData.getInstance().getSelectMusicID();
		play.tap(play.find(GachaMusicEvent.class).GetChild(9));
		play.waitMs(300);
		assertNull(play.find(GachaMusicEvent.class));
		return id;
	}

	@Test
	public void songAndEffectDrawsThenShortageOpensCoinShop()
	{
		GachaEventPage page = openGacha(3500);
		GlobalData gd = GlobalData.getInstance();
		assertNotNull(page);
		assertNull(play.find(MenuPage.class));

		// The song draw: 3000 coins, the first fixed song shown and selected.
		play.tap(page.GetChild(ID_SONG));
		play.waitMs(1000);
		GachaMusicEvent event = play.find(GachaMusicEvent.class);
		assertNotNull(event);
		assertEquals(500, gd.getCoin());
		assertTrue(gd.hasMusic(1, 4));
		assertEquals(4, gd.getSelectMusicID());
		assertTrue(play.dump(event).contains("\"" + BaseString.loadText(gd.getLanguage(), 1, GameDefine.getMusicNameStringIndex(4)) + "\""));
		play.back();
		play.waitMs(300);
		assertNull(play.find(GachaMusicEvent.class));

		// The effect draw: 500 coins, shown through the reward popup.
		play.tap(page.GetChild(ID_EFFECT));
		play.waitMs(1000);
		assertNotNull(play.find(RewardEventPage.class));
		assertEquals(0, gd.getCoin());
		play.back();
		play.waitMs(300);
		assertNull(play.find(RewardEventPage.class));

		// No coins left: the shortage window; its OK opens the coin shop.
		play.tap(page.GetChild(ID_SONG));
		OKCancelWindow window = (OKCancelWindow)page.GetChild(ID_SHORTAGE);
		assertTrue(play.dump(window).contains(BaseString.loadText(gd.getLanguage(), 4, 22)));
		play.tap(window.GetChild(3));
		play.waitMs(300);
		ShopPage shop = play.find(ShopPage.class);
		assertNotNull(shop);
		assertNull(play.find(GachaEventPage.class));

		// Closing the shop shows the gacha again, closing the gacha the menu.
		play.back();
		play.waitMs(300);
		assertNotNull(play.find(GachaEventPage.class));
		play.tap(page.GetChild(ID_CLOSE));
		play.waitMs(300);
		assertNull(play.find(GachaEventPage.class));
		assertNotNull(play.find(MenuPage.class));
	}

	@Test
	public void drawOrderDuplicatesAndBalance()
	{
		GachaEventPage page = openGacha(2999);
		GlobalData gd = GlobalData.getInstance();

		// 2999 coins buy no song draw and 499 no effect draw: nothing changes.
		play.tap(page.GetChild(ID_SONG));
		assertNotNull(page.GetChild(ID_SHORTAGE));
		play.back();
		assertNull(page.GetChild(ID_SHORTAGE));
		assertEquals(2999, gd.getCoin());
		assertFalse(gd.hasMusic(1, 4));
		gd.calCoin(-2500);
		play.tap(page.GetChild(ID_EFFECT));
		assertNotNull(page.GetChild(ID_SHORTAGE));
		play.back();
		assertEquals(499, gd.getCoin());

		// Song 8 is owned from the start; the fixed draws give 4, then 0, then an unowned group-2 song.
		gd.calCoin(3 * 3000 - 499);
		assertEquals(4, drawSong(page));
		assertEquals(0, drawSong(page));
		int third = drawSong(page);
		assertTrue(Arrays.asList(1, 2, 6).contains(third));
		assertEquals(4, gd.getHasMusicCount());
		assertEquals(0, gd.getGachaDuplicationCount());
		assertEquals(0, gd.getDiamond());
		assertEquals(0, gd.getCoin());

		// With every song owned each draw is a duplicate: +20 diamonds, the streak grows.
		for (int id = 0; id < 17; id++)
			gd.setMusic(GameDefine.getMusicModeByID(id), id);
		gd.calCoin(3000);
		drawSong(page);
		assertEquals(20, gd.getDiamond());
		assertEquals(1, gd.getGachaDuplicationCount());

		// With every effect owned the effect draw is a duplicate: +3 diamonds.
		for (int id = 0; id < 26; id++)
			gd.addItem(3, id, 1, false);
		gd.calCoin(500);
		play.tap(page.GetChild(ID_EFFECT));
		play.waitMs(1000);
		assertNotNull(play.find(RewardEventPage.class));
		assertEquals(23, gd.getDiamond());
		assertEquals(0, gd.getCoin());
	}
}
