/*
 * Builds one square item tile in a scrollable list and keeps it in step with the item's stored
 * state. set() reads the item's state from GlobalData and then stacks child draw units under a
 * main child: a background board, an icon, a gray overlay when locked, a name label, a check box
 * and a "new" mark. Each child is tagged with a user-data ID, so later calls such as update(),
 * setCheckBox() and the new-mark helpers find and replace them by that ID instead of rebuilding
 * the tile. Taps on the main child go to the ItemUnitListener unless a scroll is in progress. Draw
 * paints only while the tile overlaps the parent area given by setParentPos.
 */
package com.valravan.beatpiano.Menu.Music;

import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.GameDefine;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseString;
import com.solmerex.base.XYWH;
import com.solmerex.base.XYWHi;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.wipi.WipiTools;
import com.alrevio.common.ColorData;
import com.alrevio.common.Log;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.tabblockgame.game.object.BackColorModel;
import com.alrevio.tabblockgame.game.object.BackEffectModel;
import com.alrevio.tabblockgame.game.object.BlockEffectModel;
import com.alrevio.tabblockgame.game.object.BlockModel;
import com.alrevio.tabblockgame.globaldata.GlobalFont;
import com.alrevio.tabblockgame.globaldata.GlobalImage;

public class ItemUnit extends DrawUnit implements DrawUnitButtonListener {
	/**
	 * Receives onItemUnitChanged when the unlocked tile is tapped; it is cleared in Release.
	 */
	private ItemUnitListener mItemUnitListener;
	
	private final int SCROLL_AREA = 10;
	
	/**
	 * User-data tags used to find children with GetChild; ID_MAIN tags this unit's child, and the
	 * others tag children of that main unit.
	 */
	private final int ID_MAIN = 1;
	private final int ID_BOARD1 = 2;
	private final int ID_BOARD2 = 3;
	private final int ID_CHECK_BOX = 4;
	private final int ID_NAME = 5;
	private final int ID_LOCK = 6;
	private final int ID_ICON = 7;
	private final int ID_NEW_MARK = 8;
	
	private int iModeType;
	private int iMusicID;

	private int iItemType;
	private int iItemID;
	
	private int iParentX;
	private int iParentY;
	private int iParentW;
	private int iParentH;
	
	/**
	 * True when the stored item state is 2; it decides whether the check box shows its selected
	 * overlay.
	 */
	private boolean bSelect; // check box
	/**
	 * True when the stored item state is 0; it turns off tap handling, the name label and the
	 * check box, and adds the gray overlay.
	 */
	private boolean bClose; // lock mode
	/**
	 * Set through setScrolling; while true, taps on the main child are ignored so a drag is not
	 * read as a choice.
	 */
	private boolean bScrolling;
	
