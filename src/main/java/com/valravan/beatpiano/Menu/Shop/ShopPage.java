/*
 * Shows the shop panel, a fixed frame with three tabs whose content list is rebuilt whenever a
 * different tab is chosen. The constructor lays out the top image, the bottom board, the close
 * button and three empty tab buttons, then calls makeBoard(tab_index). makeBoard redraws the tabs,
 * then replaces the title and the scrolling ListBoard that holds a ShopListUnit. Children are
 * found again by the user data IDs below. Row callbacks come back here: timer boxes go to the page
 * handler, and a diamond shortage opens a popup whose OK jumps to the diamond tab. A character
 * event hides the frame behind a GachaMusicEvent overlay until that overlay reports it has closed.
 */
package com.valravan.beatpiano.Menu.Shop;

import android.app.Activity;

import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.Menu.Gacha.GachaMusicEvent;
import com.valravan.beatpiano.Menu.Gacha.GachaMusicEventListener;
import com.valravan.beatpiano.Menu.OKCancelWindow;
import com.valravan.beatpiano.Menu.OKCancelWindowListener;
import com.valravan.beatpiano.PageHandlerListener;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseString;
import com.solmerex.base.BaseObject;
import com.solmerex.base.XYWH;
import com.solmerex.wipi.WipiTools;
import com.alrevio.common.ColorData;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.common.scroll.ListBoard;

public class ShopPage extends BaseObject implements GachaMusicEventListener, OKCancelWindowListener, ShopUnitListener, DrawUnitButtonListener {
	/**
	 * Tags set with SetUserData so GetChild can find each child again; they must stay distinct
	 * within this page.
	 */
	private final int ID_BACKGROUND = 1;
	private final int ID_BACK_BUTTON  = 2;
	private final int ID_BOARD  = 3;
	private final int ID_TICKET_EVENT  = 4;
	private final int ID_TAB  = 5;
	private final int ID_BACK_BOARD = 6;
	private final int ID_CHARACTER_EVENT = 7;
	private final int ID_DIAMOND_BUTTON  = 8;
	private final int ID_COIN_BUTTON  = 9;
	private final int ID_CHARACTER_BUTTON  = 10;
	private final int ID_TOP_BOARD = 11;
	private final int ID_BOTTOM_BOARD = 12;
	private final int ID_SHOP_TITLE = 13;
	private final int ID_SHORTAGE_DIAMOND_WINDOW  = 14;

	/**
	 * Tab indexes; makeBoard maps them to shop types 1..3 and title images 11..13.
	 */
	private final int INDEX_DIAMOND = 0;
	private final int INDEX_COIN = 1;
	private final int INDEX_CHARACTER = 2;

	private Activity mActivity;

	private ShopPageListener mShopPageListener;
	private PageHandlerListener mPageHandlerListener;

	/**
	 * Tab currently built; it starts at -1 so the constructor's first makeBoard always builds.
	 */
	private int iPrevIndex;
	/**
	 * Key returned by ListBoard.addUnit, used by onSelectCharacter to fetch the ShopListUnit back
	 * out of the board.
	 */
	private int iListUnitID;

