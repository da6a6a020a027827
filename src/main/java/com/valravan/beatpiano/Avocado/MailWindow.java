/*
 * Shows the gift mail window. The constructor builds the back board, close button and title, then
 * requests gifts. That request goes through AvocadoGift when GameHelperHandler reports sign-in,
 * otherwise through onSignInFailed. onRequest merges stored free gifts from GlobalData with any
 * server list and shows a scrollable board or a message. Claiming a gift runs
 * onReceiveButtonClick, then onReceived, which saves the gift's state and either plays a
 * RewardEventPage popup or re-requests. iGiftIndex carries the selected gift between these
 * callbacks.
 */
package com.valravan.beatpiano.Avocado;

import android.app.Activity;

import com.valravan.beatpiano.Data.DataStoreHandler;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.Google.GameHelper;
import com.valravan.beatpiano.Google.GameHelperHandler;
import com.valravan.beatpiano.Menu.RewardData;
import com.valravan.beatpiano.Menu.RewardEventPage;
import com.valravan.beatpiano.Menu.RewardEventPageListener;
import com.valravan.beatpiano.PageHandlerListener;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseString;
import com.solmerex.base.BaseObject;
import com.solmerex.base.XYWH;
import com.solmerex.wipi.WipiTools;
import com.alrevio.common.Log;
import com.alrevio.common.StaticProgressBar;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.common.scroll.ListBoard;
import com.alrevio.tabblockgame.globaldata.GlobalFont;

public class MailWindow extends BaseObject implements MailUnitListener, ReceivedListener, RequestListener, GameHelper.GameHelperListener, RewardEventPageListener, DrawUnitButtonListener {
	private final int ID_BACKGROUND					= 1;
	private final int ID_BACK_BUTTON				= 2;
	private final int ID_LIGHT						= 3;
	private final int ID_PARTICLE					= 4;
	private final int ID_GRAY_BOARD					= 5;
	private final int ID_ITEM_TEXT_UNIT				= 6;
	private final int ID_MESSAGE_TEXT_UNIT			= 7;
	private final int ID_EVENT_MODEL				= 8;
	private final int ID_EVENT_COIN					= 9;
	private final int ID_EVENT_MUSIC				= 10;
	private final int ID_EVENT_TICKET				= 11;
	private final int ID_BOARD						= 12;
	private final int ID_EVENT_BACK_BUTTON			= 13;
	private final int ID_TIMERBOX					= 14;
	private final int ID_BACK_BOARD					= 15;
	private final int ID_TITLE_TEXT					= 16;

	/**
	 * Tag of the reward popup; releaseEvent does not release it, onRewardEventFinish does.
	 */
	private final int ID_REWAD_EVENT				= 17;

	private Activity mActivity;
	private MailWindowListener mMailWindowListener;
	private PageHandlerListener mPageHandlerListener;

	/**
	 * Index into mGiftDataList of the gift being claimed; set in onRequest or onReceiveButtonClick
	 * and read by the receive, save and effect steps.
	 */
	private int iGiftIndex;
	private GiftDataList mGiftDataList;

	public MailWindow(float window_x, float window_y, float window_w, float window_h, Activity ac, MailWindowListener mail_window_listener) {
		super(window_x, window_y, window_w, window_h);

		int x, y;
		int w, h;
		DrawUnit du = null;
		DrawBoard db = null;

		mActivity = ac;
		mMailWindowListener = mail_window_listener;

		// Layout uses fixed pixel coordinates: the back board spans x 51 to 1029 and y 246 to
		// 1696, and later parts are placed from it.
		x = 51;
		y = 246;
		w = 978;
		h = 1450;
		db = new DrawBoard(x, y, w, h, 0, 0xff);
		db.setImage(BaseImage.ImgBox3, 0);
		AddChild(db);
		db.SetUserData(ID_BACK_BOARD);

		if(BaseImage.ImgButton3[5].mTexture == -1) {
			BaseImage.ImgButton3[5].Load();
		}

		w = (int)BaseImage.ImgButton3[5].mWidth;
		h = (int)BaseImage.ImgButton3[5].mHeight;
		// The close button overhangs the board's top-right corner at x = 51 + 978 - 80 = 949, y =
		// 232, with a touch area widened by setTouchArea.
		x = 51 + 978 - 80;
		y = 246 - 14;
		du = new DrawUnit(x, y, w, h);
		du.add(BaseImage.ImgButton3[5], 0, 0xff);
		AddChild(du);
		du.SetUserData(ID_BACK_BUTTON);
		du.SetDrawUnitButtonListener(this);
		du.setTouchDownEvent(6, 1.2f);
		du.setTouchChecker();
		du.setTouchArea(-20, -20, 40, 40);

		if(BaseImage.ImgText3[17].mTexture == -1) {
			BaseImage.ImgText3[17].Load();
		}
		w = (int)BaseImage.ImgText3[17].mWidth;
		h = (int)BaseImage.ImgText3[17].mHeight;
		// The title image is centred across the 978-wide board and placed 190 below its top.
		x = 51 + (978 - w) / 2;
		y = 246 + 190;
		du = new DrawUnit(x, y, w, h);
		du.add(BaseImage.ImgText3[17], 0, 0xff);
		AddChild(du);
		du.SetUserData(ID_TITLE_TEXT);

		// The gift request starts from the constructor, so the window asks for data as soon as it
		// exists.
		sendRequest();
	}

