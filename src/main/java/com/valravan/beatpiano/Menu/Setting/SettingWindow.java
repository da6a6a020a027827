/*
 * Builds a settings panel out of drawn children laid on a fixed-size board. Each child is tagged
 * with an integer user-data ID, and touches come back through onButton, which switches on that ID.
 * The language button hides the panel's own children and opens a language popup. That popup calls
 * back OnUpdateLanguageChange or OnLanguageWindowClose, which show the children again and release
 * the popup. The owner registers a SettingWindowListener to hear close requests, language changes
 * and timed messages, and every call to it is skipped while no listener is set.
 */
package com.valravan.beatpiano.Menu.Setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.valravan.beatpiano.Avocado.AvocadoProc;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.GameDefine;
import com.valravan.beatpiano.Main.MainActivity;
import com.valravan.beatpiano.R;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseSound;
import com.valravan.beatpiano.Resource.BaseString;
import com.solmerex.base.BaseObject;
import com.solmerex.base.XYWH;
import com.solmerex.chargemodule.ChargeModuleListener;
import com.alrevio.common.Log;
import com.alrevio.common.StaticProgressBar;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.tabblockgame.globaldata.GlobalFont;

import java.util.List;

public class SettingWindow extends BaseObject implements LanguageWindowListener, ChargeModuleListener, DrawUnitButtonListener
{
    /**
     * User-data tags that onButton, GetChild and setVisible use to tell children apart, so each
     * control created here gets a different value.
     */
    private final int        ID_BACKGROUND = 1;
	private final int		 ID_CLOSE_BUTTON = 2;
	private final int		 ID_TITLE_TEXT = 3;
	private final int		 ID_SOUND_BUTTON = 4;
	private final int		 ID_LANGUAGE_BUTTON = 8;
	private final int		 ID_TUTORIAL_BUTTON = 12;
	private final int		 ID_GAME_LEFT_BUTTON = 13;
	private final int		 ID_GAME_RIGHT_BUTTON = 14;
	private final int		 ID_GUIDE_BUTTON = 15;
	private final int		 ID_LANGUAGE_WIDNOW = 16;
	private final int		 ID_COUPON_WIDNOW = 17;
	private final int		 ID_FAQ = 18;
        private final int		ID_BACK_BOARD = 19;        
        private Activity                mActivity;
        private SettingWindowListener   mSettingWindowListener;
    /**
     * Game IDs handed to clickGameButton; while they hold -1 no package matches and nothing is
     * started.
     */
    private int iLeftGameID;
    private int iRightGameID;    
    
