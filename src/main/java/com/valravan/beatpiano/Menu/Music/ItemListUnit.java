/*
 * Lays out and fills a scrollable two-column grid of item cards for one item type, with a titled
 * board above each card group. Every position comes from fixed gaps and sizes plus card counts
 * taken from GlobalData, and getListUnitHeight sums the same terms so the owner can size its list
 * before set() builds the children. set() adds one group for type 10 and two groups otherwise
 * (sub-type 2, then sub-type 1), tags each card with a user-data ID and registers itself as the
 * card listener. Card changes return through onItemUnitChanged, which writes item states to
 * GlobalData, and setScrolling forwards scroll state to the cards by the same IDs.
 */
package com.valravan.beatpiano.Menu.Music;

import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.GameDefine;
import com.valravan.beatpiano.Resource.BaseImage;
import com.solmerex.base.XYWH;
import com.solmerex.wipi.WipiTools;
import com.alrevio.common.Log;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.scroll.ListUnit;

public class ItemListUnit extends ListUnit implements ItemUnitListener {
	private final int ID_TITLE1_BOARD = 1;
	private final int ID_TITLE1_UNIT = 2;
	private final int ID_TITLE2_BOARD = 3;
	private final int ID_TITLE2_UNIT = 4;
	private final int ID_TEXTURE = 5;
	
	/**
	 * Base user-data IDs for cards, 100 apart; set() adds an item ID (type 2) or a loop index
	 * (types 3 and 10), and unselectUnit and setScrolling find cards again by base plus offset.
	 */
	private final int ID_MODE_UNIT = 100;
	private final int ID_SKIN_SPACE_UNIT = 200;
	private final int ID_SKIN_BLOCK_UNIT = 300;
	private final int ID_EFFECT_SPACE_UNIT = 400;
	private final int ID_EFFECT_BLOCK_UNIT = 500;
	private final int ID_CHARACTER_UNIT = 600;
	
	private int iModeType;
	private int iMusicID;
	private int iItemType;
	
	public ItemListUnit(int mode_type, int music_id, int item_type) {
		iModeType = mode_type;
		iMusicID = music_id;
		iItemType = item_type;
		
		Log.print("ItemListUnit", "ItemListUnit() iModeType = " + iModeType + ", iMusicID = " + iMusicID + ", iItemType = " + iItemType);
	}
	
	@Override
	public void Release() {
		super.Release();
	}
	
	/**
	 * Total content height is the bottom of the last card list plus one trailing gap. Type 10 has
	 * only group 1; other types put sub-type 2 in group 1 and sub-type 1 in group 2. For type 10
	 * with its fixed 10 cards: list 1 starts at 346 and spans 2012, so 346 + 2012 + 128 = 2486.
	 */
	public int getListUnitHeight() {
		int height = 0;
		if(iItemType == 10) {
			height = getUnitList1Y() + getUnitList1H(iItemType, 0) + getGapY();
		} else {
			int space_type1 = 2;
			int block_type2 = 1;
			
			height = getUnitList2Y(iItemType, space_type1) + getUnitList2H(iItemType, block_type2) + getGapY();
		}
		
		return height;
	}

	// 간격
	public int getGapY() {
		return 128;
	}
	
	// 간격
	public int getGapX() {
		return 112;
	}

	// 단위 간격
	public int getUnitGapX() {
		return 182;
	}
	
	// 그룹1 Board
	public int getBoard1Y() {
		return getGapY();
	}
	
	// 그룹 board 높이
	public int getBoardH() {
		return 90;
	}
	
	// 그룹1 단위리스트 시작 Y
	public int getUnitList1Y() {
		// Top gap, board and gap: 128 + 90 + 128 = 346.
		return getBoard1Y() + getBoardH() + getGapY();
	}
	
	// 그룹1 단위리스트 높이
	public int getUnitList1H(int type, int item_type1) {
		int unit_count = getUnitCount(type, item_type1);
		int unit_h = getUnitH();
		
		// Two cards per row, so rows = ceil(count / 2); each row takes card height plus gap, and
		// the last trailing gap is removed. Five cards: 3 rows × 428 − 128 = 1156.
		int list_h = (unit_count / 2 + unit_count % 2) * (getGapY() + unit_h) - getGapY();
		return list_h;
	}
	
	// 단위리스트 시작 X
	public int getUnitListX() {
		return getGapX();
	}
	
	// 단위 X
	public int getUnitX(int pos_x, int unit_index) {
		int unit_x = pos_x;
		
		// Odd indices go to the right column, one card width plus the column gap further on; with
		// the list X of 112 the columns sit at 112 and 580.
		if(unit_index % 2 != 0) {
			unit_x = pos_x + getUnitW() + getUnitGapX();
		}
		
		return unit_x;
	}
	