	@Override
	public void Release() {
		mActivity = null;
		mMailWindowListener = null;
		mPageHandlerListener = null;

		// The window owns its gift list, filled by copies in onRequest and setFreeGift, and
		// releases it here.
		if(mGiftDataList != null) {
			mGiftDataList.release();
			mGiftDataList = null;
		}

		super.Release();
	}

	private void close() {
		if(mMailWindowListener != null) {
			mMailWindowListener.onMailWindowClose(this);
		}
	}

	public void sendRequest() {
		GameHelperHandler ghh = null;

		// The progress bar started here is stopped in onRequest, onSignInFailed or
		// onSignInSucceeded.
		StaticProgressBar.getInstance().startProgressBar();
		ghh = GameHelperHandler.getInstance();

		if(ghh != null) {
			if(ghh.isSignedIn() == true) {
				// When signed in, the server answers through onRequest; when not, onSignInFailed
				// passes null to onRequest so stored free gifts still show.
				AvocadoGift.request(AvocadoProc.getUserID(), this);
			}
			else {
				onSignInFailed();
			}
		}
	}

	public void sendNextRequest() {
		Log.print("MailWindow", "sendNextRequest()");
		// Clears effect and message children before re-requesting, so the refreshed list or
		// message is not drawn over them.
		releaseEvent();
		sendRequest();
	}

	@Override
	public void onSignInFailed() {
		StaticProgressBar.getInstance().stopProgressBar();
		onRequest(null);
	}

	@Override
	public void onSignInSucceeded() {
		StaticProgressBar.getInstance().stopProgressBar();
		// After a successful sign-in the request is retried through sendRequest.
		sendRequest();
	}

	@Override
	public void onRequest(GiftDataList gift_data_list) {
		StaticProgressBar.getInstance().stopProgressBar();

		// The old list is dropped first, then setFreeGift may seed a new one from GlobalData
		// before the server list is copied in.
		if(mGiftDataList != null) {
			mGiftDataList.release();
			mGiftDataList = null;
		}

		setFreeGift();

		if(gift_data_list != null) {
			if(mGiftDataList == null) {
				mGiftDataList = new GiftDataList();
			}

			mGiftDataList.copy(gift_data_list);
		}

		if(mGiftDataList != null) {
			Log.print("MailWindow", "mGiftDataList.getGiftListCount() = " + mGiftDataList.getGiftListCount());
			// An empty list shows the no-data text; a list holding a negative-amount gift claims
			// that gift at once without building the board; otherwise the board is built.
			if(mGiftDataList.getGiftListCount() == 0) {
				makeNoMoreDataMessage();
			}
			else if(mGiftDataList.hasMinusAmount() == true) {
				iGiftIndex = mGiftDataList.getMinusAmountIndex();
				sendAvocadoRecieve(iGiftIndex);
			}
			else {
				makeBoard();
			}
		}
		else {
			// Reached when neither GlobalData nor the server supplied any gifts.
			makeNoMoreDataMessage();
		}
	}

