/*
 * Checks under Robolectric that every entry in the game's packed text assets loads and reads as
 * text. After RmAssetsStatic.Init gets the application, menu texts are loaded through
 * BaseString.loadText by language, file id and index. Game texts are loaded through
 * RmAssetsStatic.LoadText, from one .bar file per language at each byte offset. The entry counts
 * and offsets come from the resoffset classes, and every result goes through AssertText.
 */
package com.valravan.beatpiano.Resource;

import static org.junit.Assert.assertTrue;

import com.alrevio.tabblockgame.resoffset.*;
import com.solmerex.resmanager.RmAssetsStatic;
import com.valravan.beatpiano.Resource.resoffset.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseStringTest
{
	static void AssertText(String where, String s)
	{
		// The message gives the entry's position and its text. A null, empty, NUL-holding,
		// byte-order-mark-holding or U+FFFD-holding string fails; U+FFFD is what Java's decoders
		// put in place of bytes they cannot decode.
		assertTrue(where + ": " + s, s != null && !s.isEmpty() && s.indexOf('\0') < 0 && s.indexOf('\uFEFF') < 0 && s.indexOf('\uFFFD') < 0);
	}

	@Test
	public void EveryMenuTextOfEveryLanguageReads()
	{
		// Each test calls Init itself, before its first load, because the two tests share no
		// setup.
		RmAssetsStatic.Init(RuntimeEnvironment.getApplication());
		// entries per file id 1..12 (the language tables of one file have the same length)
		int[] count = { 0, MENU_TXT_MUSIC_NAME.offset.length, MENU_TXT_BALL.offset.length, MENU_TXT_SHARE.offset.length,
			MENU_TXT_DIALOG.offset.length, MENU_TXT_SETTING.offset.length, MENU_TXT_ITEM.offset.length, MENU_TXT_ITEM_MODE.offset.length,
			MENU_TXT_ITEM_SKIN.offset.length, MENU_TXT_ITEM_EFFECT.offset.length, MENU_TXT_ITEM_CHARACTER.offset.length,
			MENU_TXT_PROMOTION.offset.length, MENU_TXT_TUTORIAL.offset.length };
		// Slot 0 of count only pads the array, since file ids start at 1. Each of the eight
		// languages uses the same per-file counts; for example, language 2, file 5, entry 0 is
		// reported as "2/5/0".
		for (int lang = 0; lang <= 7; lang++)
			for (int file = 1; file <= 12; file++)
				for (int i = 0; i < count[file]; i++)
					AssertText(lang + "/" + file + "/" + i, BaseString.loadText(lang, file, i));
	}

	@Test
	public void EveryGameTextReads()
	{
		RmAssetsStatic.Init(RuntimeEnvironment.getApplication());
		String[] name = { "KR", "EN", "JP", "CN_HANS", "CN_HANT", "ES", "ID" };
		// name[k] and table[k] must stay in the same order, since k pairs each Game_Txt_ file with
		// that language's offsets.
		int[][] table = { GAME_TXT_KR.offset, GAME_TXT_EN.offset, GAME_TXT_JP.offset, GAME_TXT_CN_HANS.offset, GAME_TXT_CN_HANT.offset,
			GAME_TXT_ES.offset, GAME_TXT_ID.offset };
		// For example, k = 1 reads Game_Txt_EN.bar at each offset in GAME_TXT_EN.offset, and a
		// failure is labelled "EN@" plus the offset.
		for (int k = 0; k < name.length; k++)
			for (int ofs : table[k])
				AssertText(name[k] + "@" + ofs, RmAssetsStatic.LoadText("Game_Txt_" + name[k] + ".bar", ofs));
	}
}