	// 단위 Y
	public int getUnitY(int pos_y, int unit_index) {
		// Row is index / 2 and each row is 428 pixels tall with its gap, so index 5 lands in row
		// 2, 856 below pos_y.
		int unit_y = pos_y + (getUnitH() + getGapY()) * (unit_index / 2);
		return unit_y;
	}
	
	// 단위 W
	public int getUnitW() {
		return 286;
	}

	// 단위 H
	public int getUnitH() {
		return 300;
	}
	
	// 그룹2 Board
	public int getBoard2Y(int type, int item_type1) {
		// Group 2 starts one gap below the end of group 1, so its position depends on group 1's
		// card count.
		return getUnitList1Y() + getUnitList1H(type, item_type1) + getGapY();
	}
	
	// 그룹 단위리스트 시작 Y
	public int getUnitList2Y(int type, int item_type1) {
		return getBoard2Y(type, item_type1) + getBoardH() + getGapY();
	}
	
	// 그룹 단위리스트 높이
	public int getUnitList2H(int type, int item_type2) {
		int unit_count = getUnitCount(type, item_type2);
		int unit_h = getUnitH();
		
		int list_h = (unit_count / 2 + unit_count % 2) * (getGapY() + unit_h) - getGapY();
		return list_h;
	}
	
	// 가질수 있는 아이템 개수
	public int getHasCount(int type, int item_type) {
		// The owned count is also the split point getUnitItemID uses between owned and not-owned
		// IDs.
		return GlobalData.getInstance().getItemCount(type, item_type, 1, 2);
	}
	
	// 블록 단위 개수
	public int getUnitCount(int type, int item_type) {
		int unit_count = 0;
		int has_count = getHasCount(type, item_type);
		
		Log.print("ItemListUnit", "item_type = " + item_type + ", getUnitCount has_count = " + has_count);
		
		// One card more than the owned count, capped per group: 4 for type 2 sub-type 1 and 13 for
		// the other type 2 and type 3 groups; type 10 always shows 10 cards and other combinations
		// give 0. Three owned with cap 13 gives 4 cards.
		if(type == 2) {
			if(item_type == 2) {
				unit_count = WipiTools.MIN(has_count + 1, 13);
			} else if(item_type == 1) {
				unit_count = WipiTools.MIN(has_count + 1, 4);
			}
		} else if(type == 3) {
			if(item_type == 2) {
				unit_count = WipiTools.MIN(has_count + 1, 13);
			} else if(item_type == 1) {
				unit_count = WipiTools.MIN(has_count + 1, 13);
			}
		} else if(type == 10) {
			unit_count = 10;
		}
		
		return unit_count;
	}
	
	// 단위 아이템 ID
	public int getUnitItemID(int index, int type, int item_type, int has_count, int unit_count) {
		int item_id = 0;
		GlobalData gd = GlobalData.getInstance();
		Log.print("ItemListUnit", "index = " + index + ", has_count = " + has_count + ", unit_count = " + unit_count);
		// Slots below has_count list owned items in order; later slots index the not-owned list
		// from zero, so with has_count 3, index 4 reads not-owned index 1. unit_count is only
		// logged.
		if(index < has_count) {
			item_id = gd.getHasItemIDByIndex(type, item_type, index);
		} else {
			int not_has_index = index - has_count;
			item_id = gd.getNotHasItemIDByIndex(type, item_type, not_has_index);
		}
		
		return item_id;
	}

