/*
 * Builds one row of the in-game shop as a tree of draw units: a background board, an item icon or
 * character portrait, a title, and an action button whose look depends on the shop type and on
 * whether the character is owned. Button taps arrive through onButton. Diamond buys go to a
 * real-money charge through the host activity, and the result returns in OnChargeModuleResult.
 * Gold ticket and character buys spend diamonds at once, after a check against the global balance.
 * A buy tapped while a cloud snapshot is loading is held in a flag that Step polls each frame
 * until loading ends. Shortage windows, message boxes and character events go to the
 * ShopUnitListener, so nothing is shown for them unless SetShopUnitListener was called.
 */
package com.valravan.beatpiano.Menu.Shop;

import android.app.Activity;

import com.valravan.beatpiano.Analytics.AnalyticsHandler;
import com.valravan.beatpiano.Avocado.AvocadoLog;
import com.valravan.beatpiano.Data.DataStoreHandler;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.GameDefine;
import com.valravan.beatpiano.PageHandler;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseString;
import com.solmerex.base.XYWH;
import com.solmerex.chargemodule.ActivityGoogle;
import com.solmerex.chargemodule.ChargeModuleListener;
import com.solmerex.wipi.WipiTools;
import com.alrevio.common.Log;
import com.alrevio.common.StaticProgressBar;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.tabblockgame.globaldata.GlobalFont;
import com.alrevio.tabblockgame.globaldata.GlobalImage;

import java.util.List;

public class ShopUnit extends DrawUnit implements ChargeModuleListener, DrawUnitButtonListener {
	/**
	 * User-data tags set on child units and later passed to GetChild to find the back board and
	 * buttons again.
	 */
	private final int ID_BACK_BOARD = 1;	
	private final int ID_WHITE_BOARD = 2;	
	private final int ID_ICON = 3;	
	private final int ID_BUY_BUTTON = 4;	
	private final int ID_SELECT_BUTTON = 5;	
	
	private final int INDEX_DIAMOND_1 = 0;
	private final int INDEX_DIAMOND_2 = 1;
	private final int INDEX_DIAMOND_3 = 2;
	private final int INDEX_GOLD_TICKET_1 = 0;
	
	private Activity mActivity;
	// shop type: 1 = diamond, 2 = gold ticket, 3 = character
	private int iShopType;
	private int iIndex;
	private ShopUnitListener mShopUnitListener;		
	
