/*
 * Builds one card of the music selection screen for a given mode and music ID. The constructor
 * adds the favorite star, the new-music mark, the mode label, a divider line and a record image,
 * which is dimmed with an overlay when the music is not owned. The title text is not built in the
 * constructor: it is created on the first Step and created again after updateLanguage removes it.
 * Toggling the favorite updates GlobalData, rebuilds the star, notifies the listener and saves.
 * Releasing the card at index 1 clears the music's new flag. Every image is loaded on demand when
 * its texture handle is still -1.
 */
package com.valravan.beatpiano.Menu.Music;

import com.valravan.beatpiano.Data.DataStoreHandler;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.GameDefine;
import com.valravan.beatpiano.Main.MainGame;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseString;
import com.solmerex.base.XYWH;
import com.solmerex.wipi.WipiRand;
import com.alrevio.common.ColorData;
import com.alrevio.common.Log;
import com.alrevio.common.StaticTools;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.tabblockgame.globaldata.GlobalFont;

public class SelectMusicUnit extends DrawUnit implements DrawUnitButtonListener {
	private SelectMusicUnitListener mSelectMusicUnitListener;

	
	/**
	 * User-data tags used to find this card's children with GetChild.
	 */
	private final int ID_CLEAR = 3;
	private final int ID_BLUE_BOARD = 4;
	private final int ID_WHITE_BOARD = 5;
	private final int ID_RECORD_FRAME = 6;
	private final int ID_RECORD = 7;
	private final int ID_GRAY_BOARD = 8;
	private final int ID_GRAY_UNIT = 9;
	private final int ID_LEVEL_STAR = 12;
	private final int ID_FAVORITE_BUTTON = 13;
	private final int ID_MUSIC_NEW_MARK = 14;
	private final int ID_MODE_TEXT = 15;
	private final int ID_TEXT_TYPE = 21;
	private final int ID_LINE = 22;
	
	
	/**
	 * Position of this card among its siblings; only index 1 clears the new flag on release.
	 */
	private int iUnitIndex;
	private int iModeType;
	private int iMusicID;
	
	
	public SelectMusicUnit(float x, float y, float w, float h, int unit_index, int mode_type, int music_id) {
		super(x, y, w, h);
		
		iUnitIndex = unit_index;
		iModeType = mode_type;
		iMusicID = music_id;
		
		makeFavorite(iModeType, iMusicID);
		makeNewMusicMark(iModeType, iMusicID);

		
		// --------------------------------------------------
		// type
		int img_index = 0;
		// Modes 0, 1 and 2 pick label images 9, 10 and 11; any other mode falls back to image 0.
		if (iModeType == 0) {
			img_index = 9;
		} else if (iModeType == 1) {
			img_index = 10;
		} else if (iModeType == 2) {
			img_index = 11;
		}
		if (BaseImage.ImgSelect3[img_index].mTexture == -1) {
			BaseImage.ImgSelect3[img_index].Load();
		}
		int img_w = (int)BaseImage.ImgSelect3[img_index].mWidth;
		int img_h = (int)BaseImage.ImgSelect3[img_index].mHeight;
		
		int unit_w = img_w;
		int unit_h = img_h;
		// Centres the image horizontally; for example, a card 700 wide with a 300-wide image gives
		// x = 200.
		int unit_x = (int)(w - unit_w) / 2;
		int unit_y = 12;
		DrawUnit mode_unit = new DrawUnit(unit_x, unit_y, unit_w, unit_h);
		mode_unit.add(BaseImage.ImgSelect3[img_index], 0, 255);
		AddChild(mode_unit);
		mode_unit.SetUserData(ID_TEXT_TYPE);
		
		// --------------------------------------------------
		// line
		img_index = 8;
		if (BaseImage.ImgSelect3[img_index].mTexture == -1) {
			BaseImage.ImgSelect3[img_index].Load();
		}
		img_w = (int)BaseImage.ImgSelect3[img_index].mWidth;
		img_h = (int)BaseImage.ImgSelect3[img_index].mHeight;
		unit_w = img_w;
		unit_h = img_h;
		unit_x = (int)(w - unit_w) / 2;
		unit_y = 126;
		DrawUnit line_unit = new DrawUnit(unit_x, unit_y, unit_w, unit_h);
		line_unit.add(BaseImage.ImgSelect3[img_index], 0, 255);
		AddChild(line_unit);
		line_unit.SetUserData(ID_LINE);
		
		
		// --------------------------------------------------
		// record
		int record_w = 316;
		int record_h = 332;
		int record_x = 341;
		int record_y = 247;
		
		int record_index = GameDefine.getPlayerImageIndex(iMusicID);
		DrawUnit record = new DrawUnit(record_x, record_y, record_w, record_h);
		// Music that is not owned darkens the record by multiplying it with 0x555555 and adds
		// image 18 at (158, 166), which is the centre of the 316 by 332 record.
		if (GlobalData.getInstance().hasMusic(iModeType, iMusicID)) {
			record.add(BaseImage.ImgBall[record_index], 0, 255);
		} else {
			ColorData cd = new ColorData();
			cd.setColorMultiply(0x555555);
			record.add(BaseImage.ImgBall[record_index], 0, 255, cd);
			
			if (BaseImage.ImgSelect3[18].mTexture == -1) {
				BaseImage.ImgSelect3[18].Load();
			}
			img_w = (int)BaseImage.ImgSelect3[18].mWidth;
			img_h = (int)BaseImage.ImgSelect3[18].mHeight;
			record.add(BaseImage.ImgSelect3[18], 158, 166, img_w, img_h, 48, 255);
		}
		AddChild(record);
		record.SetUserData(ID_RECORD);

	}

	
	@Override
	public void Release() {
		Log.print("SelectMusicUnit", "Release() iUnitIndex = " + iUnitIndex);
		
		// The new flag is cleared when the card at index 1 is released, not when the mark is first
		// shown.
		if (iUnitIndex == 1) {
			checkNewMusicMark(iModeType, iMusicID);
		}
		super.Release();
	}
	
	
	public void SetSelectMusicUnitListener(SelectMusicUnitListener listener) {
		mSelectMusicUnitListener = listener;
	}

	
	