    public SettingWindow(float x, float y, float w, float h, Activity activity)
	{
		super(x, y, w, h);
		
                this.mActivity = activity;
                
		iLeftGameID = -1;
		iRightGameID = -1;
                
		// Read once here for the initial label; later changes go through updateLanguage.
		int language = GlobalData.getInstance().getLanguage();
                
		// Every other control is positioned as an offset from board_x and board_y, so moving the
		// board moves the whole layout with it.
		int board_width = 978;
		int board_height = 1450;
		int board_x = 51;
		int board_y = 246;
		DrawBoard drawBoard = new DrawBoard(board_x, board_y, board_width, board_height, 0, 255);
		drawBoard.setImage(BaseImage.ImgBox3, (0));
		AddChild(drawBoard);
                drawBoard.SetUserData(ID_BACK_BOARD);

                 // close button
		if (BaseImage.ImgButton3[5].mTexture == -1)
		{
                    BaseImage.ImgButton3[5].Load();
		}
		{
                    
                    // The size comes from the texture, which is why Load runs above whenever
                    // mTexture is still -1.
                    int button_width = (int) BaseImage.ImgButton3[5].mWidth;
                    int button_height = (int) BaseImage.ImgButton3[5].mHeight;
                    // Sits 80 px left of the board's right edge and 14 px above its top,
                    // overlapping the corner: 51 + 978 - 80 = 949 and 246 - 14 = 232.
                    int button_x = (board_x + board_width) - 80;
                    int button_y = board_y - 14;
                    DrawUnit unit = new DrawUnit(button_x, button_y, button_width, button_height);
                    unit.add(BaseImage.ImgButton3[5], 0, 255);
                    AddChild(unit);
                    unit.SetUserData(ID_CLOSE_BUTTON);

                    unit.SetDrawUnitButtonListener(this);
                    unit.setTouchDownEvent(6, 1.2f);
                    unit.setTouchChecker();
                    unit.setTouchArea(-20, -20, 40, 40);
		}
                
		// title text
                if (BaseImage.ImgText3[14].mTexture == -1)
		{
			BaseImage.ImgText3[14].Load();
		}
		{
			int image_width = (int) BaseImage.ImgText3[14].mWidth;
			int image_height = (int) BaseImage.ImgText3[14].mHeight;
			// Centres the title on the board; with a 400 px wide image, x = 51 + (978 - 400) / 2 =
			// 340.
			int image_x = board_x + (board_width - image_width) / 2;
			int image_y = board_y + 195;
			DrawUnit unit = new DrawUnit(image_x, image_y, image_width, image_height);
                        
			unit.add(BaseImage.ImgText3[14], 0, 255);
			AddChild(unit);
			unit.SetUserData(ID_TITLE_TEXT);
		}
                
		// sound button
		{
                    int button_width = 214;
                    int button_height = 208;
                    // The three top buttons share y = 246 + 470 = 716 and step 282 px apart in x
                    // (151, 433, 715), each 214 px wide.
                    int button_x = board_x + 100;
                    int button_y = board_y + 470;
                    // No button listener is attached here, and onButton has no case for this ID or
                    // the tutorial ID.
                    SettingButton btnSound = new SettingButton(button_x, button_y, button_width, button_height, 1, 1);
                    AddChild(btnSound);
                    btnSound.SetUserData(ID_SOUND_BUTTON);
                }

		// tutorial button
                {
                    int button_x = board_x + 382;
                    int button_y = board_y + 470;
                    int button_width = 214;
                    int button_height = 208;
			
                    SettingButton btnTutorial = new SettingButton(button_x, button_y, button_width, button_height, 3, 1);
                    AddChild(btnTutorial);
                    btnTutorial.SetUserData(ID_TUTORIAL_BUTTON);
                }

                // FAQ button
                {
                    int button_x = board_x + 664;
                    int button_y = board_y + 470;
                    int button_width = 214;
                    int button_height = 208;
                
                	DrawUnit unit = new DrawUnit(button_x, button_y, button_width, button_height);
                	// Placed at 0,0 because it is added inside the unit, so its position is
                	// relative to the unit rather than to the window.
                	DrawBoard drawBoard2 = new DrawBoard(0, 0, button_width, button_height, 0, 255);
                	drawBoard2.setImage(BaseImage.ImgBox3, (9));
                    unit.add(drawBoard2);
                	AddChild(unit);
                	unit.SetUserData(ID_FAQ);
                
                	unit.SetDrawUnitButtonListener(this);
                	unit.setTouchDownEvent(6, 1.2f);
                	unit.setTouchChecker();
                
                    if (BaseImage.ImgSetting[0].mTexture == -1)
                	{
                		BaseImage.ImgSetting[0].Load();
                	}
                	{
                		int image_width = (int) BaseImage.ImgSetting[0].mWidth;
                		int image_height = (int) BaseImage.ImgSetting[0].mHeight;
                		int image_x = 107;
                		int image_y = 104;
                        unit.add(BaseImage.ImgSetting[0], image_x, image_y, image_width, image_height, 48, 255);
                	}
                    
                }

                // language button
                {
                    int button_x = board_x + 144;
                    int button_y = board_y + 1091;
                    int button_width = 690;
                    int button_height = 116;
                    int font_size = 50;
                
                	DrawUnit unit = new DrawUnit(button_x, button_y, button_width, button_height);
                	DrawBoard drawBoard2 = new DrawBoard(0, 0, button_width, button_height, 0, 255);
                	drawBoard2.setImage(BaseImage.ImgBox3, (9));
                    unit.add(drawBoard2);
                	// shows the name of the current language
                	String str_lan = BaseString.loadText(language, 5, language);
                	// The returned handle is kept so updateLanguage can swap this text in place;
                	// the text is anchored at the unit's centre.
                	iLanguageID = unit.add(str_lan, button_width/2, button_height/2, 48, 0xffffff, font_size, GlobalFont.GetFont(3));
                	AddChild(unit);
                	unit.SetUserData(ID_LANGUAGE_BUTTON);
                
                	unit.SetDrawUnitButtonListener(this);
                	unit.setTouchDownEvent(6, 1.2f);
                	unit.setTouchChecker();
                }
	}
	
