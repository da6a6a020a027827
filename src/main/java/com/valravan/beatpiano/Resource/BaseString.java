/*
 * Resolves a localized menu string by turning a language id and a text file id into an asset file
 * name and an offset, then handing both to RmAssetsStatic.LoadText. getFile and getOffset branch
 * the same way. The dialog, music-name, share and tutorial files have one asset and one offset
 * table per language, while the other eight file ids use a single asset whatever the language. Any
 * language id that is not listed falls through to the English asset, so for the localized files a
 * name and its offset table always come from the same language.
 */
package com.valravan.beatpiano.Resource;

import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_BALL;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_DIALOG;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_DIALOG_CN_HANS;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_DIALOG_CN_HANT;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_DIALOG_EN;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_DIALOG_ES;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_DIALOG_ID;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_DIALOG_JA;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_DIALOG_PT_BR;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_ITEM;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_ITEM_CHARACTER;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_ITEM_EFFECT;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_ITEM_MODE;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_ITEM_SKIN;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_MUSIC_NAME;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_MUSIC_NAME_CN_HANS;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_MUSIC_NAME_CN_HANT;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_MUSIC_NAME_EN;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_MUSIC_NAME_ES;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_MUSIC_NAME_ID;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_MUSIC_NAME_JA;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_MUSIC_NAME_PT_BR;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_PROMOTION;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_SETTING;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_SHARE;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_SHARE_CN_HANS;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_SHARE_CN_HANT;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_SHARE_EN;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_SHARE_ES;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_SHARE_ID;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_SHARE_JA;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_SHARE_PT_BR;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_TUTORIAL;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_TUTORIAL_CN_HANS;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_TUTORIAL_CN_HANT;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_TUTORIAL_EN;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_TUTORIAL_ES;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_TUTORIAL_ID;
import com.valravan.beatpiano.Resource.resoffset.MENU_TXT_TUTORIAL_JA;
import com.solmerex.resmanager.RmAssetsStatic;

public class BaseString
{
	// text file ids
	private static final int FILE_MUSIC_NAME = 1;
	/**
	 * File ids 1 to 12 are the values callers pass as file_id; an id outside this set matches no
	 * case in getFile or getOffset.
	 */
	private static final int FILE_BALL = 2;
	private static final int FILE_SHARE = 3;
	private static final int FILE_DIALOG = 4;
	private static final int FILE_SETTING = 5;
	private static final int FILE_ITEM = 6;
	private static final int FILE_ITEM_MODE = 7;
	private static final int FILE_ITEM_SKIN = 8;
	private static final int FILE_ITEM_EFFECT = 9;
	private static final int FILE_ITEM_CHARACTER = 10;
	private static final int FILE_PROMOTION = 11;
	private static final int FILE_TUTORIAL = 12;

	// language ids
	private static final int LANGUAGE_KOREAN = 1;
	/**
	 * Language ids start at 1 with Korean, whose assets carry no suffix; any other unlisted value,
	 * including 0, selects the English (_EN) assets in the localized files.
	 */
	private static final int LANGUAGE_JAPANESE = 2;
	private static final int LANGUAGE_TRADITIONAL = 3;
	private static final int LANGUAGE_SIMPLIFIED = 4;
	private static final int LANGUAGE_SPAIN = 5;
	private static final int LANGUAGE_PORTUGAL = 6;
	private static final int LANGUAGE_INDONESIA = 7;

	/**
	 * Computes the file name and the offset separately from the same ids and reads the string with
	 * them; for example, language 2 with file 4 and index 3 reads Menu_Txt_Dialog_JA.bar at
	 * MENU_TXT_DIALOG_JA.offset[3].
	 */
	public static String loadText(int language_id, int file_id, int index)
	{
		return RmAssetsStatic.LoadText(getFile(language_id, file_id), getOffset(language_id, file_id, index));
	}

