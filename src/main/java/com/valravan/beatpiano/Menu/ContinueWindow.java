/*
 * Continue prompt shown over the game: a dimmed background, plus a board holding the continue
 * text, a close button and a button that plays ad 4 through GameAdHandler. The close button, a
 * back press that the base leaves at -1, and the ID_AUTO_TIMER timer all send game event 1 to the
 * GameHandlerListener. When the ad reports result 1, or at once when StaticTools.isConnected is
 * false, the board's children are released and game event 4 is sent. Step re-applies the button
 * touch setup once after frame 20. Release unregisters the window from ad slot 4.
 */
package com.valravan.beatpiano.Menu;

import android.app.Activity;

import com.valravan.beatpiano.Admob.AdmobListener;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.GameAdHandler;
import com.valravan.beatpiano.GameHandlerListener;
import com.valravan.beatpiano.R;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseSound;
import com.solmerex.base.Timer;
import com.solmerex.base.TimerListener;
import com.alrevio.common.EventObject;
import com.alrevio.common.Log;
import com.alrevio.common.StaticTools;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;

public class ContinueWindow extends EventObject implements AdmobListener, TimerListener, DrawUnitButtonListener {
    private final int                       ID_BACKGROUND               = 1;
    private final int                       ID_TEXT                     = 2;
    private final int                       ID_CLOSE_BUTTON             = 3;
    private final int                       ID_TICKET_BUTTON            = 5;
    private final int                       ID_TICKET                   = 6;
    private final int                       ID_TICKET_EVENT             = 7;
    private final int                       ID_BOARD_TOP                = 8;
    private final int                       ID_BOARD_BOTTOM             = 9;
    private final int                       ID_FREE                     = 10;
    private final int                       ID_GET_FREE_TICKETS         = 11;
    private final int                       ID_AUTO_TIMER               = 13;
    private final int                       ID_TEXT_WINDOW              = 14;
    private final int                       ID_AUTOTIME_WINDOW          = 23;
    private final int                       ID_TUTORIAL_BOARD           = 24;
    private final int                       ID_BACK_BOARD               = 25;

    private Activity                        mActivity;
    private RewardData                      mRewardData;
    private GameHandlerListener             mGameHandlerListener;
    /**
     * Set once the one-time button setup in setButtonTouchable has run.
     */
    private boolean                         bSetTouchable;

    private GameAdHandler                   mGameAdHandler;
    /**
     * Guards clickTicketButton so a second ad request is not started while one is being started.
     */
    private boolean                         bTicketClick;

    private int                             iModeType;