	public ShopUnit(float x, float y, float col_w, float col_h, Activity activity, int shop_type, int index) {

		super(x, y, col_w, col_h);	
		

		mActivity = activity;
		iShopType = shop_type;
		iIndex = index;
		
		GlobalData gd = GlobalData.getInstance();
		DrawBoard board;
		// item type 10 is the character; state 2 means selected
		if (iShopType == 3 && 
				gd != null && gd.getItemState(10, iIndex) == 2) {			
			// A selected character row gets a board placed and sized by the GameDefine rect-button
			// helpers with image variant 18, the same highlighted look selectBoard builds; every
			// other row fills the whole cell with variant 9.
			int button_x = GameDefine.getRectButtonX(0); 
			int button_y = GameDefine.getRectButtonY(0);
			int button_w = GameDefine.getRectButtonW((int)col_w); 
			int button_h = GameDefine.getRectButtonH((int)col_h);
			board = new DrawBoard(button_x, button_y, button_w, button_h, 0, 255);
			board.setImage(BaseImage.ImgBox3, 18);
		}else {
			board = new DrawBoard(0, 0, col_w, col_h, 0, 255);
			board.setImage(BaseImage.ImgBox3, 9);				
		}
		AddChild(board);
		board.SetUserData(ID_BACK_BOARD);
		
		int img_index = 0;
		// Diamond rows use icon 2 and gold ticket rows icon 1; a texture still at -1 is loaded on
		// first use.
		if (iShopType == 1 || iShopType == 2) {
			if (iShopType == 1) {
				img_index = 2;
			}else if (iShopType == 2) {
				img_index = 1;
			}				
			if (BaseImage.ImgIcon3[img_index].mTexture == -1) {
				BaseImage.ImgIcon3[img_index].Load();
			}					
			int icon_w = (int)BaseImage.ImgIcon3[img_index].mWidth;
			int icon_h = (int)BaseImage.ImgIcon3[img_index].mHeight;
			// Icons are centred on x = 87 and vertically in the cell; an icon 100 wide gives
			// icon_x = 37.
			int icon_x = 87 - (icon_w / 2);
			int icon_y = (int)(col_h - icon_h) / 2;		
			DrawUnit icon = new DrawUnit(icon_x, icon_y, icon_w, icon_h);			
			icon.add(BaseImage.ImgIcon3[img_index], 0, 255);
			AddChild(icon);
			icon.SetUserData(ID_ICON);
		}else if (iShopType == 3){
			// The 180-square portrait is centred on the same x = 87, so circle_x = -3; in a cell
			// 132 high circle_y is -24, so the portrait overhangs the cell top and bottom.
			int circle_w = 180;
			int circle_x = 87 - (circle_w / 2);
			int circle_y = (int)(col_h - circle_w) / 2;		
			DrawUnit icon = new DrawUnit(circle_x, circle_y, circle_w, circle_w);
			icon.add(GlobalImage.Chara[iIndex], 0, 0, circle_w, circle_w, 0, 0, 0, 256, 256, 255, null);
			AddChild(icon);
		}		
		
		makeButton();
		
		// The title strip starts at x = 160, right of the icon column, and spans the full cell
		// height.
		int text_w = 370;
		int text_h = (int)col_h;
		int text_x = 160;
		int text_y = 0;
		DrawUnit text_unit = new DrawUnit(text_x, text_y, text_w, text_h);
		String text = getTitle();
		int text_color = 0xffffff;
		text_unit.add(text, 50, text_h / 2, 36, text_color, 50, GlobalFont.GetFont(3));
		AddChild(text_unit);			
	}
	
	public void Release() {	
		super.Release();
	}		
	
	/**
	 * Polls the held buy before advancing the children, so a buy deferred during snapshot loading
	 * runs on the first frame after loading ends.
	 */
	public synchronized int Step() {
		stepWaitCloudSnapshotLoading();
		return super.Step();
	}
	
	public void SetShopUnitListener(ShopUnitListener listener) {
		mShopUnitListener = listener;
	}
	
	/**
	 * Diamond and gold ticket titles fill placeholder 0 of a loaded text template with the row's
	 * amount; character titles are entry iIndex of text table 10. Any other shop type yields null.
	 */
	private String getTitle() {
		String text = null;
		String tmp;
		if (iShopType == 1) {
			tmp = BaseString.loadText(0, 6, 11);															
			text = WipiTools.Replace(tmp, 0, GameDefine.getShopDiamondCount(iIndex));
		}else if (iShopType == 2) {
			tmp = BaseString.loadText(0, 6, 12);															
			text = WipiTools.Replace(tmp, 0, GameDefine.getShopCoinCount(iIndex));
		}else if (iShopType == 3) {
			text = BaseString.loadText(0,10, iIndex);		
		}		
		return text;
	}
	
	/**
	 * successChargeCharacter calls this before makeButton, so the old button is released before
	 * its replacement is added.
	 */
	public void releaseButton() {
		if (GetChild(ID_BUY_BUTTON) != null) {
			GetChild(ID_BUY_BUTTON).Release();
		}
		if (GetChild(ID_SELECT_BUTTON) != null) {
			GetChild(ID_SELECT_BUTTON).Release();
		}		
	}
	