	/**
	 * Builds every child; it reads the parent's screen rectangle, so it needs a parent first,
	 * which ItemPage.makeBoard provides by adding this unit to its ListBoard before calling it.
	 * Group 1 is built first because group 2's Y is derived from group 1's card count.
	 */
	public void set() {
		int unit_x = 0;
		int unit_y = 0;
		int unit_w = 0;
		int unit_h = 0;
		boolean bTexture = false;
		
		int img_w = 0;
		int img_h = 0;
		GlobalData.getInstance();
		
		// Group1 Board
		unit_x = 0;
		unit_y = getBoard1Y();
		unit_w = 978;
		unit_h = getBoardH();
		int img_index = 0;
		if(iItemType == 2) {
			img_index = 21;
		} else if(iItemType == 3) {
			img_index = 22;
		} else if(iItemType == 10) {
			img_index = 23;
		}
		
		DrawUnit title_unit1 = new DrawUnit(unit_x, unit_y, unit_w, unit_h);
		
		// Textures load on demand: an mTexture of -1 means not loaded yet, and width and height
		// are read only after loading.
		if(BaseImage.ImgSelect3[img_index].mTexture == -1) {
			BaseImage.ImgSelect3[img_index].Load();
		}
		
		img_w = (int)BaseImage.ImgSelect3[img_index].mWidth;
		img_h = (int)BaseImage.ImgSelect3[img_index].mHeight;
		// The title image is centred in the 978-wide board with (board width − image width) / 2;
		// the 838-wide divider below it at y 90 is centred the same way.
		title_unit1.add(BaseImage.ImgSelect3[img_index], (unit_w - img_w) / 2, 0, img_w, img_h, 5, 255);
		
		if(BaseImage.ImgSelect3[8].mTexture == -1) {
			BaseImage.ImgSelect3[8].Load();
		}
		
		img_w = 838;
		img_h = (int)BaseImage.ImgSelect3[8].mHeight;
		title_unit1.add(BaseImage.ImgSelect3[8], (unit_w - img_w) / 2, 90, img_w, img_h, 5, 255);
		
		AddChild(title_unit1);
		title_unit1.SetUserData(ID_TITLE1_UNIT);
		
		XYWH parent_xywh = GetParent().GetScreenXYWH();
		
		// Group 1 uses sub-type 2, except type 10, which uses 0.
		int item_type1 = 2;
		if(iItemType == 3) {
			item_type1 = 2;
		} else if(iItemType == 10) {
			item_type1 = 0;
		}
		
		int has_count = getHasCount(iItemType, item_type1);
		int unit_count = getUnitCount(iItemType, item_type1);
		int user_id = 0;
		for(int i = 0; i < unit_count; i++) {
			int item_id = getUnitItemID(i, iItemType, item_type1, has_count, unit_count);
			if(iItemType == 2) {
				// Skin cards are keyed by item ID, effect and character cards by their position in
				// the list.
				user_id = ID_SKIN_BLOCK_UNIT + item_id;
			} else if(iItemType == 3) {
				user_id = ID_EFFECT_BLOCK_UNIT + i;
			} else if(iItemType == 10) {
				user_id = ID_CHARACTER_UNIT + i;
			}
			
			unit_x = getUnitX(getUnitListX(), i);
			unit_y = getUnitY(getUnitList1Y(), i);
			unit_w = getUnitW();
			unit_h = getUnitH();
			ItemUnit unit = new ItemUnit(unit_x, unit_y, unit_w, unit_h);
			unit.setUseTexture(bTexture);
			// Each card receives the parent's screen rectangle as well as its own position.
			unit.setParentPos((int)parent_xywh.X, (int)parent_xywh.Y, (int)parent_xywh.W, (int)parent_xywh.H);
			item_id = getUnitItemID(i, iItemType, item_type1, has_count, unit_count);
			unit.set(iModeType, iMusicID, iItemType, item_id);
			AddChild(unit);
			unit.SetItemUnitListener(this);
			unit.SetUserData(user_id);
		}
		
		// Type 10 has a single group, matching the height getListUnitHeight reports.
		if(iItemType == 10) {
			return;
		}
		
		// Group2 Board
		unit_x = 0;
		unit_y = getBoard2Y(iItemType, item_type1);
		unit_w = 978;
		unit_h = getBoardH();
		img_index = 0;
		if(iItemType == 2) {
			img_index = 19;
		} else if(iItemType == 3) {
			img_index = 20;
		} else if(iItemType == 10) {
			img_index = 22;
		}
		
		DrawUnit title_unit2 = new DrawUnit(unit_x, unit_y, unit_w, unit_h);
		if(BaseImage.ImgSelect3[img_index].mTexture == -1) {
			BaseImage.ImgSelect3[img_index].Load();
		}
		
		img_w = (int)BaseImage.ImgSelect3[img_index].mWidth;
		img_h = (int)BaseImage.ImgSelect3[img_index].mHeight;
		// Group 2's title and divider use x 489, half the 978 board width, with draw argument 17
		// instead of the 5 used in group 1.
		title_unit2.add(BaseImage.ImgSelect3[img_index], 489, 0, img_w, img_h, 17, 255);
		
		if(BaseImage.ImgSelect3[8].mTexture == -1) {
			BaseImage.ImgSelect3[8].Load();
		}
		
		img_w = 838;
		img_h = (int)BaseImage.ImgSelect3[8].mHeight;
		title_unit2.add(BaseImage.ImgSelect3[8], 489, getBoardH(), img_w, img_h, 17, 255);
		
		AddChild(title_unit2);
		title_unit2.SetUserData(ID_TITLE2_UNIT);
		
		int item_type2 = 1;
		if(iItemType == 3) {
			item_type2 = 1;
		}
		
		has_count = getHasCount(iItemType, item_type2);
		unit_count = getUnitCount(iItemType, item_type2);
		for(int i = 0; i < unit_count; i++) {
			int item_id = getUnitItemID(i, iItemType, item_type2, has_count, unit_count);
			if(iItemType == 2) {
				user_id = ID_SKIN_SPACE_UNIT + item_id;
			} else {
				user_id = ID_EFFECT_SPACE_UNIT + i;
			}
			
			unit_x = getUnitX(getUnitListX(), i);
			// Card Y starts from group 2's list origin, which is computed from the group 1
			// sub-type count.
			unit_y = getUnitY(getUnitList2Y(iItemType, item_type1), i);
			unit_w = getUnitW();
			unit_h = getUnitH();
			ItemUnit unit = new ItemUnit(unit_x, unit_y, unit_w, unit_h);
			unit.setUseTexture(bTexture);
			unit.setParentPos((int)parent_xywh.X, (int)parent_xywh.Y, (int)parent_xywh.W, (int)parent_xywh.H);
			item_id = getUnitItemID(i, iItemType, item_type2, has_count, unit_count);
			unit.set(iModeType, iMusicID, iItemType, item_id);
			AddChild(unit);
			unit.SetItemUnitListener(this);
			unit.SetUserData(user_id);
			
			Log.print("ItemListUnit", "user_id = " + user_id + ", iItemType = " + iItemType + ", item_id = " + item_id);
		}
	}
	