	/**
	 * Replaces any existing star, so it can be called again after a toggle without stacking
	 * copies. A favorite is tinted yellow with 0xffde00.
	 */
	public void makeFavorite(int mode_type, int music_id) {
		if (GetChild(ID_FAVORITE_BUTTON) != null) {
			GetChild(ID_FAVORITE_BUTTON).Release();
		}
		
		GlobalData gd = GlobalData.getInstance();
		boolean favorite = gd.isFavorite(mode_type, music_id);
		boolean active = gd.hasMusic(mode_type, music_id);
		
		int img_index = 3;
		if (BaseImage.ImgSelect3[img_index].mTexture == -1) {
			BaseImage.ImgSelect3[img_index].Load();
		}
		int img_w = (int)BaseImage.ImgSelect3[img_index].mWidth;
		int img_h = (int)BaseImage.ImgSelect3[img_index].mHeight;
		
		int unit_w = img_w;
		int unit_h = img_h;
		int unit_x = 58;
		int unit_y = 16;

		ColorData cd = null;
		if (favorite) {
			cd = new ColorData();
			cd.setColorMultiply(0xffde00);
		}
		
		DrawUnit unit = new DrawUnit(unit_x, unit_y, unit_w, unit_h);
		unit.add(BaseImage.ImgSelect3[img_index], 0, 255, cd);
		AddChild(unit);
		unit.SetUserData(ID_FAVORITE_BUTTON);
		
		// Only owned music makes the star tappable; otherwise it is drawn but does not respond to
		// touches.
		if (active) {
			unit.setTouchArea(-50, -20, 50, 20);
			unit.SetDrawUnitButtonListener(this);
			unit.setTouchDownEvent(6, 1.2f);
			unit.setTouchChecker();
		}
	}
	
	
	
	

	@Override
	synchronized public int Step() {
		// makeTitleText does nothing once the title exists, so the text is built only on the first
		// Step or the first Step after updateLanguage.
		makeTitleText();
		stepNewMusicMark();
		return super.Step();
	}
	
	
	
