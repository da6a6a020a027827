/*
 * Checks the image packs the way the game reads them. Each PACKS row pairs a .bar asset with its
 * offset table. RmAssetsStatic.LoadRes returns the bytes at each offset, and BitmapFactory decodes
 * those bytes. GraphicsMode NATIVE makes the decoding real, so a bitmap's width and height are the
 * image's own. The second test loads particular sheets and checks that each one is at least as
 * large as the rectangles the game cuts from it.
 */
package com.valravan.beatpiano.Resource;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alrevio.tabblockgame.resoffset.GAME_IMG_CHARACTER;
import com.alrevio.tabblockgame.resoffset.GAME_IMG_INTERFACE;
import com.alrevio.tabblockgame.resoffset.GAME_IMG_INTERFACESET;
import com.alrevio.tabblockgame.resoffset.GAME_IMG_NUMBERSET;
import com.alrevio.tabblockgame.resoffset.GAME_IMG_NUMBER_BLUE;
import com.alrevio.tabblockgame.resoffset.GAME_IMG_PATTERN;
import com.alrevio.tabblockgame.resoffset.GAME_IMG_SHAPESET;
import com.alrevio.tabblockgame.resoffset.IMG_INTERFACE_COUNTRY;
import com.solmerex.resmanager.RmAssetsStatic;
import com.valravan.beatpiano.Resource.resoffset.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The image packs, read the way the game reads them: every file BaseImage and GlobalImage open,
 * at every offset of its table.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AssetPacksTest {
	/**
	 * Each row is {file name, int[] offsets}; the test casts the two cells back to those types.
	 */
	private static final Object[][] PACKS = {
		{ "Menu_Img_MainMenu3.bar", MENU_IMG_MAINMENU3.offset },
		{ "Menu_Img_Number_White2.bar", MENU_IMG_NUMBER_WHITE2.offset },
		{ "Menu_Img_Number_White3.bar", MENU_IMG_NUMBER_WHITE3.offset },
		{ "Menu_Img_Number_Yellow.bar", MENU_IMG_NUMBER_YELLOW.offset },
		{ "Menu_Img_Number_Pink.bar", MENU_IMG_NUMBER_PINK.offset },
		{ "Menu_Img_Number_Time.bar", MENU_IMG_NUMBER_TIME.offset },
		{ "Menu_Img_Promotion.bar", MENU_IMG_PROMOTION.offset },
		{ "Menu_Img_Promotion_Game.bar", MENU_IMG_PROMOTION_GAME.offset },
		{ "Menu_Img_Text3.bar", MENU_IMG_TEXT3.offset },
		{ "Menu_Img_Button3.bar", MENU_IMG_BUTTON3.offset },
		{ "Menu_Img_Icon3.bar", MENU_IMG_ICON3.offset },
		{ "Menu_Img_Gacha_Pull_Down.bar", MENU_IMG_GACHA_PULL_DOWN.offset },
		{ "Menu_Img_Gacha_Pull_Main.bar", MENU_IMG_GACHA_PULL_MAIN.offset },
		{ "Menu_Img_Gacha_Pull_Main_Loop.bar", MENU_IMG_GACHA_PULL_MAIN_LOOP.offset },
		{ "Menu_Img_Box3.bar", MENU_IMG_BOX3.offset },
		{ "Menu_Img_Tab3.bar", MENU_IMG_TAB3.offset },
		{ "Menu_Img_Particle.bar", MENU_IMG_PARTICLE.offset },
		{ "Menu_Img_Ball.bar", MENU_IMG_BALL.offset },
		{ "Menu_Img_Exit.bar", MENU_IMG_EXIT.offset },
		{ "Menu_Img_Logo.bar", MENU_IMG_LOGO.offset },
		{ "Menu_Img_Google.bar", MENU_IMG_GOOGLE.offset },
		{ "Menu_Img_Select3.bar", MENU_IMG_SELECT3.offset },
		{ "Menu_Img_Result3.bar", MENU_IMG_RESULT3.offset },
		{ "Menu_Img_Skin.bar", MENU_IMG_SKIN.offset },
		{ "Menu_Img_Effect.bar", MENU_IMG_EFFECT.offset },
		{ "Menu_Img_Texture3.bar", MENU_IMG_TEXTURE3.offset },
		{ "Menu_Img_SideBar.bar", MENU_IMG_SIDEBAR.offset },
		{ "Menu_Img_Reward.bar", MENU_IMG_REWARD.offset },
		{ "Menu_Img_Shop.bar", MENU_IMG_SHOP.offset },
		{ "Menu_Img_Setting.bar", MENU_IMG_SETTING.offset },
		{ "Game_Img_ShapeSet.bar", GAME_IMG_SHAPESET.offset },
		{ "Game_Img_Number_Blue.bar", GAME_IMG_NUMBER_BLUE.offset },
		{ "Game_Img_Pattern.bar", GAME_IMG_PATTERN.offset },
		{ "Game_Img_Interface.bar", GAME_IMG_INTERFACE.offset },
		{ "Game_Img_InterfaceSet.bar", GAME_IMG_INTERFACESET.offset },
		{ "Game_Img_NumberSet.bar", GAME_IMG_NUMBERSET.offset },
		{ "Game_Img_Character.bar", GAME_IMG_CHARACTER.offset },
		{ "Img_Interface_Country.bar", IMG_INTERFACE_COUNTRY.offset },
	};

	/**
	 * A null body fails here with the file and offset in the message. The decoded bitmap may still
	 * be null if the bytes are not an image, so callers check that too.
	 */
	private static Bitmap load(String file, int offset) {
		byte[] body = RmAssetsStatic.LoadRes(file, offset);
		assertNotNull(file + " @" + offset, body);
		return BitmapFactory.decodeByteArray(body, 0, body.length);
	}

	@Test
	public void everyImagePackDecodesAtEveryOffset() {
		// Init hands RmAssetsStatic the application context and runs before any LoadRes; each test
		// repeats it.
		RmAssetsStatic.Init(RuntimeEnvironment.getApplication());
		for (Object[] pack : PACKS) {
			for (int offset : (int[]) pack[1]) {
				Bitmap bmp = load((String) pack[0], offset);
				assertNotNull(pack[0] + " @" + offset, bmp);
				assertTrue(pack[0] + " @" + offset, bmp.getWidth() > 0 && bmp.getHeight() > 0);
			}
		}
	}

	/**
	 * Sheets read through fixed texture rectangles (TextureOffsetGenerator, ItemUnit, the 256x256
	 * character source rect) must cover them.
	 */
	@Test
	public void sheetsCoverTheRectanglesTheCodeCutsFromThem() {
		RmAssetsStatic.Init(RuntimeEnvironment.getApplication());
		// Minimum {width, height} for each sheet, matched to the sheets array by index.
		int[][] least = {
			{ 512, 512 }, { 944, 128 }, { 199, 37 }, { 85, 84 }, { 256, 256 }, { 512, 512 }, { 452, 300 },
		};
		Bitmap[] sheets = {
			load("Game_Img_ShapeSet.bar", GAME_IMG_SHAPESET.offset[0]),
			load("Game_Img_NumberSet.bar", GAME_IMG_NUMBERSET.offset[0]),
			load("Game_Img_InterfaceSet.bar", GAME_IMG_INTERFACESET.offset[0]),
			load("Game_Img_Interface.bar", GAME_IMG_INTERFACE.offset[17]),
			load("Game_Img_Character.bar", GAME_IMG_CHARACTER.offset[9]),
			load("Menu_Img_Effect.bar", MENU_IMG_EFFECT.offset[0]),
			load("Menu_Img_Texture3.bar", MENU_IMG_TEXTURE3.offset[0]),
		};
		for (int i = 0; i < sheets.length; i++) {
			// Both sides must reach the minimum. Example: sheet 1, the NumberSet sheet, must be at
			// least 944 wide and 128 tall, so a 1024x64 sheet fails.
			assertTrue("sheet " + i, sheets[i].getWidth() >= least[i][0] && sheets[i].getHeight() >= least[i][1]);
		}
	}
}