	@Override
	public void onButton(DrawUnit draw_unit) {
		if(draw_unit == null) return;

		switch(draw_unit.GetUserData()) {
		// The back button closes the window; the event back button re-requests to refresh the
		// list.
		case ID_BACK_BUTTON:
			Log.print("MailWindow", "onButton() : ID_BACK_BUTTON");
			close();
			break;
		case ID_EVENT_BACK_BUTTON:
			Log.print("MailWindow", "onButton() : ID_EVENT_BACK_BUTTON");
			sendNextRequest();
			break;
		}
	}

	public void makeBoard() {
		int x, y;
		int w, h;
		int unit_height;
		XYWH xywh = null;
		ListBoard lb = null;
		MailListUnit ml = null;

		// Positioning needs the back board; an earlier list board is released so a rebuild does
		// not stack two boards.
		if(GetChild(ID_BACK_BOARD) == null) return;

		if(GetChild(ID_BOARD) != null) GetChild(ID_BOARD).Release();

		xywh = GetChild(ID_BACK_BOARD).GetXYWH();

		// The list area sits 68 right of and 450 below the board's corner: with the board at (51,
		// 246) it is at (119, 696), 854x935.
		x = (int)xywh.X + 68;
		y = (int)xywh.Y + 450;
		w = 854;
		h = 935;

		ml = new MailListUnit(mActivity, mGiftDataList);
		ml.SetMailUnitListener(this);
		// set() runs after SetMailUnitListener, because each row copies the listener when it is
		// created.
		ml.set();
		unit_height = ml.getListHeight();
		Log.print("MailWindow", "unit_height = " + unit_height);

		lb = new ListBoard(x, y, w, h, 1);
		// The unit is at least as tall as the viewport: four gifts give 4 * 238 = 952 > 935, so
		// the unit is 952 high and the scroll bar is added; three give 714, the unit stays 935 and
		// no bar appears.
		lb.setUnitSize(w, WipiTools.MAX(h, unit_height));
		lb.setPadding(0, 0, 0, 0);
		lb.setGap(0, 0);
		lb.setArrayType(2, 1, 1);
		lb.SetUserData(ID_BOARD);
		AddChild(lb);
		lb.setExtraScroll(false);
		lb.SetLimitArea(true);

		if(unit_height > h) {
			lb.setScrollBar(2, 874, 0, 8, h, BaseImage.ImgSideBar, 0, 4);
		}
		
		// The whole MailListUnit is one ListBoard unit, so scrolling moves the entire stack.
		lb.addUnit(ml);
	}

	@Override
	public void onReceiveButtonClick(int sender_type, long gift_number) {
		// Maps the row's sender type and number back to a list index, which later steps read
		// through iGiftIndex.
		int gift_index = mGiftDataList.getIndexByNumber(sender_type, gift_number);
		iGiftIndex = gift_index;
		Log.print("MailWindow", "onReceiveButtonClick() : sender_type = " + sender_type + ", gift_number = " + gift_number + ", gift_index = " + gift_index);
		// Sender type 1 is confirmed with the server; any other sender is a stored gift, removed
		// from GlobalData and handled as an immediate success with onReceived(1).
		if(sender_type == 1) {
			Log.print("MailWindow", "onReceiveButtonClick() : sender_type == GiftData.SENDER_AVOCADO");
			sendAvocadoRecieve(gift_index);
		}
		else {
			Log.print("MailWindow", "onReceiveButtonClick() : sender_type == GiftData.SENDER_FREEGIFT");
			GlobalData gd = GlobalData.getInstance();

			if(gd != null) {
				gd.deleteGiftData(mGiftDataList.getSenderType(iGiftIndex), mGiftDataList.getGiftNumber(iGiftIndex));
			}

			onReceived(1);
		}
	}

	public void sendAvocadoRecieve(int gift_index) {
		Log.print("MailWindow", "sendAvocadoRecieve() : gift_index = " + gift_index);
		// Callers set iGiftIndex to the same index first, because the gift number below is read
		// through iGiftIndex; a negative index skips the call, so no onReceived follows.
		if(mGiftDataList != null && gift_index >= 0) {
			String str_item = null;

			str_item = String.format("%d" , mGiftDataList.getGiftNumber(iGiftIndex));
			// The gift number goes out as a decimal string, and the answer comes back through
			// onReceived.
			AvocadoGift.received(str_item, AvocadoProc.getUserID(), this);
		}
	}