	/**
	 * Builds the action button from three slices: a 32-wide left cap, a 32-wide right cap and a
	 * stretched middle. It then decorates it by type: 1 is a real-money buy with a fixed label
	 * image, 2 is a diamond-priced buy showing the diamond icon and price, and 3 is the select
	 * button for an owned character.
	 */
	public void makeButton() {
		XYWH xywh = GetScreenXYWH();
		GlobalData gd = GlobalData.getInstance();
		int button_w = 0;
		int button_h = 86;		
		// Centred in the unit's screen height; x is W - button_w - 40, so for W = 834 a 276-wide
		// gold ticket button starts at 518.
		int button_y = (int)(xywh.H - button_h) / 2;
		int button_type = 0;		
		int price = 0;
		
		if (iShopType == 1) {
			button_w = 140;
			button_type = 1;			
		}else if (iShopType == 2) {
			button_w = 276;
			button_type = 2;
			price = GameDefine.getShopCoinPrice(iIndex);
		}else if (iShopType == 3) {
			button_w = 256;
			if (gd.hasItem(10, iIndex)) {
				button_type = 3;
			}else {
				button_type = 2;
				price = GameDefine.getShopCharacterPrice();			
			}
		}		
		
		int button_x = (int)xywh.W - button_w - 40;
		
		DrawUnit btn = new DrawUnit(button_x, button_y, button_w, button_h);
		btn.add(BaseImage.ImgShop[3], 0, 0, 32, button_h, 0, 255);
		btn.add(BaseImage.ImgShop[4], button_w - 32, 0, 32, button_h, 0, 255);
		// The middle slice is button_w - 64 wide, e.g. 212 for a 276-wide button.
		btn.add(BaseImage.ImgShop[5], 32, 0, button_w - 32 - 32, button_h, 0, 255);
		
		AddChild(btn);
		
		if (button_type == 1) {
			if (BaseImage.ImgShop[6].mTexture == -1) {
				BaseImage.ImgShop[6].Load();
			}
			int icon_w = (int)BaseImage.ImgShop[6].mWidth;
			int icon_h = (int)BaseImage.ImgShop[6].mHeight;
			btn.add(BaseImage.ImgShop[6], button_w/2, 43, icon_w, icon_h, 48, 255);
			btn.SetUserData(ID_BUY_BUTTON);
		}else {
			if (button_type == 2) {
				if (BaseImage.ImgIcon3[2].mTexture == -1) {
					BaseImage.ImgIcon3[2].Load();
				}
				// The diamond icon is drawn at 80% size, and the price digits start 5 pixels after
				// it.
				int icon_w = (int)(BaseImage.ImgIcon3[2].mWidth * 0.8f);
				int icon_h = (int)(BaseImage.ImgIcon3[2].mHeight * 0.8f);			
				int icon_x = 10;
				int icon_y = (button_h - icon_h) / 2;
				int num_size = 80;
				
				btn.add(BaseImage.ImgIcon3[2], icon_x, icon_y, icon_w, icon_h, 0, 255);
				btn.add(3, price, 
						BaseImage.ImgNumberWhite2, 
						BaseImage.ImgNumberWhite2[13], 
						null, 0, icon_x + icon_w + 5, 
						43, 36, num_size, 3, 5, 0, null);
				btn.SetUserData(ID_BUY_BUTTON);				
			}else {				
				if (BaseImage.ImgShop[7].mTexture == -1) {
					BaseImage.ImgShop[7].Load();
				}
				int icon_w = (int)BaseImage.ImgShop[7].mWidth;
				int icon_h = (int)BaseImage.ImgShop[7].mHeight;
				btn.add(BaseImage.ImgShop[7], button_w/2, 43, icon_w, icon_h, 48, 255);	
				btn.SetUserData(ID_SELECT_BUTTON);
			}
		}
		// Both buy and select buttons send taps to onButton, which tells them apart by user data.
		btn.SetDrawUnitButtonListener(this);
		btn.setTouchDownEvent(6, 1.2f);
		btn.setTouchChecker();
	}
	