	public void makeTitleText() {
		if (GetChild(ID_GRAY_UNIT) == null) {
			XYWH xywh = GetScreenXYWH();
			
			int board_x = 0;
			int board_y = 630;
			int board_w = (int)xywh.W;
			int board_h = 100;
			int language = GlobalData.getInstance().getLanguage();
			
			
			int font_color = 0xffffff;
			
			// --------------------------------------------------
			Log.print("SelectMusicUnit", "makeTitleText() : iMusicID = " + iMusicID);
			int name_index = GameDefine.getMusicNameStringIndex(iMusicID);
			String str_title = BaseString.loadText(language, 1, name_index);
			
			// Assumes the top parent is a MainGame, whose Gl2dDraw is used to measure the title.
			MainGame main_game = (MainGame)GetTopParent();
			// The font size is chosen so the title fits within the board width minus 20 and a
			// height of 100.
			int font_size = StaticTools.getFontSize(main_game.mGl2dDraw, str_title, 
					board_w - 20, board_h, 50);
			Log.print("SelectMusicUnit", "font_size = " + font_size);

			
			DrawUnit gray_unit = new DrawUnit(board_x, board_y, board_w, board_h);
			gray_unit.add(
					str_title, board_w/2, 50, 48, 
					font_color, font_size, 
					GlobalFont.GetFont(3));
			AddChild(gray_unit);
			gray_unit.SetUserData(ID_GRAY_UNIT);

		}
	}


	
	@Override
	public void onButton(DrawUnit unit) {
		if (unit != null) {
			if (unit.GetUserData() == ID_FAVORITE_BUTTON) {
				Log.print("SelectMusicUnit", "onButton()");
				
				GlobalData gd = GlobalData.getInstance();
				// Flips the stored favorite, rebuilds the star with the new tint, notifies the
				// listener, and then saves the data store.
				boolean state = gd.isFavorite(iModeType, iMusicID);
				GlobalData.getInstance().setFavorite(iModeType, iMusicID, !state);
				makeFavorite(iModeType, iMusicID);
				if (mSelectMusicUnitListener != null) {
					mSelectMusicUnitListener.onUpdateSelectMusicUnit(this);
				}
				DataStoreHandler.getInstance().save(null);
				
			}
		}
	}
	
	/**
	 * Resets the music's new flag only if it is currently set.
	 */
	private void checkNewMusicMark(int mode_type, int music_id) {
		GlobalData gd = GlobalData.getInstance();
		Log.print("SelectMusicUnit", "checkNewMusicMark() isMusicNew = " + gd.isMusicNew(mode_type, music_id));

		if (gd.isMusicNew(mode_type, music_id)) {
			gd.resetMusicNew(mode_type, music_id);
			Log.print("SelectMusicUnit", "checkNewMusicMark() - resetMusicNew() mode_type = " + mode_type + ", music_id = " + music_id);
		}
	}
	
	
	/**
	 * Any old mark is removed first; a new mark is added only while the music is flagged new.
	 */
	private void makeNewMusicMark(int mode_type, int music_id) {
		releaseNewMusicMark();
		
		GlobalData gd = GlobalData.getInstance();
		if (gd.isMusicNew(mode_type, music_id)) {
			XYWH xywh = GetScreenXYWH();
			if (BaseImage.ImgSelect3[24].mTexture == -1) {
				BaseImage.ImgSelect3[24].Load();
			}
			int img_w = (int)BaseImage.ImgSelect3[24].mWidth;
			int img_h = (int)BaseImage.ImgSelect3[24].mHeight;
			// Positions the mark 160 to the right of the card's horizontal centre and 210 below
			// its top, using screen coordinates.
			DrawUnit mark = new DrawUnit(
					xywh.X + xywh.HalfW + 160.0f, 
					xywh.Y + 210, img_w, img_h);
			mark.add(BaseImage.ImgSelect3[24], 0, 255);
			AddChild(mark);
			mark.SetUserData(ID_MUSIC_NEW_MARK);
		}
	}
	
	private void stepNewMusicMark() {
		DrawUnit mark = (DrawUnit)GetChild(ID_MUSIC_NEW_MARK);
		if (mark != null) {
			// Every 80th frame the mark starts a rotation whose direction is chosen by a 50%
			// chance, together with a short colour-add flash.
			if (GetFrame() % 80 == 0) {
				mark.SetDynamicRotate(0, 20, 2, 1, 0, 
						WipiRand.CheckPercent(50) ? 2000 : -2000,
						0);
				
				mark.SetDynamicColorAdd(0, 10, 0, 0, 0, 0.2f, 0.2f, 0.2f, 0, 0, 0);
			}
		}
	}
	
	
	private void releaseNewMusicMark() {
		if (GetChild(ID_MUSIC_NEW_MARK) != null) {
			GetChild(ID_MUSIC_NEW_MARK).Release();
		}
	}
	
	
	/**
	 * Removes the title so that the next Step rebuilds it in the current language.
	 */
	public void updateLanguage() {
		if (GetChild(ID_GRAY_UNIT) != null) {
			GetChild(ID_GRAY_UNIT).Release();
		}
	}
}