	@Override
	public void onReceived(int result) {
		int amount_flag = 0;

		Log.print("MailWindow", "onReceived() : result = " + result);
		// Result 1 is success; 0 and 2 show the error text; any other value is ignored.
		switch (result) {
		case 1:
			// The gift's state is saved first. A positive amount hides the window and plays the
			// reward popup, which reads the gift before it is deleted from the list below; zero or
			// negative amounts lead straight to a fresh request.
			saveGiftData();
			amount_flag = mGiftDataList.getGiftAmount(iGiftIndex);
			Log.print("MailWindow", "onReceived() : mGiftDataList.getGiftAmount(" + iGiftIndex + ") = " + amount_flag);
			if(mGiftDataList.getGiftAmount(iGiftIndex) > 0) {
				setVisible(false);
				setEvent();

				if(mGiftDataList != null) {
					mGiftDataList.deleteGiftDataByNumber(mGiftDataList.getSenderType(iGiftIndex), mGiftDataList.getGiftNumber(iGiftIndex));
				}
			}
			else {
				sendNextRequest();
			}

			break;
		case 0:
		case 2:
			makeErrorMessage(result);
			break;
		}
	}

	public void saveGiftData() {
		Log.print("MailWindow", "saveGiftData()");

		// Only negative amounts are credited here, and the value is passed unchanged: type 5 goes
		// to calDiamond, type 4 to calCoin, and other types are only saved.
		if(mGiftDataList.getGiftAmount(iGiftIndex) < 0) {
			int reward_type = mGiftDataList.getGiftType(iGiftIndex);
			mGiftDataList.getGiftTypeID(iGiftIndex);
			int reward_count = mGiftDataList.getGiftAmount(iGiftIndex);
			GlobalData gd = GlobalData.getInstance();

			if(reward_type == 5) {
				gd.calDiamond(reward_count);
			}
			else if(reward_type == 4) {
				gd.calCoin(reward_count);
			}

			DataStoreHandler.getInstance().save(null);
		}

		if(mGiftDataList != null) {
			// The selected gift is set to state 3 whatever its amount.
			mGiftDataList.setGiftState(iGiftIndex, 3);
		}
	}

	public void setVisible(boolean visible) {
		// Only the main window parts are toggled; effect and message children stay as they are.
		if(GetChild(ID_BACK_BOARD) != null) GetChild(ID_BACK_BOARD).SetVisible(visible);
		if(GetChild(ID_BACK_BUTTON) != null) GetChild(ID_BACK_BUTTON).SetVisible(visible);
		if(GetChild(ID_TITLE_TEXT) != null) GetChild(ID_TITLE_TEXT).SetVisible(visible);
		if(GetChild(ID_BOARD) != null) GetChild(ID_BOARD).SetVisible(visible);
	}

	public void setEvent() {
		Log.print("MailWindow", "setEvent() iGiftIndex = " + iGiftIndex);
		// The window is hidden and leftover effect children are cleared before the reward popup is
		// built.
		setVisible(false);
		releaseEvent();
		makeEvent();
	}

	public void releaseEvent() {
		if(GetChild(ID_LIGHT) != null) GetChild(ID_LIGHT).Release();
		if(GetChild(ID_PARTICLE) != null) GetChild(ID_PARTICLE).Release();
		if(GetChild(ID_GRAY_BOARD) != null) GetChild(ID_GRAY_BOARD).Release();
		if(GetChild(ID_ITEM_TEXT_UNIT) != null) GetChild(ID_ITEM_TEXT_UNIT).Release();
		if(GetChild(ID_MESSAGE_TEXT_UNIT) != null) GetChild(ID_MESSAGE_TEXT_UNIT).Release();

		if(GetChild(ID_EVENT_MODEL) != null) GetChild(ID_EVENT_MODEL).Release();
		if(GetChild(ID_EVENT_COIN) != null) GetChild(ID_EVENT_COIN).Release();
		if(GetChild(ID_EVENT_MUSIC) != null) GetChild(ID_EVENT_MUSIC).Release();
		if(GetChild(ID_EVENT_TICKET) != null) GetChild(ID_EVENT_TICKET).Release();
		if(GetChild(ID_EVENT_BACK_BUTTON) != null) GetChild(ID_EVENT_BACK_BUTTON).Release();
	}

	public void makeEvent() {
		makeEffect();
	}