	public void onButton(DrawUnit unit) {
		if (unit != null) {
			switch (unit.GetUserData()) {
			case ID_BUY_BUTTON:
				// During a cloud snapshot load the buy does not run: a progress bar shows, and
				// bWaitCloudSnapshotLoading holds the request until stepWaitCloudSnapshotLoading
				// sees loading end.
				if (PageHandler.isCloudSnapshotLoading()) {
					StaticProgressBar.getInstance().startProgressBar();
					bWaitCloudSnapshotLoading = true;
				}else {
					clickBuyButton();
				}
				break;
			case ID_SELECT_BUTTON:
				if (iShopType == 3 && mShopUnitListener != null) {
					mShopUnitListener.onSelectCharacter(iIndex);
				}
				break;
			}
		}
	}
	
	private boolean bWaitCloudSnapshotLoading;
	public void stepWaitCloudSnapshotLoading() {
		if (bWaitCloudSnapshotLoading) {
			if (!PageHandler.isCloudSnapshotLoading()) {
				StaticProgressBar.getInstance().forcedStopProgessBar();				
				// The flag is cleared before clickBuyButton, so a held request triggers exactly
				// one buy.
				bWaitCloudSnapshotLoading = false;
				clickBuyButton();
			}			
		}
	}
	
	public void clickBuyButton() {
		// Diamonds go through the real-money charge flow; gold tickets and characters are paid in
		// diamonds immediately.
		if (iShopType == 1) {
			buyDiamondCharge();
		}else if (iShopType == 2) {
			buyCoinCharge();
		}else if (iShopType == 3) {
			buyCharacterCharge();
		}			
	}
	
	public void selectBoard() {
		if (iShopType == 3) {
			GlobalData gd = GlobalData.getInstance();
			Log.print("ShopUnit", "selectButton() iIndex = " + iIndex + ", state = " + gd.getItemState(10, iIndex));
			// state 1 means available, 2 means selected
			if (gd.getItemState(10, iIndex) == 1) {
				// After state 1 becomes 2, the plain back board is released and replaced by the
				// highlighted variant 18, sized by passing the fixed 834 by 132 to the rect-button
				// helpers.
				gd.setItemState(10, iIndex, 2);			
				DrawBoard unit = (DrawBoard)GetChild(ID_BACK_BOARD);
				if (unit != null) {
					unit.Release();			
					int button_x = GameDefine.getRectButtonX(0); 
					int button_y = GameDefine.getRectButtonY(0);
					int button_w = GameDefine.getRectButtonW(834); 
					int button_h = GameDefine.getRectButtonH(132);
					DrawBoard board = new DrawBoard(button_x, button_y, button_w, button_h, 0, 255);
					board.setImage(BaseImage.ImgBox3, 18);
					AddChild(board);
					board.SetUserData(ID_BACK_BOARD);		
				}			
			}
		}			
	}
	
	public void unselectBoard() {
		if (iShopType == 3) {
			GlobalData gd = GlobalData.getInstance();
			if (gd.getItemState(10, iIndex) == 2) {
				// Reverses selectBoard: state 2 goes back to 1, and the board returns to a plain
				// 834 by 132 variant 9 at the origin.
				gd.setItemState(10, iIndex, 1);			
				DrawBoard unit = (DrawBoard)GetChild(ID_BACK_BOARD);
				if (unit != null) {
					unit.Release();			
					int button_x = 0; 
					int button_y = 0;
					int button_w = 834; 
					int button_h = 132;
					DrawBoard board = new DrawBoard(button_x, button_y, button_w, button_h, 0, 255);
					board.setImage(BaseImage.ImgBox3, 9);
					AddChild(board);
					board.SetUserData(ID_BACK_BOARD);		
				}			
			}
		}			
	}
	
	private void buyDiamondCharge() {
		Log.print("ResultPage", "buyNoAdsCharge");
		// The charge reports back to this unit through OnChargeModuleResult, which stops the
		// progress bar started below.
		ActivityGoogle activity = (ActivityGoogle)mActivity;
		if (activity != null) {
			activity.Charge(GameDefine.getChargeCode(iIndex), true, this);
		}
		StaticProgressBar.getInstance().startProgressBar();
	}	
	