	// release
	@Override
	public void Release()
	{
		// References are dropped before the base release so this window no longer holds the
		// activity or its owner.
		mActivity = null;
		mSettingWindowListener = null;
		super.Release();
	}
	
	public void SetSettingWindowListener(SettingWindowListener listener)
	{
		mSettingWindowListener = listener;
	}
	
	// onButton
	@Override
	public void onButton(DrawUnit unit)
	{
		// The click sound below still plays for a null unit and for IDs that have no case.
		if (unit != null)
		{
			switch (unit.GetUserData())
			{
			case ID_CLOSE_BUTTON:
				BackKeyProcess();
				break;
			case ID_LANGUAGE_BUTTON:
				// Hides this window's own children, not the window itself; the popup callbacks
				// make them visible again.
				setVisible(false);
				makeLanguageWindow();
				break;
			case ID_GAME_LEFT_BUTTON:
				clickGameButton(iLeftGameID);
				break;
			case ID_GAME_RIGHT_BUTTON:
                            clickGameButton(iRightGameID);
                            break;
			case ID_FAQ:
                            openFAQ();
                            break;
			}
		}
                BaseSound.playSound(R.raw.menu_click);
	}
	
	private void clickGameButton(int game_id)
	{
			// Only IDs 1, 5 and 4 map to a package; any other ID leaves it null and the guard
			// below starts nothing.
			String str_package = null;
			if ( game_id == 1 )
				str_package = "com.alrevio.aceoftennis";
			else if ( game_id == 5 )
				str_package = "com.alrevio.wheel";
                        else if ( game_id == 4 )
				str_package = "com.alrevio.rope";
		
			if ( mActivity != null && str_package != null )
			{
				mActivity.startActivity(GameDefine.showPlayStoreByURL(mActivity, GameDefine.getPlayStoreURL(str_package)));
			}
	}
	
	// charge module result
	@Override
	public void OnChargeModuleResult(String orderId, String itemId, int resultcode, String resultmsg)
	{
		
	}
	
	@Override
	public void OnGetOwnedItemsResult(int resultcode, List<String> items)
	{
		Log.print("SettingPage", "OnGetOwnedItemsResult : resultcode = " + resultcode);
		// Stopped before the switch so the progress bar ends for every result code.
		StaticProgressBar.getInstance().stopProgressBar();
		// Code 0 selects one text entry and any other code selects the other; both are shown with
		// time 3000, type 0 and no listener.
		switch ( resultcode )
		{
			case 0 :
				if ( mSettingWindowListener != null )
					mSettingWindowListener.OnSttingWindowTimerBox(BaseString.loadText(GlobalData.getInstance().getLanguage(), 4, 4), 3000, 0, null);
				break;
			default:
				if ( mSettingWindowListener != null )
					mSettingWindowListener.OnSttingWindowTimerBox(BaseString.loadText(GlobalData.getInstance().getLanguage(), 4, 5), 3000, 0, null);
				break;
		}
	}
	
	private void BackKeyProcess()
	{
		if ( mSettingWindowListener != null )
			mSettingWindowListener.onSttingWindowClose(this);
	}
	
	@Override
	public int BackPress()
	{
		// Children get the back key first; only when the base returns -1 does this window ask the
		// listener to close and report 0 as handled.
		int touchret = super.BackPress();
		if ( touchret == -1 )
		{
			BackKeyProcess();
			touchret = 0;
		}
		return touchret;
	}
	
	/**
	 * Set from the value unit.add returns in the constructor and read by updateLanguage.
	 */
	private int iLanguageID = 0;
	