    public ContinueWindow(float x, float y, float w, float h, int ad_ticketcount, Activity activity)
    {
        super(x, y, w, h);

        mActivity               = activity;

        bTicketClick = false;
        // Held so Release can clear this window's registration on ad slot 4.
        mGameAdHandler = GameAdHandler.getInstance();

        GlobalData mGlobalData = GlobalData.getInstance();
        iModeType               = mGlobalData.getSelectModeType();

        bSetTouchable = false;


        // Background
        final int back_alpha = 0xCC;
        Background background = new Background(0.0f, 0.0f, w, h, 0, back_alpha, true);
        AddChild(background);
        background.SetUserData(ID_BACKGROUND);

        // continue bottom box
        final int board_w = 978;
        final int board_h = 582;
        // Same 978x582 board placement as the other windows, with the bottom edge at 1210.
        final int board_x = (int) (w - board_w) / 2;
        final int board_y = 628;
        DrawBoard bottom = new DrawBoard(board_x, board_y, board_w, board_h, 0, 0xFF);
        bottom.setImage(BaseImage.ImgBox3, 0);
        AddChild(bottom);
        bottom.SetUserData(ID_BACK_BOARD);

        // Exit button
        if(BaseImage.ImgButton3[5].mTexture == -1)
            BaseImage.ImgButton3[5].Load();

        int button_w = (int) BaseImage.ImgButton3[5].mWidth;
        int button_h = (int) BaseImage.ImgButton3[5].mHeight;
        // The close icon sits 80 px inside the board's right edge and 14 px above its top.
        int button_x = board_x + board_w - 80;
        int button_y = board_y - 14;
        DrawUnit close_button = new DrawUnit(button_x, button_y, button_w, button_h);
        close_button.add(BaseImage.ImgButton3[5], 0, 0xFF);
        AddChild(close_button);
        close_button.SetUserData(ID_CLOSE_BUTTON);
        close_button.SetDrawUnitButtonListener(this);
        close_button.setTouchDownEvent(6, 1.2f);
        close_button.setTouchChecker();
        close_button.setTouchArea(-20, -20, 40, 40);

        // continue text
        if(BaseImage.ImgText3[0].mTexture == -1)
            BaseImage.ImgText3[0].Load();

        int img_w = (int) BaseImage.ImgText3[0].mWidth;
        int img_h = (int) BaseImage.ImgText3[0].mHeight;
        // Centers the text image horizontally inside the board, 75 px below its top.
        int img_x = board_x + (board_w - img_w) / 2;
        int img_y = board_y + 75;
        DrawUnit continue_text = new DrawUnit(img_x, img_y, img_w, img_h);
        continue_text.add(BaseImage.ImgText3[0], 0, 0xFF);
        AddChild(continue_text);
        continue_text.SetUserData(ID_TEXT);

        // Onemore button
        int btn_w = 700;
        int btn_h = 132;
        // The 700x132 ticket button is centered on screen and starts 376 px below the board top,
        // e.g. y 1004 for board_y 628.
        int btn_x = ((int) w - btn_w) / 2;
        int btn_y = board_y + 376;

        if(BaseImage.ImgText3[1].mTexture == -1)
            BaseImage.ImgText3[1].Load();

        img_w = (int) BaseImage.ImgText3[1].mWidth;
        img_h = (int) BaseImage.ImgText3[1].mHeight;

        DrawUnit btn = new DrawUnit(btn_x, btn_y, btn_w, btn_h);
        DrawBoard blue_board = new DrawBoard(0.0f, 0.0f, btn_w, btn_h, 0, 0xFF);
        blue_board.setImage(BaseImage.ImgBox3, 9);
        btn.add(blue_board);

        // 350 and 66 are half of the 700x132 button, which places the text at the unit's centre.
        btn.add(BaseImage.ImgText3[1], 350, 66, img_w, img_h, 48, 0xFF);

        btn.SetUserData(ID_TICKET_BUTTON);
        btn.SetDrawUnitButtonListener(this);
        btn.setTouchDownEvent(6, 1.2f);
        btn.setTouchChecker();
        AddChild(btn);
    }

    public void Release()
    {
        mActivity = null;
        mGameHandlerListener = null;
        if(mGameAdHandler != null) {
            // Removes this window as listener for ad 4, so the ad handler stops calling back into
            // it.
            mGameAdHandler.SetAdmobListener(4, null);
            mGameAdHandler = null;
        }

        if(mRewardData != null) {
            mRewardData.release();
            mRewardData = null;
        }

        super.Release();
    }

    public void SetGameHandlerListener(GameHandlerListener listener)
    {
        mGameHandlerListener = listener;
    }

    public synchronized int Step()
    {
        // Runs on every frame; after the first time it has done its work, it does nothing.
        setButtonTouchable();
        return super.Step();
    }

    private void setButtonTouchable()
    {
        // GetFrame() must pass 20 before the buttons get their listener and touch setup again;
        // bSetTouchable makes this happen only once.
        if(bSetTouchable == false && GetFrame() > 20)
        {
            bSetTouchable = true;

            DrawUnit end_button = (DrawUnit) GetChild(ID_CLOSE_BUTTON);
            if(end_button != null) {
                end_button.SetDrawUnitButtonListener(this);
                end_button.setTouchDownEvent(6, 1.2f);
                end_button.setTouchChecker();
            }

            DrawUnit onemore_button = (DrawUnit) GetChild(ID_TICKET_BUTTON);
            if(onemore_button != null) {
                onemore_button.SetDrawUnitButtonListener(this);
                onemore_button.setTouchDownEvent(6, 1.2f);
                onemore_button.setTouchChecker();
            }
        }
    }

