/*
 * Shows an item panel for one item type: a fixed background box, a close button, and a scrollable
 * ListBoard holding one ItemListUnit that makeBoard builds and rebuilds. The close button and the
 * back key both lead to close(), which makes sure GlobalData has a state-2 item in both type 2
 * sub-types, saves only if it had to set one, clears new flags on shown items and then notifies
 * the ItemPageListener.
 */
package com.valravan.beatpiano.Menu.Music;

import com.valravan.beatpiano.Data.DataStoreHandler;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.Resource.BaseImage;
import com.solmerex.base.BaseObject;
import com.solmerex.wipi.WipiTools;
import com.alrevio.common.Log;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.common.scroll.ListBoard;

public class ItemPage extends BaseObject implements DrawUnitButtonListener {
	private final int ID_BACK_BOARD = 2;
	private final int ID_BACK_BUTTON = 3;
	private final int ID_BOARD = 4;

	private int iModeType;
	private int iMusicID;
	private int iItemType;

	private ItemPageListener mItemPageListener;
	
	public ItemPage(float x, float y, float w, float h, int mode_type, int music_id, int type, ItemPageListener listener) {
		super(x, y, w, h);
		
		iModeType = mode_type;
		iMusicID = music_id;
		iItemType = type;
		mItemPageListener = listener;
		
		int board_x = 51;
		int board_y = 246;
		int board_w = 978;
		int board_h = 1450;
		DrawBoard bottom = new DrawBoard(board_x, board_y, board_w, board_h, 0, 255);
		bottom.setImage(BaseImage.ImgBox3, 0);
		AddChild(bottom);
		bottom.SetUserData(ID_BACK_BOARD);

		if(BaseImage.ImgButton3[5].mTexture == -1) {
			BaseImage.ImgButton3[5].Load();
		}

		int button_w = (int)BaseImage.ImgButton3[5].mWidth;
		int button_h = (int)BaseImage.ImgButton3[5].mHeight;
		// The close button sits 80 pixels left of the box's right edge (51 + 978 = 1029) and 14
		// pixels above its top.
		int button_x = 1029 - 80;
		int button_y = board_y - 14;

		DrawUnit close_button = new DrawUnit(button_x, button_y, button_w, button_h);
		close_button.add(BaseImage.ImgButton3[5], 0, 255);
		AddChild(close_button);
		close_button.SetUserData(ID_BACK_BUTTON);
		close_button.SetDrawUnitButtonListener(this);
		close_button.setTouchDownEvent(6, 1.2f);
		close_button.setTouchChecker();
		// The touch area extends 20 pixels past the button on every side.
		close_button.setTouchArea(-20, -20, 40, 40);
	}

	@Override
	public void Release() {
		mItemPageListener = null;
		super.Release();
	}
	
	/**
	 * Clears the new flag on items GlobalData reports as both shown and new, checking 17 IDs for
	 * type 2 and 26 otherwise.
	 */
	private void checkItemShow() {
		Log.print("ItemPage", "checkItemShow");
		GlobalData gd = GlobalData.getInstance();
		if(gd != null) {
			int item_count = 0;
			if(iItemType == 2) {
				item_count = 17;
			} else {
				item_count = 26;
			}
			
			int item_id = 0;
			for(int j = 0; j < item_count; j++) {
				if(iItemType == 2) {
					item_id = j + 0;
				} else if(iItemType == 3) {
					item_id = j + 0;
				}
				
				if(gd.isItemShow(iItemType, item_id) && gd.isItemNew(iItemType, item_id)) {
					gd.setItemNew(iItemType, item_id, false);
				}
			}
		}
	}
	
	private void close() {
		boolean bCheck = false;
		GlobalData gd = GlobalData.getInstance();
		// When no type 2 sub-type 1 item has state 2, item 0 is given it; likewise item 3 for
		// sub-type 2.
		int space_item_count = gd.getItemCount(2, 1, 2);
		if(space_item_count <= 0) {
			gd.setItemState(2, 0, 2, false);
			bCheck = true;
		}
		int block_item_count = gd.getItemCount(2, 2, 2);
		if(block_item_count <= 0) {
			gd.setItemState(2, 3, 2, false);
			bCheck = true;
		}
		
		if(bCheck) {
			DataStoreHandler.getInstance().save(null);
		}
		
		checkItemShow();
		
		if(mItemPageListener != null) {
			mItemPageListener.onClose(this);
		}
	}
	
	@Override
	public void onButton(DrawUnit unit) {
		if(unit != null) {
			switch(unit.GetUserData()) {
			case ID_BACK_BUTTON :
				close();
				break;
			}
		}
	}

	private void BackKeyProcess() {
		close();
	}

	@Override
	public int BackPress() {
		// A result of -1 from the base means no child used the back key, so the page closes and
		// reports the key handled with 0.
		int touchret = super.BackPress();
		if(touchret == -1) {
			BackKeyProcess();
			touchret = 0;
		}

		return touchret;
	}
	
	/**
	 * Replaces the list board. The card height is computed before the ListBoard is sized, and
	 * set() runs after addUnit because ItemListUnit.set reads its parent's rectangle. The unit
	 * size is at least the 1440 viewport height, and a scroll bar is added only above 1470.
	 */
	public void makeBoard() {
		if(GetChild(ID_BOARD) != null) {
			GetChild(ID_BOARD).Release();
		}
		
		int board_x = 51;
		int board_y = 251;
		int board_w = 978;
		int board_h = 1440;
		
		ItemListUnit unit = new ItemListUnit(iModeType, iMusicID, iItemType);
		int unit_height = unit.getListUnitHeight();
		
		ListBoard board = new ListBoard(board_x, board_y, board_w, board_h, 1);
		board.setUnitSize(board_w, WipiTools.MAX(board_h, unit_height));
		board.setPadding(0, 0, 0, 0);
		board.setGap(0, 0);
		board.setArrayType(2, 1, 1);
		board.SetUserData(ID_BOARD);
		AddChild(board);
		board.setExtraScroll(false);
		board.SetLimitArea(true);
		board.addUnit(unit);
		
		if(unit_height > 1470) {
			board.setScrollBar(2, 941, 258, 8, 1082, BaseImage.ImgSideBar, 0, 4);
		}
		
		unit.set();
	}
	
	/**
	 * Rebuilding the board re-creates every title and card.
	 */
	public void updateLanguage() {
		makeBoard();
	}
}