	private int iColor;
	/**
	 * When true, set() skips the background board and setCheckBox() draws nothing, so it has to be
	 * set before set() is called.
	 */
	private boolean bUseTexture = false;
	
	
	public ItemUnit(float x, float y, float w, float h) {
		super(x, y, w, h);
	}

	
	@Override
	public void Release() {
		mItemUnitListener = null;
		super.Release();
	}
	
	
	public void SetItemUnitListener(ItemUnitListener listener) {
		mItemUnitListener = listener;
	}
	public void setUseTexture(boolean state) {
		bUseTexture = state;
	}

	
	/**
	 * Stores the visible area of the enclosing list; Draw tests the tile against it, and it stays
	 * all zeros until this is called.
	 */
	public void setParentPos(int x, int y, int w, int h) {
		iParentX = x;
		iParentY = y;
		iParentW = w;
		iParentH = h;
	}
	@Override
	synchronized public int Step() {
		return super.Step();
	}
	
	
	/**
	 * Must be called once, after the unit has its size, because it adds children without removing
	 * any earlier ones. Calling it again would stack a second set of children.
	 */
	public void set(int mode_type, int music_id, int item_type, int item_id) {
		iModeType = mode_type;
		iMusicID = music_id;
		iColor = GameDefine.getItemUnitColor(item_type, item_id);
		
		iItemType = item_type;
		iItemID = item_id;
		
		GlobalData gd = GlobalData.getInstance();
		if (gd != null) {
			int state = 0;
			// Only types 2, 3 and 10 read a stored state; any other type keeps state 0 and is
			// shown as locked.
			if (iItemType == 2 || 
					iItemType == 3 || iItemType == 10) {
				state = gd.getItemState(iItemType, iItemID);
			}
			
			// State mapping: 0 means locked, 2 means unlocked and selected, and any other value
			// means unlocked but not selected. If GlobalData is null, both flags keep their
			// previous values.
			if (state == 0) bClose = true;
			else bClose = false;
			if (state == 2) bSelect = true;
			else bSelect = false;
		}
		
		
		XYWHi xywh = GetScreenXYWHi();
		
		
		// main
		DrawUnit main = new DrawUnit(0, 0, xywh.W, xywh.W);
		AddChild(main);
		main.SetUserData(ID_MAIN);
		// Only unlocked tiles get the button listener and the touch-down effect, so a locked tile
		// never reaches onButton.
		if (!bClose) {
			main.SetDrawUnitButtonListener(this);
			main.setTouchDownEvent(6, 1.1f);
		}
		main.setTouchChecker();

		main.setDragable(true);
		
		
		// board1
		if (!bUseTexture) {
			DrawUnit board = new DrawUnit(0, 0, xywh.W, xywh.W);
			board.add(BaseImage.ImgTexture3[0],
					0, 0, xywh.W, xywh.W,
					0, 0, 0, 286, 300, 255, null);
			main.AddChild(board);
			board.SetUserData(ID_BOARD1);
		}
		
		// The icon is added after board1 and before the gray overlay, so a locked icon is drawn
		// under the dimming layer.
		addIcon();

		
		// board2 - gray
		if (bClose) {
			ColorData cd = new ColorData();
			cd.setColorMultiply(0x555555);
			DrawUnit board3 = new DrawUnit(0, 0, xywh.W, xywh.W);
			board3.add(BaseImage.ImgTexture3[0],
					0, 0, xywh.W, xywh.W,
					0, 0, 0, 286, 300, 205, cd);
			main.AddChild(board3);
			board3.SetUserData(ID_BOARD2);
		}
		
		
		// name
		if (!bClose) {
			String str_name = null;
			int name_color = 0;
			
			int language_id = GlobalData.getInstance().getLanguage();
			
			if (iItemType == 1) {
				int str_index = iItemID;
				str_name = BaseString.loadText(language_id, 7, str_index);
				name_color = 0x000000;
			} else if (iItemType == 2) {
				int str_index;
				str_index = GameDefine.getSkinBlockNameStringIndex(iItemID);
				str_name = BaseString.loadText(language_id, 8, str_index);
				name_color = 0xffffff;
			} else if (iItemType == 3) {
				int str_index;
				// Worked example: a block effect with ID 15 uses string index 15 - 13 = 2, while a
				// back-effect ID is used as the string index directly.
				if (GameDefine.isEffectSpace(iItemID)) str_index = iItemID;
				else str_index = iItemID - 13;
				str_name = BaseString.loadText(language_id, 9, str_index);
				name_color = 0xffffff;
			} else if (iItemType == 10) {
				int str_index = iItemID;
				// Type 10 names always load from language 0, whatever the current language setting
				// is.
				str_name = BaseString.loadText(0, 10, iItemID);
				name_color = 0xffffff;
			}
			
			if (str_name != null) {
				// The label sits just below the square area, at y equal to the unit height, and is
				// 70 pixels tall.
				DrawUnit name = new DrawUnit(0, xywh.H, xywh.W, 70);
				name.add(
						str_name, xywh.HalfW, 35, 48, 
						name_color, 30,
						GlobalFont.GetFont(3));
				main.AddChild(name);
				name.SetUserData(ID_NAME);
			}
		}
		
		
		// check box
		if (!bClose) {
			setCheckBox();
		}
		checkNewMark();
	}
	