	private void buyCoinCharge() {
		GlobalData gd = GlobalData.getInstance();
		int price = GameDefine.getShopCoinPrice(iIndex);
		int coin_count = GameDefine.getShopCoinCount(iIndex);
		// The balance must cover the price, equality included: with 30 diamonds and price 30 the
		// buy succeeds and leaves 0. Otherwise the shortage window is shown if a listener is set.
		// New totals are saved before the usage log is sent.
		if (gd != null && gd.getDiamond() >= price) {
			gd.calDiamond(-price);
			gd.calCoin(coin_count);
			DataStoreHandler.getInstance().save(null);
			AvocadoLog.sendUseDiamondLog("골드티켓 구매", price, coin_count, (int)gd.getDiamond());
		}else if (mShopUnitListener != null) {
			mShopUnitListener.MakeShortageDiamondWindow();
		}				
	}
	
	public void buyCharacterCharge() {
		GlobalData gd = GlobalData.getInstance();
		int price = GameDefine.getShopCharacterPrice();
		// Same balance rule as gold tickets; on success the character is added with state 2 and
		// saved, and then the button is rebuilt.
		if (gd != null && gd.getDiamond() >= price) {
			gd.calDiamond(-price);
			gd.addItem(10, iIndex, 2, true);			
			DataStoreHandler.getInstance().save(null);
			successChargeCharacter();
		}else if (mShopUnitListener != null) {
			mShopUnitListener.MakeShortageDiamondWindow();
		}				
	}	
	
	public void OnChargeModuleResult(String orderId, String itemId, int resultcode, String resultmsg) {
		// Stops the progress bar started by buyDiamondCharge, whatever the result.
		StaticProgressBar.getInstance().stopProgressBar();
		
		// Code 0 credits the row's diamonds, reports to analytics and sends logs whose total is
		// read after crediting. Code 106 and every other code each show their own 3-second message
		// box.
		if (resultcode==0) {
			String chage_code = GameDefine.getChargeCode(iIndex);
			float price = GameDefine.getChargePrice(iIndex);
			
			successChargeDiamond();			
			AnalyticsHandler.sendPurchase(chage_code, price);

			int price_won = GameDefine.getChargePriceWon(iIndex);
			int buy_count = GameDefine.getShopDiamondCount(iIndex);
			int total_count = (int)GlobalData.getInstance().getDiamond();
			AvocadoLog.sendBuyDiamondLog(price_won, itemId, orderId, buy_count, total_count);
			AvocadoLog.sendIncreaseDiamondLog("결제", buy_count, total_count);			
			if (mShopUnitListener != null) {
				mShopUnitListener.MakeTimerBox(BaseString.loadText(GlobalData.getInstance().getLanguage(), 4, 1), 3000);									
			}
			AnalyticsHandler.sendBuyItem(getTitle());
		} else if (resultcode==106) {
			if (mShopUnitListener != null) {
				mShopUnitListener.MakeTimerBox(BaseString.loadText(GlobalData.getInstance().getLanguage(), 4, 6), 3000);									
			}
		} else if (mShopUnitListener != null) {
			mShopUnitListener.MakeTimerBox(BaseString.loadText(GlobalData.getInstance().getLanguage(), 4, 2), 3000);
		}
	}

	public void OnGetOwnedItemsResult(int resultcode, List<String> products) {

	}

	private void successChargeDiamond() {
		int diamond_count = GameDefine.getShopDiamondCount(iIndex);	
		GameDefine.chargeDiamond(diamond_count);
	}
	
	/**
	 * Notifies the listener first, then rebuilds the button so makeButton re-checks ownership with
	 * hasItem and can show the select button.
	 */
	public void successChargeCharacter() {
		if (mShopUnitListener != null) {
			mShopUnitListener.onStartCharacterEvent(iIndex);
		}		
		releaseButton();
		makeButton();
	}	
}