	public void updateLanguage()
	{
		int language = GlobalData.getInstance().getLanguage();
		
		// Relabels the existing unit rather than rebuilding it, using the handle stored in
		// iLanguageID.
		DrawUnit unit = (DrawUnit) GetChild(ID_LANGUAGE_BUTTON);
		if (unit != null)
		{
			String str = BaseString.loadText(language, 5, language);
			unit.change(iLanguageID, str);
		}
	}
	
	
	private void makeLanguageWindow()
	{
		// A popup is only created when no child with this ID is found, so repeated taps do not
		// stack windows.
		if (GetChild(ID_LANGUAGE_WIDNOW) == null)
		{
			XYWH xywh = GetScreenXYWH();
			Log.print("SettingWindow", xywh.X + ", " + xywh.Y + ", " + xywh.W + ", " + xywh.H);
			// Sized to this window's full screen width and height and drawn at depth 100 as a
			// popup child.
			LanguageWindow LanguageWindow = new LanguageWindow(0, 0, xywh.W, xywh.H);
			LanguageWindow.SetUserData(ID_LANGUAGE_WIDNOW);
			LanguageWindow.SetLanguageWindowListener(this);
			LanguageWindow.SetDrawDepth(100);
			AddPopupChild(LanguageWindow);
		}
	}
	
	
	@Override
	public void OnUpdateLanguageChange(LanguageWindow window)
	{
	    Log.print("SettingWindow", "onLanguageChanged");
		// Shows and relabels the panel and releases the popup before notifying the owner, so the
		// owner is called with the new label already in place.
		setVisible(true);
		updateLanguage();
		if (window != null)
			window.Release();

                if (mSettingWindowListener != null)
			mSettingWindowListener.onLanguageChanged();
	}

	@Override
	public void OnLanguageWindowClose(LanguageWindow window) {
            // Closing without a change restores visibility and releases the popup, but the owner
            // is not notified.
            setVisible(true);
            if (window != null)
                window.Release();
	}
	
	    public void openFAQ() {
        String url = "http://static.game-studio.example/beatpiano/faq.php?";
        // The query string is built from the user ID, device model, OS type, OS release and game
        // version, in that order.
        url += "id=" + AvocadoProc.getUserID();
        String str_device = Build.MODEL;
        url += "&device=" + str_device;
        url += "&osType=Android";
        String str_osVersion = Build.VERSION.RELEASE;
        url += "&osVersion=" + str_osVersion;
        // The cast assumes the activity passed to the constructor is a MainActivity.
        MainActivity mMainActivity = (MainActivity) mActivity;
        url += "&gameVersion=" + mMainActivity.getVersion();

        Log.print("GameStudio SettingWindow", "openFAQ() url = " + url);
        Uri uri = Uri.parse(url);
        // ACTION_VIEW leaves it to the system to pick an app that can open the link.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(intent);
    }
    
    /**
     * Toggles each known child only if it exists; popup children such as the language window are
     * not touched.
     */
    public void setVisible(boolean visible) {
        if (GetChild(ID_BACK_BOARD) != null) {
			GetChild(ID_BACK_BOARD).SetVisible(visible);
		}
		if (GetChild(ID_CLOSE_BUTTON) != null) {
			GetChild(ID_CLOSE_BUTTON).SetVisible(visible);
		}
		if (GetChild(ID_TITLE_TEXT) != null) {
			GetChild(ID_TITLE_TEXT).SetVisible(visible);
		}
		if (GetChild(ID_SOUND_BUTTON) != null) {
			GetChild(ID_SOUND_BUTTON).SetVisible(visible);
		}
		if (GetChild(ID_LANGUAGE_BUTTON) != null) {
			GetChild(ID_LANGUAGE_BUTTON).SetVisible(visible);
		}
		if (GetChild(ID_TUTORIAL_BUTTON) != null) {
			GetChild(ID_TUTORIAL_BUTTON).SetVisible(visible);
		}
		if (GetChild(ID_GUIDE_BUTTON) != null) {
			GetChild(ID_GUIDE_BUTTON).SetVisible(visible);
		}
		if (GetChild(ID_FAQ) != null) {
			GetChild(ID_FAQ).SetVisible(visible);
		}
    }
}