	/**
	 * Rebuilds the check box from the current bSelect value. The old box is released first, so
	 * repeated calls from update() replace it rather than stack copies.
	 */
	public void setCheckBox() {
		if (!bUseTexture) {
			Log.print("SelectMusicPage", "setCheckBox() : bSelect = " + bSelect);
			DrawUnit main = (DrawUnit)GetChild(ID_MAIN);
			if (main != null) {
				DrawUnit check_box = (DrawUnit)main.GetChild(ID_CHECK_BOX);
				if (check_box != null) check_box.Release();
				
				DrawUnit check_box1 = new DrawUnit(240, 0, 46, 46);
				main.AddChild(check_box1);
				check_box1.add(
						BaseImage.ImgTexture3[0], 
						0, 0, 46, 46, 
						0, 288, 0, 46, 46, 255, null);
				check_box1.SetUserData(ID_CHECK_BOX);
				if (bSelect) {
					check_box1.add(
							BaseImage.ImgTexture3[0], 
							-15, -11, 81, 56, 
							0, 288, 54, 81, 56, 255, null);
				}
			}
		}
	}
	
	
	/**
	 * Re-reads the stored state after it may have changed, then refreshes only the check box and
	 * the new mark. The icon, the name and the gray overlay built by set() stay as they were.
	 */
	public void update() {
		Log.print("ItemUnit", "update() iItemType = " + iItemType + ", iItem_ID = " + iItemID);

		GlobalData gd = GlobalData.getInstance();
		if (gd != null) {
			
			int state = 0;
			if (iItemType == 2 || 
					iItemType == 3 || iItemType == 10) {
				state = gd.getItemState(iItemType, iItemID);
			}
			
			if (state == 0) bClose = true;
			else bClose = false;
			if (state == 2) bSelect = true;
			else bSelect = false;
		}
		setCheckBox();
		
		checkNewMark();
	}
	

	@Override
	public void onButton(DrawUnit unit) {
		if (unit != null) {
			// Only the main child is registered with this listener, and only while the tile is
			// unlocked.
			switch (unit.GetUserData()) {
			case ID_MAIN:
				if (!bScrolling) {
					checkTouchUnit();
				}
				break;
			}
		}
	}
	@Override
	public void setScrolling(boolean state) {
		bScrolling = state;
		Log.print("ItemUnit", "setScrolling() : bScrolling = " + bScrolling);
		
		DrawUnit unit = (DrawUnit)GetChild(ID_MAIN);
		if (unit != null) {
			unit.setScrolling(state);
		}
	}
	
	private void checkTouchUnit() {
		if (mItemUnitListener != null) {
			mItemUnitListener.onItemUnitChanged(this);
		}
	}
	
	
	public int getItemType() {
		return iItemType;
	}
	public int getItemID() {
		return iItemID;
	}
	public boolean isSelected() {
		return bSelect;
	}

	
	/**
	 * Adds the preview under the main child with a 50-pixel margin on each side; for example, a
	 * width of 286 gives a 186 by 186 icon. Locked icons have their animation stopped.
	 */
	private void addIcon() {
		DrawUnit main = (DrawUnit)GetChild(ID_MAIN);
		if (main != null) {

			XYWH xywh = GetScreenXYWH();
			int icon_x = 50;
			int icon_y = 50;
			int icon_w = ((int)xywh.W) - 100;
			int icon_h = ((int)xywh.W) - 100;
			
			if (iItemType == 2) {
				if (GameDefine.isSkinSpace(iItemID)) {
					int color = GameDefine.getSkinSpaceColor(iItemID);
					BackColorModel model = new BackColorModel(color, icon_x, icon_y, icon_w, icon_h);
					main.AddChild(model);
					model.SetUserData(ID_ICON);
				} else {
					int img_index = GameDefine.getSkinBlockImageIndex(iItemID);
					
					BlockModel model = new BlockModel(BaseImage.ImgSkin[img_index], icon_x, icon_y, icon_w, icon_h);
					main.AddChild(model);
					model.SetUserData(ID_ICON);
					if (bClose) {
						model.SetAnimation(false);
						model.SetTouchable(false);
					}
				}
			} else if (iItemType == 3) {
				int img_index = GameDefine.getEffectImageIndex(iItemID);
				if (GameDefine.isEffectSpace(iItemID)) { // Back Effect
					BackEffectModel model = new BackEffectModel(1, 
							BaseImage.ImgEffect, img_index, icon_x, icon_y, icon_w, icon_h);
					main.AddChild(model);
					model.SetUserData(ID_ICON);
					if (bClose) {
						model.SetAnimation(false);
					}
				} else { // Block Effect
					// A block effect is previewed on top of the skin block image for ID 3.
					int block_img_index = GameDefine.getSkinBlockImageIndex(3);
					BlockEffectModel model = new BlockEffectModel(BaseImage.ImgSkin[block_img_index], BaseImage.ImgEffect, img_index, icon_x, icon_y, icon_w, icon_h);
					main.AddChild(model);
					model.SetUserData(ID_ICON);
					if (bClose) {
						model.SetAnimation(false);
					}
				}
			} else if (iItemType == 10) {
				// use first frame
				int img_index = GameDefine.getEffectImageIndex(iItemID);
				
				// Type 10 ignores the margin and fills the whole square.
				icon_x = 0;
				icon_y = 0;
				icon_w = (int) xywh.W;
				icon_h = (int) xywh.W;
				
				DrawUnit unit = new DrawUnit(icon_x, icon_y, icon_w, icon_h);
				// Loads the character image on demand when its texture handle is still -1.
				if (GlobalImage.Chara[img_index].mTexture == -1) {
					GlobalImage.Chara[img_index].Load();
				}
				unit.add(GlobalImage.Chara[img_index], icon_w/2, icon_w/2, icon_w, icon_h, 48, 0, 0, 256, 256, 255, null);
				main.AddChild(unit);
				unit.SetUserData(ID_ICON);
			}
		}
	}
	
	