	public void makeEffect() {
		// The selected gift is read here, so this must run before onReceived deletes it from the
		// list.
		int reward_type = mGiftDataList.getGiftType(iGiftIndex);
		int reward_id = mGiftDataList.getGiftTypeID(iGiftIndex);
		int reward_count = mGiftDataList.getGiftAmount(iGiftIndex);
		XYWH xywh = null;
		RewardData rd = null;
		RewardEventPage rep = null;

		rd = new RewardData();
		rd.alloc(1);
		// One reward entry is allocated and filled with the gift's type, id and count.
		rd.set(3, reward_type, reward_id, reward_count);

		xywh = GetScreenXYWH();
		// The popup covers the window's full screen size at draw depth 100 and reports back
		// through onRewardEventFinish; the top menu stays hidden until then.
		rep = new RewardEventPage(0.0f, 0.0f, xywh.W, xywh.H, rd, this);
		rep.SetUserData(ID_REWAD_EVENT);
		AddPopupChild(rep);
		rep.SetDrawDepth(100.0f);

		if(mPageHandlerListener != null) {
			mPageHandlerListener.onTopMenuButtonVisible(false);
		}
	}

	public void makeNoMoreDataMessage() {
		int lang = GlobalData.getInstance().getLanguage();
		String str_tmp = BaseString.loadText(lang, 4, 18);
		// The list board is dropped so the message is shown on its own.
		if(GetChild(ID_BOARD) != null) GetChild(ID_BOARD).Release();
		makeMessageBox(str_tmp);
	}

	public void makeErrorMessage(int error) {
		int lang = GlobalData.getInstance().getLanguage();
		// The error code does not pick the text; every error shows the same string.
		String str_tmp = BaseString.loadText(lang, 4, 10);
		makeMessageBox(str_tmp);
	}

	public void makeMessageBox(String str_text) {
		int w, h;
		int font_color;
		int font_size;
		int x, y;
		XYWH xywh = null;
		DrawUnit du_message = null;

		// releaseEvent also removes any previous message unit, so a new message replaces the old
		// one instead of stacking.
		releaseEvent();
		Log.print("MailWindow", "makeMessageBox()1");

		if(GetChild(ID_BACK_BOARD) == null) return;

		xywh = GetChild(ID_BACK_BOARD).GetXYWH();

		x = (int)xywh.X;
		// The message sits 600 below the board top, 150 below where the list starts, and spans the
		// board's width.
		y = (int)xywh.Y + 450 + 150;
		w = (int)xywh.W;
		h = 80;
		font_color = 0x00ffffff;
		font_size = 50;
		du_message = new DrawUnit(x, y, w, h);
		du_message.add(str_text, w / 2, h / 2, 48, font_color, font_size, GlobalFont.GetFont(3));
		AddChild(du_message);
		du_message.SetUserData(ID_MESSAGE_TEXT_UNIT);
	}

	@Override
	public int BackPress() {
		int touchret;
		touchret = super.BackPress();

		// A base result of -1 is handled here: with an ID_LIGHT child present the press
		// re-requests, otherwise it closes the window, and 0 is returned instead.
		if(touchret == -1) {
			if(GetChild(ID_LIGHT) != null) {
				sendNextRequest();
			}
			else {
				close();
			}

			touchret = 0;
		}

		return touchret;
	}

	@Override
	public void OnRewardEventCoinDiamondBarVisible(boolean visible) {
	}

	@Override
	public void OnRewardEventTicketBar(int visible) {
	}

	@Override
	public void onRewardEventFinish(RewardEventPage object) {
		// Releases the popup, restores the window and top menu, rebuilds the board from the
		// current list, then re-requests fresh data.
		if(object != null) object.Release();
		setVisible(true);

		if(mPageHandlerListener != null) {
			mPageHandlerListener.onTopMenuButtonVisible(true);
		}

		makeBoard();
		sendNextRequest();
	}

	/**
	 * Copies stored free gifts from GlobalData into mGiftDataList, creating the list if needed;
	 * with none stored the list stays as it was, which is null right after onRequest's reset.
	 */
	public void setFreeGift() {
		GlobalData gd = GlobalData.getInstance();

		if(gd != null) {
			if(gd.getGiftDataListCount() > 0) {
				Log.print("MailWindow", "setFreeGift()-getGiftListCount() = " + gd.getGiftDataList());
				if(mGiftDataList == null) {
					mGiftDataList = new GiftDataList();
				}
				
				mGiftDataList.copy(gd.getGiftDataList());
			}
		}
	}
}