	public ShopPage(float x, float y, float w, float h, int tab_index, Activity activity, PageHandlerListener listener) {
        super(x, y, w, h);

		mActivity = activity;
		mPageHandlerListener = listener;
		
		int px, py, pw, ph;
		
		px = 52;
		py = 176;
		pw = 978;
		ph = 256;
		DrawUnit top = new DrawUnit(px, py, pw, ph);
		top.add(BaseImage.ImgTab3[1], 0, 255);
		AddChild(top);
		top.SetUserData(ID_TOP_BOARD);

		px = 52;
		// The bottom board starts where the top image ends: y = 176 + 256 = 432, height 1522 - 256
		// = 1266, so together they cover 1522 from y = 176.
		py = py + ph;
		pw = 978;
		ph = 1522 - ph;
		DrawBoard bottom = new DrawBoard(px, py, pw, ph, 0, 255);
		bottom.setImage(BaseImage.ImgBox3, 0);
		AddChild(bottom);
		bottom.SetUserData(ID_BOTTOM_BOARD);
		bottom.setType(2);


		// 닫기 버튼
		if (BaseImage.ImgButton3[5].mTexture == -1) {
			BaseImage.ImgButton3[5].Load();
		}
		pw = (int)BaseImage.ImgButton3[5].mWidth;
		ph = (int)BaseImage.ImgButton3[5].mHeight;
		// The frame's right edge is 52 + 978 = 1030, so the close button sits 81 to the left of
		// it, at x = 949.
		px = 1030 - 81;
		py = 176 + 58;
		DrawUnit close_button = new DrawUnit(px, py, pw, ph);
		close_button.add(BaseImage.ImgButton3[5], 0, 255);
		AddChild(close_button);
		close_button.SetUserData(ID_BACK_BUTTON);
		close_button.SetDrawUnitButtonListener(this);
		close_button.setTouchDownEvent(6, 1.2f);
		close_button.setTouchChecker();
		close_button.setTouchArea(-20, -20, 40, 40);

		int tag_w, tag_h;
		
		// Tabs are 284 by 80 along the top edge at y = 176: diamond at x = 72, coin at 72 + 292 =
		// 364, character at 364 + 284 = 648.
		tag_w = 284;
		tag_h = 80;
		px = 52 + 20;
		py = 176 + 0;
		int img_index;
		img_index = INDEX_DIAMOND;
		if (BaseImage.ImgShop[img_index].mTexture == -1) {
			BaseImage.ImgShop[img_index].Load();
		}
		pw = (int)BaseImage.ImgShop[img_index].mWidth;
		ph = (int)BaseImage.ImgShop[img_index].mHeight;
		// The tab units start empty; updateTabButton, reached through makeBoard, fills in their
		// images.
		DrawUnit diamond_unit = new DrawUnit(px, py, tag_w, tag_h);
		AddChild(diamond_unit);
		diamond_unit.SetDrawUnitButtonListener(this);
		diamond_unit.SetUserData(ID_DIAMOND_BUTTON);

		px += tag_w + 8;
		img_index = INDEX_COIN;
		if (BaseImage.ImgShop[img_index].mTexture == -1) {
			BaseImage.ImgShop[img_index].Load();
		}
		pw = (int)BaseImage.ImgShop[img_index].mWidth;
		ph = (int)BaseImage.ImgShop[img_index].mHeight;
		DrawUnit coin_unit = new DrawUnit(px, py, tag_w, tag_h);
		AddChild(coin_unit);
		coin_unit.SetDrawUnitButtonListener(this);
		coin_unit.SetUserData(ID_COIN_BUTTON);

		// 캐릭터
		px += tag_w;
		img_index = INDEX_CHARACTER;
		if (BaseImage.ImgShop[img_index].mTexture == -1) {
			BaseImage.ImgShop[img_index].Load();
		}
		pw = (int)BaseImage.ImgShop[img_index].mWidth;
		ph = (int)BaseImage.ImgShop[img_index].mHeight;
		DrawUnit character_unit = new DrawUnit(px, py, tag_w, tag_h);
		AddChild(character_unit);
		character_unit.SetDrawUnitButtonListener(this);
		character_unit.SetUserData(ID_CHARACTER_BUTTON);

		iPrevIndex = -1;
		makeBoard(tab_index);
	}

	@Override
	public void Release() {
		mActivity = null;

		mShopPageListener = null;
		mPageHandlerListener = null;

		super.Release();
	}

	public void SetShopPageListener(ShopPageListener listener) {
		mShopPageListener = listener;
	}

	@Override
	public void onButton(DrawUnit unit) {
		if (unit != null) {
			int id = unit.GetUserData();
			switch (id) {
			case ID_BACK_BUTTON:
				close();
				break;
			case ID_DIAMOND_BUTTON:
				makeBoard(0);
				break;
			case ID_COIN_BUTTON:
				makeBoard(1);
				break;
			case ID_CHARACTER_BUTTON:
				makeBoard(2);
				break;
			}
		}
	}

	private void close() {
		if (mShopPageListener != null) {
			mShopPageListener.onShopPageClose(this);
		}
	}


	@Override
	public int BackPress () {
		int touchret = super.BackPress();
		if (touchret == -1) {
			close();
			touchret = 0;
		}
		
		return touchret;
	}