	/**
	 * Adds or removes the new mark according to GlobalData. Unlike set() and update(), it does not
	 * check the instance for null.
	 */
	private void checkNewMark() {
		Log.print("ItemUnit", "checkNewMark() : iMusicID = " + iMusicID + ", iItemType = " + iItemType + ", iItemID = " + iItemID);
		GlobalData gd = GlobalData.getInstance();
		if (gd.isItemNew(iItemType, iItemID)) {
			Log.print("ItemUnit", "isNew() true");
			makeNewMark();
			
		} else {
			Log.print("ItemUnit", "isNew() false");
			releaseNewMark();
		}
	}
	
	private void makeNewMark() {
		Log.print("ItemUnit", "makeNewMark()");
		DrawUnit main = (DrawUnit)GetChild(ID_MAIN);
		if (main != null) {
			GetScreenXYWH();
			DrawUnit old_mark = (DrawUnit)main.GetChild(ID_NEW_MARK);
			// An existing mark is released first, so calling this repeatedly leaves only one mark.
			if (old_mark != null) old_mark.Release();
			DrawUnit mark = new DrawUnit(0, 0, 115, 52);
			mark.add(
					BaseImage.ImgTexture3[0], 
					0, 0, 115, 52, 
					0, 336, 0, 115, 52, 255, null);
			main.AddChild(mark);
			mark.SetUserData(ID_NEW_MARK);
		}
	}
	
	private void releaseNewMark() {
		DrawUnit main = (DrawUnit)GetChild(ID_MAIN);
		if (main != null) {
			DrawUnit mark = (DrawUnit)main.GetChild(ID_NEW_MARK);
			if (mark != null) {
				mark.Release();
			}
		}
	}
	
	@Override
	public void Draw(Gl2dDraw g) {
		XYWHi unit_xywh = GetScreenXYWHi();
		// Tests whether the tile's screen rectangle overlaps the parent area. Tiles outside it are
		// neither drawn nor marked as shown.
		if (WipiTools.HitCheck(iParentX, iParentY, 0, iParentW, iParentH, 1, 
				unit_xywh.X, unit_xywh.Y, 0, unit_xywh.W, unit_xywh.H, 1)) {
			
			GlobalData gd = GlobalData.getInstance();
			if (gd != null) {
				// The item is flagged as shown the first time it is drawn inside the visible area.
				if (!gd.isItemShow(iItemType, iItemID)) {
					gd.setItemShow(iItemType, iItemID, true);
				}
			}
			super.Draw(g);
		}
	}
}