	/**
	 * Returns the asset name for a file id, choosing a per-language variant only for the dialog,
	 * music-name, share and tutorial files; an unknown file id leaves the result null.
	 */
	private static String getFile(int language_id, int file_id)
	{
		String file_name = null;
		switch(file_id)
		{
			// Ball text is read from one asset for every language, so language_id is not
			// consulted.
			case FILE_BALL:
				file_name = "Menu_Txt_Ball.bar";
				break;
			// Dialog text is localized, so this inner switch must list the same languages as the
			// dialog case in getOffset, or the name and the offset would come from different
			// files.
			case FILE_DIALOG:
				switch(language_id)
				{
					case LANGUAGE_KOREAN:
						file_name = "Menu_Txt_Dialog.bar";
						break;
					case LANGUAGE_JAPANESE:
						file_name = "Menu_Txt_Dialog_JA.bar";
						break;
					case LANGUAGE_TRADITIONAL:
						file_name = "Menu_Txt_Dialog_CN_HANT.bar";
						break;
					case LANGUAGE_SIMPLIFIED:
						file_name = "Menu_Txt_Dialog_CN_HANS.bar";
						break;
					case LANGUAGE_SPAIN:
						file_name = "Menu_Txt_Dialog_ES.bar";
						break;
					case LANGUAGE_PORTUGAL:
						file_name = "Menu_Txt_Dialog_PT_BR.bar";
						break;
					case LANGUAGE_INDONESIA:
						file_name = "Menu_Txt_Dialog_ID.bar";
						break;
					// Catches English and any unlisted language id, such as 0 or 9, which all read
					// the _EN asset.
					default: // English
						file_name = "Menu_Txt_Dialog_EN.bar";
						break;
				}
				break;
			// The item files have one asset for every language, so language_id is ignored here.
			case FILE_ITEM:
				file_name = "Menu_Txt_Item.bar";
				break;
			case FILE_ITEM_MODE:
				file_name = "Menu_Txt_Item_Mode.bar";
				break;
			case FILE_ITEM_SKIN:
				file_name = "Menu_Txt_Item_Skin.bar";
				break;
			case FILE_ITEM_EFFECT:
				file_name = "Menu_Txt_Item_Effect.bar";
				break;
			case FILE_ITEM_CHARACTER:
				file_name = "Menu_Txt_Item_Character.bar";
				break;
			case FILE_MUSIC_NAME:
				// Music names are localized; for example, language 4 gives
				// Menu_Txt_Music_Name_CN_HANS.bar.
				switch(language_id)
				{
					case LANGUAGE_KOREAN:
						file_name = "Menu_Txt_Music_Name.bar";
						break;
					case LANGUAGE_JAPANESE:
						file_name = "Menu_Txt_Music_Name_JA.bar";
						break;
					case LANGUAGE_TRADITIONAL:
						file_name = "Menu_Txt_Music_Name_CN_HANT.bar";
						break;
					case LANGUAGE_SIMPLIFIED:
						file_name = "Menu_Txt_Music_Name_CN_HANS.bar";
						break;
					case LANGUAGE_SPAIN:
						file_name = "Menu_Txt_Music_Name_ES.bar";
						break;
					case LANGUAGE_PORTUGAL:
						file_name = "Menu_Txt_Music_Name_PT_BR.bar";
						break;
					case LANGUAGE_INDONESIA:
						file_name = "Menu_Txt_Music_Name_ID.bar";
						break;
					default: // English
						file_name = "Menu_Txt_Music_Name_EN.bar";
						break;
				}
				break;
			// Promotion and setting text are not localized either and share one asset each.
			case FILE_PROMOTION:
				file_name = "Menu_Txt_Promotion.bar";
				break;
			case FILE_SETTING:
				file_name = "Menu_Txt_Setting.bar";
				break;
			// Share text is split by language the same way as dialog and music names.
			case FILE_SHARE:
				switch(language_id)
				{
					case LANGUAGE_KOREAN:
						file_name = "Menu_Txt_Share.bar";
						break;
					case LANGUAGE_JAPANESE:
						file_name = "Menu_Txt_Share_JA.bar";
						break;
					case LANGUAGE_TRADITIONAL:
						file_name = "Menu_Txt_Share_CN_HANT.bar";
						break;
					case LANGUAGE_SIMPLIFIED:
						file_name = "Menu_Txt_Share_CN_HANS.bar";
						break;
					case LANGUAGE_SPAIN:
						file_name = "Menu_Txt_Share_ES.bar";
						break;
					case LANGUAGE_PORTUGAL:
						file_name = "Menu_Txt_Share_PT_BR.bar";
						break;
					case LANGUAGE_INDONESIA:
						file_name = "Menu_Txt_Share_ID.bar";
						break;
					default: // English
						file_name = "Menu_Txt_Share_EN.bar";
						break;
				}
				break;
			// Tutorial lists no Portuguese case, so language 6 falls to the English asset below;
			// getOffset does the same, which keeps the pair matched.
			case FILE_TUTORIAL:
				switch(language_id)
				{
					case LANGUAGE_KOREAN:
						file_name = "Menu_Txt_Tutorial.bar";
						break;
					case LANGUAGE_JAPANESE:
						file_name = "Menu_Txt_Tutorial_JA.bar";
						break;
					case LANGUAGE_TRADITIONAL:
						file_name = "Menu_Txt_Tutorial_CN_HANT.bar";
						break;
					case LANGUAGE_SIMPLIFIED:
						file_name = "Menu_Txt_Tutorial_CN_HANS.bar";
						break;
					case LANGUAGE_SPAIN:
						file_name = "Menu_Txt_Tutorial_ES.bar";
						break;
					case LANGUAGE_INDONESIA:
						file_name = "Menu_Txt_Tutorial_ID.bar";
						break;
					default: // English
						file_name = "Menu_Txt_Tutorial_EN.bar";
						break;
				}
				break;
		}

		// Null only when file_id matched no case; loadText passes it on unchanged.
		return file_name;
	}