	@Override
	public void onItemUnitChanged(ItemUnit unit) {
		if(unit != null) {
			GlobalData gd = GlobalData.getInstance();
			int type = unit.getItemType();
			int item_id = unit.getItemID();
			int item_type = 0;
			if(type == 2) {
				item_type = GameDefine.getSkinType(item_id);
			} else if(type == 3) {
				item_type = GameDefine.getEffectType(item_id);
			} else if(type == 10) {
				item_type = 0;
			}
			
			if(type == 2 || type == 3) {
				if(unit.isSelected() == false) {
					gd.setItemState(type, item_id, 2, false);
				} else {
					if(gd.getItemCount(type, item_type, 2) <= 1) {
						return;
					}
					
					gd.setItemState(type, item_id, 1, false);
				}
			} else if(type == 10) {
				unselectUnit(type, item_type);
				gd.setItemState(type, item_id, 2, false);
			}
			
			unit.update();
		}
	}
	
	/**
	 * Resets each selected card in the type's ID range to state 1, probing base + i for as many
	 * IDs as GlobalData holds state data for that type; IDs with no child are skipped.
	 */
	public void unselectUnit(int type, int item_type) {
		GlobalData gd = GlobalData.getInstance();
		int item_count = gd.getItemStateDataCountByType(type);
		int user_id = 0;
		
		if(type == 2) {
			if(item_type == 1) {
				user_id = ID_SKIN_SPACE_UNIT;
			} else {
				user_id = ID_SKIN_BLOCK_UNIT;
			}
		} else if(type == 3) {
			if(item_type == 1) {
				user_id = ID_EFFECT_SPACE_UNIT;
			} else {
				user_id = ID_EFFECT_BLOCK_UNIT;
			}
		} else if(type == 10) {
			user_id = ID_CHARACTER_UNIT;
		}
		
		for(int i = 0; i < item_count; i++) {
			ItemUnit unit = (ItemUnit)GetChild(user_id + i);
			if(unit != null) {
				if(unit.isSelected()) {
					int item_id = unit.getItemID();
					gd.setItemState(type, item_id, 1, false);
					unit.update();
				}
			}
		}
	}
	
	@Override
	public void setScrolling(boolean state) {
		Log.print("ItemListUnit", "setScrolling(" + state + ")");
		if(iItemType == 2) {
			DrawUnit unit;
			for(int i = 0; i < 4; i++) {
				unit = (DrawUnit)GetChild(ID_SKIN_SPACE_UNIT + i);
				if(unit != null) {
					unit.setScrolling(state);
				}
			}
			
			for(int i = 0; i < 13; i++) {
				unit = (DrawUnit)GetChild(ID_SKIN_BLOCK_UNIT + i);
				if(unit != null) {
					unit.setScrolling(state);
				}
			}
		} else if(iItemType == 3) {
			DrawUnit unit;
			for(int i = 0; i < 13; i++) {
				unit = (DrawUnit)GetChild(ID_EFFECT_SPACE_UNIT + i);
				if(unit != null) {
					unit.setScrolling(state);
				}
			}
			
			for(int i = 0; i < 13; i++) {
				unit = (DrawUnit)GetChild(ID_EFFECT_BLOCK_UNIT + i);
				if(unit != null) {
					unit.setScrolling(state);
				}
			}
		} else if(iItemType == 10) {
			DrawUnit unit;
			for(int i = 0; i < 10; i++) {
				unit = (DrawUnit)GetChild(ID_CHARACTER_UNIT + i);
				if(unit != null) {
					unit.setScrolling(state);
				}
			}
		}
		
		super.setScrolling(state);
	}
}
