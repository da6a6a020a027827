package com.valravan.beatpiano.Menu.Music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.valravan.beatpiano.GameHandler;
import com.valravan.beatpiano.Play;
import com.valravan.beatpiano.Data.DataStoreHandler;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.Menu.MenuPage;
import com.valravan.beatpiano.Menu.MenuPageTest;
import com.valravan.beatpiano.Menu.OKCancelWindow;
import com.valravan.beatpiano.Menu.Character.CharacterPage;
import com.valravan.beatpiano.Menu.Shop.ShopPage;
import com.solmerex.base.BaseObject;
import com.solmerex.wipi.WipiSound;
import com.alrevio.common.scroll.CircularListBoard;
import com.alrevio.tabblockgame.game.GameStage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class SelectMusicPageTest
{
	// SelectMusicPage children.
	private static final int BACK = 3, PLAY = 4, BUY = 5, CHARACTER = 11, EFFECT = 17, LIST = 18, RIGHT = 34;
	private static final int EASY = 43, HARD = 45, FAVOURITE = 46;
	// SelectMusicUnit's star.
	private static final int STAR = 13;

	private final Play play = new Play();

	@After
	public void close()
	{
		play.close();
	}

	private SelectMusicPage open()
	{
		MenuPage menu = MenuPageTest.openMenu(play);
		play.tap(menu.GetChild(7));
		play.waitMs(1500);
		return play.find(SelectMusicPage.class);
	}

	private BaseObject centre(SelectMusicPage page)
	{
		return ((CircularListBoard)page.GetChild(LIST)).getUnitByIndex(1);
	}

	private boolean centred(SelectMusicPage page, String song)
	{
		return play.dump(centre(page)).contains("\"" + song + "\"");
	}

	private static long saves()
	{
		return ReflectionHelpers.getStaticField(DataStoreHandler.class, "lSaveNumber");
	}

	/** Whether a piano key sounded since the last call. */
	private static boolean pianoPlayed()
	{
		SoundPool sp = ReflectionHelpers.getStaticField(WipiSound.class, "mSP");
		boolean played = false;
		for (int key : (int[])ReflectionHelpers.getStaticField(GameStage.class, "PIANO"))
			played |= shadowOf(sp).wasResourcePlayed(key);
		shadowOf(sp).clearPlayed();
		return played;
	}

	@Test
	public void songSelectLeftOnTheFavouriteListReopensOnTheFavouriteTab()
	{
		MenuPage menu = MenuPageTest.openMenu(play);
		GlobalData gd = GlobalData.getInstance();
		assertTrue(gd.isFavorite(0, 8));
		gd.setSelectListType(0);
		play.tap(menu.GetChild(7));
		play.waitMs(1500);
		SelectMusicPage page = play.find(SelectMusicPage.class);
		// The chosen tab is underlined with Select3 #12.
		assertTrue(play.dump(page.GetChild(FAVOURITE)).contains("Menu_Img_Select3.bar#12"));
		assertFalse(play.dump(page.GetChild(EASY)).contains("Menu_Img_Select3.bar#12"));
	}

	@Test
	public void playOpensSongSelectToBrowsePreviewFavouriteAndStartAGame()
	{
		MenuPage menu = MenuPageTest.openMenu(play);
		assertFalse(pianoPlayed());
		play.tap(menu.GetChild(7));
		play.waitMs(1500);
		SelectMusicPage page = play.find(SelectMusicPage.class);
		GlobalData gd = GlobalData.getInstance();
		// A new player owns Song 8 (easy), centred with its Play button; its chart preview plays.
		assertTrue(centred(page, "Song 8"));
		assertNotNull(page.GetChild(PLAY));
		play.waitMs(1500);
		assertTrue(pianoPlayed());

		// Arrow and drag move through the list.
		play.tap(page.GetChild(RIGHT));
		play.waitMs(1500);
		assertTrue(centred(page, "Song 1"));
		play.drag(300, 700, 900, 700);
		play.waitMs(1500);
		assertTrue(centred(page, "Song 8"));

		// The star on an owned song toggles it out of the favourites (saved): that tab is empty.
		long saved = saves();
		play.tap(centre(page).GetChild(STAR));
		assertFalse(gd.isFavorite(0, 8));
		assertTrue(saves() > saved);
		play.tap(page.GetChild(FAVOURITE));
		play.waitMs(300);
		assertNull(page.GetChild(LIST));
		assertNull(page.GetChild(PLAY));
		play.tap(page.GetChild(HARD));
		play.waitMs(1000);
		assertTrue(centred(page, "Song 7"));

		// Back on the easy tab, Play starts the game on Song 8.
		play.tap(page.GetChild(EASY));
		play.waitMs(1000);
		play.tap(page.GetChild(PLAY));
		play.waitMs(3500);
		assertNotNull(play.find(GameHandler.class));
		assertNotNull(play.find(GameStage.class));
		assertNull(play.find(SelectMusicPage.class));
		assertEquals(0, gd.getSelectModeType());
		assertEquals(8, gd.getSelectMusicID());
	}

	@Test
	public void hardSongsAreBoughtWithEnoughDiamondsAndLockedSongsStayShut()
	{
		SelectMusicPage page = open();
		GlobalData gd = GlobalData.getInstance();

		// A locked easy song: no Play and no buy button; star, character and effect do nothing.
		play.tap(page.GetChild(RIGHT));
		play.waitMs(1500);
		assertNull(page.GetChild(PLAY));
		assertNull(page.GetChild(BUY));
		play.tap(centre(page).GetChild(STAR));
		assertFalse(gd.isFavorite(0, 1));
		play.tap(page.GetChild(CHARACTER));
		play.tap(page.GetChild(EFFECT));
		assertNull(play.find(CharacterPage.class));
		assertNull(play.find(ItemPage.class));

		// A hard song costs 1000 diamonds: with 999 the shortage window, nothing spent.
		gd.calDiamond(999);
		play.tap(page.GetChild(HARD));
		play.waitMs(1000);
		play.tap(page.GetChild(BUY));
		OKCancelWindow shortage = play.find(OKCancelWindow.class);
		assertNotNull(shortage);
		assertEquals(999, gd.getDiamond());
		assertFalse(gd.hasMusic(2, 7));
		// Its OK opens the diamond shop; back returns to song select.
		play.tap(shortage.GetChild(3));
		play.waitMs(500);
		assertNotNull(play.find(ShopPage.class));
		assertFalse(page.GetVisible());
		play.back();
		play.waitMs(500);
		assertTrue(page.GetVisible());

		// With 1000 it is bought: owned, balance spent, Play instead of buy.
		gd.calDiamond(1);
		play.tap(page.GetChild(BUY));
		play.waitMs(300);
		assertTrue(gd.hasMusic(2, 7));
		assertEquals(0, gd.getDiamond());
		assertNotNull(page.GetChild(PLAY));
		assertNull(page.GetChild(BUY));

		// Back leads to the main menu.
		play.tap(page.GetChild(BACK));
		play.waitMs(1000);
		assertNotNull(play.find(MenuPage.class));
		assertNull(play.find(SelectMusicPage.class));
	}

	@Test
	public void oneCharacterIsChosenAndTheLastEffectOfAKindStays()
	{
		GlobalData gd = GlobalData.getInstance();
		SelectMusicPage page = open();

		// Characters: the owned second one replaces the first (one at a time); a locked one does nothing.
		play.tap(page.GetChild(CHARACTER));
		ItemListUnit list = play.find(ItemListUnit.class);
		ItemUnit first = (ItemUnit)list.GetChild(600), second = (ItemUnit)list.GetChild(601), locked = (ItemUnit)list.GetChild(602);
		assertTrue(first.isSelected());
		play.tap(second);
		play.tap(locked);
		assertEquals(1, gd.getItemState(10, first.getItemID()));
		assertEquals(2, gd.getItemState(10, second.getItemID()));
		assertEquals(0, gd.getItemState(10, locked.getItemID()));
		long saved = saves();
		play.back();
		assertNull(play.find(CharacterPage.class));
		assertTrue(saves() > saved);

		// Effects: with a second block effect owned, either may be unselected, but not the last one selected.
		int added = 13;
		while (gd.hasItem(3, added))
			added++;
		gd.addItem(3, added, 1, true);
		play.tap(page.GetChild(EFFECT));
		list = play.find(ItemListUnit.class);
		ItemUnit fx = (ItemUnit)list.GetChild(500), other = (ItemUnit)list.GetChild(501);
		assertEquals(added, other.getItemID());
		assertTrue(fx.isSelected());
		play.tap(fx);
		assertEquals(2, gd.getItemState(3, fx.getItemID()));
		play.tap(other);
		play.tap(fx);
		assertEquals(1, gd.getItemState(3, fx.getItemID()));
		play.tap(other);
		assertEquals(2, gd.getItemState(3, added));
		// Closing clears the new mark of what was shown, and saves.
		saved = saves();
		play.back();
		assertNull(play.find(ItemPage.class));
		assertFalse(gd.isItemNew(3, added));
		assertTrue(saves() > saved);
	}
}