	/**
	 * Looks up entry index in the offset table class that matches the file getFile picks; index
	 * must lie within that table, or the array access throws ArrayIndexOutOfBoundsException.
	 */
	private static int getOffset(int language_id, int file_id, int index)
	{
		// Stays 0 when file_id matches no case, pairing with the null name from getFile.
		int offset = 0;

		switch(file_id)
		{
			case FILE_BALL:
				// Non-localized tables are shared by all languages, mirroring the single asset
				// name in getFile.
				offset = MENU_TXT_BALL.offset[index];
				break;
			// Each language case here must match the one in getFile for dialog files; adding a
			// language means adding a case, an asset name and an offset table in both places.
			case FILE_DIALOG:
				switch(language_id)
				{
					case LANGUAGE_KOREAN:
						offset = MENU_TXT_DIALOG.offset[index];
						break;
					case LANGUAGE_JAPANESE:
						offset = MENU_TXT_DIALOG_JA.offset[index];
						break;
					case LANGUAGE_TRADITIONAL:
						offset = MENU_TXT_DIALOG_CN_HANT.offset[index];
						break;
					case LANGUAGE_SIMPLIFIED:
						offset = MENU_TXT_DIALOG_CN_HANS.offset[index];
						break;
					case LANGUAGE_SPAIN:
						offset = MENU_TXT_DIALOG_ES.offset[index];
						break;
					case LANGUAGE_PORTUGAL:
						offset = MENU_TXT_DIALOG_PT_BR.offset[index];
						break;
					case LANGUAGE_INDONESIA:
						offset = MENU_TXT_DIALOG_ID.offset[index];
						break;
					default: // English
						offset = MENU_TXT_DIALOG_EN.offset[index];
						break;
				}
				break;
			case FILE_ITEM:
				offset = MENU_TXT_ITEM.offset[index];
				break;
			case FILE_ITEM_MODE:
				offset = MENU_TXT_ITEM_MODE.offset[index];
				break;
			case FILE_ITEM_SKIN:
				offset = MENU_TXT_ITEM_SKIN.offset[index];
				break;
			case FILE_ITEM_EFFECT:
				offset = MENU_TXT_ITEM_EFFECT.offset[index];
				break;
			case FILE_ITEM_CHARACTER:
				offset = MENU_TXT_ITEM_CHARACTER.offset[index];
				break;
			// Same language order as getFile: Korean unsuffixed, then JA, CN_HANT, CN_HANS, ES,
			// PT_BR and ID, with English as the default.
			case FILE_MUSIC_NAME:
				switch(language_id)
				{
					case LANGUAGE_KOREAN:
						offset = MENU_TXT_MUSIC_NAME.offset[index];
						break;
					case LANGUAGE_JAPANESE:
						offset = MENU_TXT_MUSIC_NAME_JA.offset[index];
						break;
					case LANGUAGE_TRADITIONAL:
						offset = MENU_TXT_MUSIC_NAME_CN_HANT.offset[index];
						break;
					case LANGUAGE_SIMPLIFIED:
						offset = MENU_TXT_MUSIC_NAME_CN_HANS.offset[index];
						break;
					case LANGUAGE_SPAIN:
						offset = MENU_TXT_MUSIC_NAME_ES.offset[index];
						break;
					case LANGUAGE_PORTUGAL:
						offset = MENU_TXT_MUSIC_NAME_PT_BR.offset[index];
						break;
					case LANGUAGE_INDONESIA:
						offset = MENU_TXT_MUSIC_NAME_ID.offset[index];
						break;
					default: // English
						offset = MENU_TXT_MUSIC_NAME_EN.offset[index];
						break;
				}
				break;
			case FILE_PROMOTION:
				offset = MENU_TXT_PROMOTION.offset[index];
				break;
			case FILE_SETTING:
				offset = MENU_TXT_SETTING.offset[index];
				break;
			// Share offsets follow the same eight-way language split as the share asset names,
			// seven listed languages plus the English default.
			case FILE_SHARE:
				switch(language_id)
				{
					case LANGUAGE_KOREAN:
						offset = MENU_TXT_SHARE.offset[index];
						break;
					case LANGUAGE_JAPANESE:
						offset = MENU_TXT_SHARE_JA.offset[index];
						break;
					case LANGUAGE_TRADITIONAL:
						offset = MENU_TXT_SHARE_CN_HANT.offset[index];
						break;
					case LANGUAGE_SIMPLIFIED:
						offset = MENU_TXT_SHARE_CN_HANS.offset[index];
						break;
					case LANGUAGE_SPAIN:
						offset = MENU_TXT_SHARE_ES.offset[index];
						break;
					case LANGUAGE_PORTUGAL:
						offset = MENU_TXT_SHARE_PT_BR.offset[index];
						break;
					case LANGUAGE_INDONESIA:
						offset = MENU_TXT_SHARE_ID.offset[index];
						break;
					default: // English
						offset = MENU_TXT_SHARE_EN.offset[index];
						break;
				}
				break;
			// Tutorial offsets, like the tutorial names, come from per-language tables.
			case FILE_TUTORIAL:
				switch(language_id)
				{
					case LANGUAGE_KOREAN:
						offset = MENU_TXT_TUTORIAL.offset[index];
						break;
					case LANGUAGE_JAPANESE:
						offset = MENU_TXT_TUTORIAL_JA.offset[index];
						break;
					case LANGUAGE_TRADITIONAL:
						offset = MENU_TXT_TUTORIAL_CN_HANT.offset[index];
						break;
					case LANGUAGE_SIMPLIFIED:
						offset = MENU_TXT_TUTORIAL_CN_HANS.offset[index];
						break;
					case LANGUAGE_SPAIN:
						offset = MENU_TXT_TUTORIAL_ES.offset[index];
						break;
					// No Portuguese table is used for tutorials; language 6 reaches the English
					// default, matching getFile.
					case LANGUAGE_INDONESIA:
						offset = MENU_TXT_TUTORIAL_ID.offset[index];
						break;
					default: // English
						offset = MENU_TXT_TUTORIAL_EN.offset[index];
						break;
				}
				break;
		}
		// The offset only has meaning together with the file name getFile returns for the same
		// ids.
		return offset;
	}
}