	/**
	 * Clears and redraws all three tabs. The selected tab gets the ImgSelect3[12] strip below its
	 * icon. The others get their icon with a 0xaaaaaa colour multiply, which scales each channel
	 * to about two thirds and dims it. cd is released and reset to null after a tab, so the next
	 * tab is not drawn with the previous tab's dimming.
	 */
	public void updateTabButton(int select_index)
	{
		int tag_h = 80;
		int img_x, img_y, img_w, img_h;
		DrawUnit unit;
		ColorData cd = null;

		unit = (DrawUnit)GetChild(ID_DIAMOND_BUTTON);
		if (unit != null) {
			unit.DeleteChild();

			int img_index = INDEX_DIAMOND;
			if (BaseImage.ImgShop[img_index].mTexture == -1) {
				BaseImage.ImgShop[img_index].Load();
			}
			img_w = (int)BaseImage.ImgShop[img_index].mWidth;
			img_h = (int)BaseImage.ImgShop[img_index].mHeight;
			if (select_index == INDEX_DIAMOND) {
				unit.add(BaseImage.ImgSelect3[12], 142, tag_h, 214, 2, 18, 255);
			} else {
				cd = new ColorData();
				cd.setColorMultiply(0xaaaaaa);
			}
			img_x = 142;
			img_y = 40;
			unit.add(BaseImage.ImgShop[img_index], img_x, img_y, img_w, img_h, 48, 255, cd);

			if (cd != null) {
				cd.release();
				cd = null;
			}
		}

		unit = (DrawUnit)GetChild(ID_COIN_BUTTON);
		if (unit != null) {
			unit.DeleteChild();

			int img_index = INDEX_COIN;
			if (BaseImage.ImgShop[img_index].mTexture == -1) {
				BaseImage.ImgShop[img_index].Load();
			}
			img_w = (int)BaseImage.ImgShop[img_index].mWidth;
			img_h = (int)BaseImage.ImgShop[img_index].mHeight;
			if (select_index == INDEX_COIN) {
				unit.add(BaseImage.ImgSelect3[12], 142, tag_h, 214, 2, 18, 255);
			} else {
				cd = new ColorData();
				cd.setColorMultiply(0xaaaaaa);
			}
			img_x = 142;
			img_y = 40;
			unit.add(BaseImage.ImgShop[img_index], img_x, img_y, img_w, img_h, 48, 255, cd);

			if (cd != null) {
				cd.release();
				cd = null;
			}
		}

		unit = (DrawUnit)GetChild(ID_CHARACTER_BUTTON);
		if (unit != null) {
			unit.DeleteChild();

			int img_index = INDEX_CHARACTER;
			if (BaseImage.ImgShop[img_index].mTexture == -1) {
				BaseImage.ImgShop[img_index].Load();
			}
			img_w = (int)BaseImage.ImgShop[img_index].mWidth;
			img_h = (int)BaseImage.ImgShop[img_index].mHeight;
			if (select_index == INDEX_CHARACTER) {
				unit.add(BaseImage.ImgSelect3[12], 142, tag_h, 214, 2, 18, 255);
			} else {
				cd = new ColorData();
				cd.setColorMultiply(0xaaaaaa);
			}
			img_x = 142;
			img_y = 40;
			unit.add(BaseImage.ImgShop[img_index], img_x, img_y, img_w, img_h, 48, 255, cd);
		}
	}

	public void makeBoard(int tab_index) {
		// Choosing the tab already shown does nothing; this also means the shortage popup's OK
		// leaves the diamond tab unchanged if it is already open.
		if (iPrevIndex == tab_index) return;
		iPrevIndex = tab_index;

		updateTabButton(iPrevIndex);

		int px, py, pw, ph;
		DrawUnit unit;

		// The old title and board are released before the new ones are added with the same IDs, so
		// GetChild finds only the current ones.
		if (GetChild(ID_SHOP_TITLE) != null) { GetChild(ID_SHOP_TITLE).Release(); }
		if (GetChild(ID_BOARD) != null) { GetChild(ID_BOARD).Release(); }

		px = 106;
		py = 490;
		pw = 834;
		ph = 1150;

		int img_index = 0;
		int shop_type = 0;
		if (tab_index == INDEX_DIAMOND) {
			shop_type = 1;
			img_index = 11;
		} else if (tab_index == INDEX_COIN) {
			shop_type = 2;
			img_index = 12;
		} else if (tab_index == INDEX_CHARACTER) {
			shop_type = 3;
			img_index = 13;
		}

		if (BaseImage.ImgText3[img_index].mTexture == -1) {
			BaseImage.ImgText3[img_index].Load();
		}
		int img_w, img_h, img_x, img_y;
		img_w = (int)BaseImage.ImgText3[img_index].mWidth;
		img_h = (int)BaseImage.ImgText3[img_index].mHeight;
		// The title is centred over the 834-wide board and placed 127 above it; for a 300-wide
		// image, x = 106 + 267 = 373 and y = 363.
		img_x = px + ((pw - img_w) / 2);
		img_y = py - 127;
		unit = new DrawUnit(img_x, img_y, img_w, img_h);
		unit.add(BaseImage.ImgText3[img_index], 0, 255);
		AddChild(unit);
		unit.SetUserData(ID_SHOP_TITLE);

		// The listener is set before set() because set() passes it to each row as the row is
		// created.
		ShopListUnit unit1 = new ShopListUnit(mActivity, shop_type);
		unit1.SetShopUnitListener(this);
		unit1.set();
		
		int unithieght = unit1.getListHeight();

		ListBoard board = new ListBoard(px, py, pw, ph, 1);
		// The unit is at least as tall as the board: 3 rows give max(1150, 582) = 1150, and 10
		// rows give 1940.
		board.setUnitSize(pw, WipiTools.MAX(ph, unithieght));
		board.setPadding(0, 0, 0, 0);
		board.setGap(0, 0);
		board.setArrayType(2, 1, 1);
		board.SetUserData(ID_BOARD);
		AddChild(board);
		board.setExtraScroll(false);
		board.SetLimitArea(true);
		
		// 목록이 보드보다 길 때만 스크롤바 표시
		if (unithieght > ph) {
			board.setScrollBar(2, 854, 0, 8, ph, BaseImage.ImgSideBar, 0, 4);
		}

		iListUnitID = board.addUnit(unit1);
	}