    private void clickEndButton()
    {
        // Reports event 1 to the game listener; with no listener set, the press has no effect.
        if(mGameHandlerListener != null)
            mGameHandlerListener.OnGameEvent(this, 1);
    }

    private void clickTicketButton()
    {
        // bTicketClick turns true before the ad request. Online it is cleared right after
        // showAdmob returns; offline it stays true, so later taps are ignored.
        if(bTicketClick == false)
        {
            bTicketClick = true;

            // With no connection, no ad is shown and the ad result path runs directly with result
            // 1, so continuing still works offline.
            if(StaticTools.isConnected(mActivity)) {
                GameAdHandler mGameAdHandler = GameAdHandler.getInstance();
                if(mGameAdHandler != null) {
                    // The listener is set before showAdmob, so onShowAd and onFinishAd for ad 4
                    // reach this window.
                    mGameAdHandler.SetAdmobListener(4, this);
                    mGameAdHandler.showAdmob(4);
                }
                bTicketClick = false;
            } else {
                onFinishAd(4, 1);
            }
        }
    }

    public void onButton(DrawUnit unit)
    {
        if(unit != null) {
            // The click sound plays for every non-null unit, before the ID is checked.
            BaseSound.playSound(R.raw.menu_click);
            switch (unit.GetUserData()) {
                case ID_CLOSE_BUTTON:
                    clickEndButton();
                    break;

                case ID_TICKET_BUTTON:
                    clickTicketButton();
                    break;
            }
        }
    }

    @Override
    public void onTimer(Timer timer, int timerid)
    {
        switch (timerid)
        {
            case ID_AUTO_TIMER:
                clickEndButton();
                break;
        }
    }

    public void onFinishAd(int ad_id, int result)
    {
        Log.print("ADTEST", "onFinishAd() ad_id = " + ad_id + ", result = " + result);

        // Only result 1 continues; any other result leaves the window as it is. ad_id is not
        // checked here.
        if(result == 1)
        {
            // Each child is looked up and released only if present; IDs with no child in this
            // window return null and are skipped.
            if(GetChild(ID_TEXT) != null)
                GetChild(ID_TEXT).Release();

            if (GetChild(ID_CLOSE_BUTTON) != null)
                GetChild(ID_CLOSE_BUTTON).Release();

            if (GetChild(ID_TICKET_BUTTON) != null)
                GetChild(ID_TICKET_BUTTON).Release();

            if (GetChild(ID_TICKET) != null)
                GetChild(ID_TICKET).Release();

            if (GetChild(ID_BOARD_TOP) != null)
                GetChild(ID_BOARD_TOP).Release();

            if (GetChild(ID_BOARD_BOTTOM) != null)
                GetChild(ID_BOARD_BOTTOM).Release();

            if (GetChild(ID_FREE) != null)
                GetChild(ID_FREE).Release();

            if (GetChild(ID_GET_FREE_TICKETS) != null)
                GetChild(ID_GET_FREE_TICKETS).Release();

            // Event 4 goes to the game listener after the board's contents have been released.
            if (mGameHandlerListener != null)
                mGameHandlerListener.OnGameEvent(this, 4);
        }
    }

    @Override
    public void onShowAd(int ad_id) {

        Log.print("ContinuWindow", "onShowAd() : " + ad_id);
        // Showing ad 4 marks the interstitial as shown and resets its percent to 0 in GlobalData.
        if(ad_id == 4)
        {
            GlobalData gd = GlobalData.getInstance();
            gd.setInterstitialShowed(true);
            gd.setInterstitialPercent(0);
        }
    }

    @Override
    public int BackPress()
    {
        int touchret = super.BackPress();
        if(touchret == -1)
        {
            // A back press acts like the close button, and 0 is reported.
            clickEndButton();
            touchret = 0;
        }

        return touchret;
    }
}