	@Override
	public void MakeTimerBox(String text, long timer) {
		if (mPageHandlerListener != null) {
			mPageHandlerListener.MakeTimerBox(text, timer, 0, null);
		}
	}

	@Override
	public void MakeShortageDiamondWindow() {
		String text;
		XYWH xywh = GetScreenXYWH();
		
		GlobalData gdata = GlobalData.getInstance();
		text = BaseString.loadText(gdata.getLanguage(), 4, 21);
		OKCancelWindow window = new OKCancelWindow(0, 0, xywh.W, xywh.H, text);
		window.SetOKCancelWindowListener(this);
		AddPopupChild(window);
		window.SetDrawDepth(100);
		window.SetUserData(ID_SHORTAGE_DIAMOND_WINDOW);
		
	}
	
	@Override
	public void onOKClicked(OKCancelWindow window) {
		if (window != null) {
			int id = window.GetUserData();
			if (id == ID_SHORTAGE_DIAMOND_WINDOW) {
				makeBoard(INDEX_DIAMOND);

				window.Release();
			}
		}
	}

	@Override
	public void onCancelClicked(OKCancelWindow window) {
		if (window != null) {
			window.Release();
		}
	}

	@Override
	public void onStartCharacterEvent(int character_id) {
		setVisible(false);
		makeCharacterEvent(character_id);
	}
	
	@Override
	public void onSelectCharacter(int character_id) {
		if (GetChild(ID_BOARD) != null) {
			ShopListUnit unit = (ShopListUnit)GetChild(ID_BOARD).GetChild(iListUnitID);
			if (unit != null) {
				unit.selectUnit(character_id);
			}
		}
		
	}
	
	
	/**
	 * Creates the GachaMusicEvent at full screen size as an ordinary child tagged
	 * ID_CHARACTER_EVENT, then highlights that character's row.
	 */
	public void makeCharacterEvent(int character_id) {
		int id;
		XYWH xywh = GetScreenXYWH();
		
		id = ID_CHARACTER_EVENT;
		int odx, ody, odw, odh;
		odx = 0;
		ody = 0;
		odw = (int)xywh.W;
		odh = (int)xywh.H;
		
		GachaMusicEvent page = new GachaMusicEvent(odx, ody, odw, odh);
		page.makeCharacterEvent(character_id);
		page.SetUserData(id);
		page.SetGachaMusicEventListener(this);
		AddChild(page);
		
		onSelectCharacter(character_id);
		
	}
	
	@Override
	public void onGachaMusicEventClosed(BaseObject obj) {
		if (obj != null) {
			obj.Release();
		}
		setVisible(true);
	}

	/**
	 * Toggles the board, the frame, the close button, the event overlay and the three tabs; absent
	 * children are skipped.
	 */
	public void setVisible(boolean visible) {
		if (GetChild(ID_BOARD) != null) GetChild(ID_BOARD).SetVisible(visible);
		if (GetChild(ID_BACK_BUTTON) != null) GetChild(ID_BACK_BUTTON).SetVisible(visible);
		if (GetChild(ID_TOP_BOARD) != null) GetChild(ID_TOP_BOARD).SetVisible(visible);
		if (GetChild(ID_BOTTOM_BOARD) != null) GetChild(ID_BOTTOM_BOARD).SetVisible(visible);
		if (GetChild(ID_CHARACTER_EVENT) != null) GetChild(ID_CHARACTER_EVENT).SetVisible(visible);
		


		if (GetChild(ID_DIAMOND_BUTTON) != null) GetChild(ID_DIAMOND_BUTTON).SetVisible(visible);
		if (GetChild(ID_COIN_BUTTON) != null) GetChild(ID_COIN_BUTTON).SetVisible(visible);
		if (GetChild(ID_CHARACTER_BUTTON) != null) GetChild(ID_CHARACTER_BUTTON).SetVisible(visible);
	}	
}
