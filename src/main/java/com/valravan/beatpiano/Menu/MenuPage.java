/*
 * Builds and runs the main menu screen: a title image that slides in, a centered play button, a
 * row of four round buttons, a version line on first launch, and a free-gift button with a daily
 * cooldown. Step runs once per frame and drives the title animation, the free-gift button state
 * and a deferred gift claim. onButton sends taps to the page handler by each child's user-data ID.
 * A gift claim opens a reward popup and hides the menu. onRewardEventFinish then updates and saves
 * the gift counters in GlobalData and shows the menu again.
 */
package com.valravan.beatpiano.Menu;

import android.app.Activity;

import com.valravan.beatpiano.Analytics.AnalyticsHandler;
import com.valravan.beatpiano.Data.DataStoreHandler;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.GameDefine;
import com.valravan.beatpiano.Main.MainActivity;
import com.valravan.beatpiano.PageHandler;
import com.valravan.beatpiano.PageHandlerListener;
import com.valravan.beatpiano.R;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseSound;
import com.valravan.beatpiano.Resource.BaseString;
import com.solmerex.base.Timer;
import com.solmerex.base.TimerListener;
import com.solmerex.base.XYWH;
import com.alrevio.common.EventObject;
import com.alrevio.common.Log;
import com.alrevio.common.StaticProgressBar;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.tabblockgame.globaldata.GlobalFont;

public class MenuPage extends EventObject implements RewardEventPageListener, TimerListener, DrawUnitButtonListener{

    /**
     * Each child unit gets one of these IDs as its user data. GetChild looks children up by it,
     * and onButton and onRewardEventFinish switch on it, so IDs must stay distinct.
     */
    private final int ID_TITLE = 1;

    private final int ID_PLAY_SINGLE_BUTTON = 7;
    private final int ID_PLAY_PVP_BUTTON = 8;
    private final int ID_SHOP_BUTTON = 9;
    private final int ID_STAR_BUTTON = 10;
    private final int ID_LIKE_BUTTON = 11;
    private final int ID_RANKING_BUTTON = 13;

    private final int ID_VERSION_STRING = 14;

    private final int ID_FREEGIFT_BUTTON = 16;
    private final int ID_FREEGIFT_EVENT_WINDOW = 17;

    private final int ID_AUTO_TIMER = 19;
    private final int ID_AUTOTIME_WINDOW = 20;

    private final int ID_GACHA_BUTTON = 22;

    private Activity mActivity;

    /**
     * While false, stepTitleText runs its frame-timed intro checks on every Step.
     */
    private boolean bTitleEventEnd;
    /**
     * False while a popup covers the menu. stepFreeGiftButton then does nothing, so the gift
     * button is not rebuilt under the popup.
     */
    private boolean bVisibleMenu;

    private PageHandlerListener mPageHandlerListener;

    /**
     * Cached copy of the free-gift count in GlobalData. It is decremented when a gift is claimed
     * and written back.
     */
    private int iFreeGiftCount;
    /**
     * Milliseconds left until the next gift (stored show time minus now). A value of zero or less
     * means a gift is available. It starts at 0, so the first build shows the active button until
     * the first Step recomputes it.
     */
    private long lFreeGiftShowTime;
    /**
     * Records which variant of the gift button was last built, so stepFreeGiftButton can tell when
     * the cooldown state has flipped and a rebuild is needed.
     */
    private boolean bFreeGiftButtonActive;
    private boolean bFreeGiftPressed;
    /**
     * Reward list for the open gift popup. This page creates it and releases it in Release.
     */
    private RewardData mRewardData;

    /**
     * Set when the gift button is tapped while a cloud snapshot is still loading.
     * stepWaitCloudSnapshotLoading polls it and completes the claim later.
     */
    private boolean bWaitCloudSnapshotLoading;

    /**
     * Handle of the countdown number drawn under the inactive gift button. Zero means nothing has
     * been added yet.
     */
    private int iFreeGiftTimeID;

    /**
     * Children are created in order: play button, the four round buttons, the optional version
     * text, the title, and last the free-gift button.
     */
    public MenuPage(float x, float y, float w, float h, Activity activity){
        super(x, y, w, h);

        mActivity = activity;

        bTitleEventEnd = false;
        bVisibleMenu = true;

        GlobalData gd = GlobalData.getInstance();
        iFreeGiftCount = gd.getFreeGiftCount();

        Log.print("MenuPage", "iFreeGiftCount = " + iFreeGiftCount);

        int button_w = 280;
        int button_group_y = (int)((h-button_w)/2.0f)-100;

        int button_x, button_y, button_w1, button_h, button_gap, icon_index, icon_w, icon_h;

        // A texture of -1 means the image is not loaded yet. It is loaded on demand before its
        // width and height are read for layout.
        if(BaseImage.ImgButton3[4].mTexture==-1){
            BaseImage.ImgButton3[4].Load();
        }
        button_w1 = (int)BaseImage.ImgButton3[4].mWidth;
        button_h = (int)BaseImage.ImgButton3[4].mHeight;
        button_y = 830;
        // Centers the play button horizontally: x = (w - image width) / 2.
        button_x = (int)((w-button_w1)/2.0f);
        DrawUnit play_single_button = new DrawUnit(button_x, button_y, button_w1, button_h);
        play_single_button.add(BaseImage.ImgButton3[4], 0, 255);
        AddChild(play_single_button);
        play_single_button.SetUserData(ID_PLAY_SINGLE_BUTTON);
        play_single_button.SetDrawUnitButtonListener(this);
        play_single_button.startEvent(7, 1.2f);
        play_single_button.setEventFrame(20);
        play_single_button.setTouchChecker();
        play_single_button.setTouchArea(-300, -300, 300, 100);

        int real_w = 203;

        button_x = 80;
        button_w = GameDefine.getCircleButtonWidth(real_w);
        button_h = button_w;
        // Four slots of real width 203 give 812, plus an 80 margin on each side gives 972. The
        // rest of the width is split into three gaps; for example w = 1080 gives a gap of 36.
        button_gap = (int)((w-972)/3.0f);
        // Places the row 515 units above the bottom edge.
        button_y = (int)(h - 365.0f - 150);

        // center the scaled circle button inside its real width
        button_x += (real_w-button_w)/2;

        // Each round button is drawn with its icon centered at half its width and height.
        icon_index = 9;
        if(BaseImage.ImgIcon3[icon_index].mTexture==-1) {
            BaseImage.ImgIcon3[icon_index].Load();
        }
        icon_w = (int)BaseImage.ImgIcon3[icon_index].mWidth;
        icon_h = (int)BaseImage.ImgIcon3[icon_index].mHeight;

        DrawUnit pvp_button = new DrawUnit(button_x, button_y, button_w, button_w);
        pvp_button.add(new CircleButtonEvent(pvp_button));
        pvp_button.add(BaseImage.ImgIcon3[icon_index], button_w / 2, button_h / 2, icon_w, icon_h, 48, 255);
        AddChild(pvp_button);
        pvp_button.SetUserData(ID_PLAY_PVP_BUTTON);
        pvp_button.SetDrawUnitButtonListener(this);
        pvp_button.setTouchDownEvent(6, 1.2f);
        pvp_button.setTouchChecker();

        // Steps by button_w + (real_w - button_w), which equals real_w, plus the gap. Each scaled
        // button stays centered in its own 203-wide slot because the first offset carries over.
        button_x += button_w + button_gap + (real_w-button_w);

        icon_index = 10;
        if(BaseImage.ImgIcon3[icon_index].mTexture==-1) {
            BaseImage.ImgIcon3[icon_index].Load();
        }
        icon_w = (int)BaseImage.ImgIcon3[icon_index].mWidth;
        icon_h = (int)BaseImage.ImgIcon3[icon_index].mHeight;

        DrawUnit shop_button = new DrawUnit(button_x, button_y, button_w, button_w);
        shop_button.add(new CircleButtonEvent(shop_button));
        shop_button.add(BaseImage.ImgIcon3[icon_index], button_w/2+3, button_h / 2, icon_w, icon_h, 48, 255);
        AddChild(shop_button);
        shop_button.SetUserData(ID_SHOP_BUTTON);
        shop_button.SetDrawUnitButtonListener(this);
        shop_button.setTouchDownEvent(6, 1.2f);
        shop_button.setTouchChecker();

        button_x += button_w + button_gap + (real_w-button_w);

        icon_index = 4;
        if(BaseImage.ImgIcon3[icon_index].mTexture==-1) {
            BaseImage.ImgIcon3[icon_index].Load();
        }
        icon_w = (int)BaseImage.ImgIcon3[icon_index].mWidth;
        icon_h = (int)BaseImage.ImgIcon3[icon_index].mHeight;

        DrawUnit gacha_button = new DrawUnit(button_x, button_y, button_w, button_w);
        gacha_button.add(new CircleButtonEvent(gacha_button));
        gacha_button.add(BaseImage.ImgIcon3[icon_index], button_w / 2, button_h / 2, icon_w, icon_h, 48, 255);
        AddChild(gacha_button);
        gacha_button.SetUserData(ID_GACHA_BUTTON);
        gacha_button.SetDrawUnitButtonListener(this);
        gacha_button.setTouchDownEvent(6, 1.2f);
        gacha_button.setTouchChecker();

        button_x += button_w + button_gap + (real_w-button_w);

        icon_index = 5;
        if(BaseImage.ImgIcon3[icon_index].mTexture==-1) {
            BaseImage.ImgIcon3[icon_index].Load();
        }
        icon_w = (int)BaseImage.ImgIcon3[icon_index].mWidth;
        icon_h = (int)BaseImage.ImgIcon3[icon_index].mHeight;

        DrawUnit leaderboard_button = new DrawUnit(button_x, button_y, button_w, button_w);
        leaderboard_button.add(new CircleButtonEvent(leaderboard_button));
        leaderboard_button.add(BaseImage.ImgIcon3[icon_index], button_w/2, button_h / 2, icon_w, icon_h, 48, 255);
        AddChild(leaderboard_button);
        leaderboard_button.SetUserData(ID_RANKING_BUTTON);
        leaderboard_button.SetDrawUnitButtonListener(this);
        leaderboard_button.setTouchDownEvent(6, 1.2f);
        leaderboard_button.setTouchChecker();

        // The version text appears only while the recorded play count is zero.
        if(GlobalData.getInstance().getGamePlayCount()==0){
            int version_h = 80;
            DrawUnit version = new DrawUnit(0.0f, (int)h-version_h, (int)w, version_h);
            version.add(MainActivity.getVersion(), 0, 0, (int)w, version_h, 17, 16777215, 50, GlobalFont.GetFont(3));
            AddChild(version);
            version.SetUserData(ID_VERSION_STRING);
        }

        // The title is built above the top edge and stepTitleText slides it down.
        makeTitleText(w, h);

        makeFreeGiftButton();
    }

    /**
     * Drops the activity and listener references and frees the reward data before the base
     * release.
     */
    public void Release(){
        mActivity = null;

        mPageHandlerListener = null;

        if(mRewardData!=null){
            mRewardData.release();
            mRewardData = null;
        }

        super.Release();
    }

    public void SetPageHandlerListener(PageHandlerListener listener){
        mPageHandlerListener = listener;
    }

    public void updateLanguage(){
    }

    /**
     * Starts the title at y = -300, off-screen above the top, centered horizontally. Its final
     * position is set by stepTitleText.
     */
    private void makeTitleText(float w, float h){
        int title_w, title_h, title_x, title_y;

        if(BaseImage.ImgMainMenu3[0].mTexture == -1){
            BaseImage.ImgMainMenu3[0].Load();
        }
        title_w = (int)BaseImage.ImgMainMenu3[0].mWidth;
        title_h = (int)BaseImage.ImgMainMenu3[0].mHeight;
        title_y = -300;
        title_x = (int)((w-title_w)/2.0f);

        DrawUnit title = new DrawUnit(title_x, title_y, title_w, title_h);
        title.add(BaseImage.ImgMainMenu3[0], 0, 255);
        AddChild(title);
        title.SetUserData(ID_TITLE);
    }

    /**
     * Uses the page's frame counter as a timeline. On frame 4 it starts event 2 on the title,
     * moving it from y -300 to 350. On frame 8 it plays the title sound.
     */
    public void stepTitleText(){
        int title_y1, title_y2, gap_frame;
        DrawUnit title;
        if(!bTitleEventEnd) {
            GetScreenXYWHi();

            title_y1 = 350;
            title_y2 = -300;
            gap_frame = 4;

            if(GetFrame()==gap_frame){
                title = (DrawUnit)GetChild(ID_TITLE);
                if(title!=null){
                    title.startEvent(2, title_y2, title_y1);
                }
            }else if(GetFrame()==8){
                BaseSound.playSound(R.raw.menu_title);
            }
        }
    }

    /**
     * Rebuilds the gift button from scratch, first removing any old one, so it can be called again
     * whenever the cooldown state changes.
     */
    private void makeFreeGiftButton(){
        XYWH xywh = GetScreenXYWH();

        releaseFreeGiftButton();

        GlobalData gd = GlobalData.getInstance();

        // When no cooldown is running, the button is active. A stored count of 0 is refilled to 1
        // so that one gift can be claimed.
        if(lFreeGiftShowTime<=0){
            bFreeGiftButtonActive = true;
            if(gd.getFreeGiftCount()==0){
                gd.setFreeGiftCount(1);
                iFreeGiftCount = gd.getFreeGiftCount();
            }
        }else{
            bFreeGiftButtonActive = false;
        }

        Log.print("MenuPage", "makeFreeGiftButton() iFreeGiftCount = " + iFreeGiftCount);

        int button_real_w = 160;
        int button_w = GameDefine.getCircleButtonWidth(button_real_w);
        int button_h = button_w;
        // y = 1147 plus half the difference between the 160 slot and the scaled width, so the
        // scaled button is centered in that slot. x centers it across the screen.
        int button_y = 1147+(button_real_w-button_w)/2;
        int button_x = (int)(xywh.W-button_w)/2;

        int icon_index = 8;
        if(BaseImage.ImgIcon3[icon_index].mTexture==-1) {
            BaseImage.ImgIcon3[icon_index].Load();
        }
        int icon_w = (int)BaseImage.ImgIcon3[icon_index].mWidth;
        int icon_h = (int)BaseImage.ImgIcon3[icon_index].mHeight;

        // The inactive button is drawn at half alpha and gets the extra ImgButton3[0] image. It
        // has no button listener, so taps on it are not routed to onButton.
        int alpha = 255;
        if(!bFreeGiftButtonActive){
            alpha = 127;
        }

        DrawUnit freegift_button = new DrawUnit(button_x, button_y, button_w, button_w);
        freegift_button.add(BaseImage.ImgIcon3[icon_index], button_w/2, button_h / 2, icon_w, icon_h, 48, alpha);
        AddChild(freegift_button);
        freegift_button.SetUserData(ID_FREEGIFT_BUTTON);
        if(bFreeGiftButtonActive){
            freegift_button.add(new CircleButtonEvent(freegift_button));
            freegift_button.SetDrawUnitButtonListener(this);
            freegift_button.setTouchDownEvent(6, 1.2f);
            freegift_button.setTouchChecker();
        }else{
            freegift_button.add(BaseImage.ImgButton3[0], 0, alpha);
        }

        // The "FREE" label sits 10 units below the button, and only when at least one gift is
        // left.
        int str_y = button_w+10;
        if(bFreeGiftButtonActive) {
            if(iFreeGiftCount>=1) {
                freegift_button.add("FREE", 0, str_y, button_w, 100, 17, 16777215, 50, GlobalFont.GetFont(2));
            }
            freegift_button.SetDrawUnitButtonListener(this);
            freegift_button.setTouchDownEvent(6, 1.2f);
            freegift_button.setTouchChecker();
        }
    }

    /**
     * Looks up the gift button by ID and does nothing if there is none.
     */
    private void releaseFreeGiftButton(){
        DrawUnit get_coin_button = (DrawUnit)GetChild(ID_FREEGIFT_BUTTON);
        if(get_coin_button!=null){
            get_coin_button.Release();
        }
    }

    /**
     * Example: a stored time of now + 3,600,000 gives 3,600,000 ms left. A stored time in the past
     * gives a negative value, which means available.
     */
    private void setFreeGiftShowTime(){
        lFreeGiftShowTime = GlobalData.getInstance().getFreeGiftShowTime()-System.currentTimeMillis();
    }

    /**
     * Runs every Step while the menu is visible. It recomputes the remaining time and rebuilds the
     * button when an active button meets a running cooldown, or an inactive button meets an
     * expired one.
     */
    private void stepFreeGiftButton(){

        if(bVisibleMenu) {

            setFreeGiftShowTime();

            if ((lFreeGiftShowTime <= 0 && !bFreeGiftButtonActive) ||
                    ((lFreeGiftShowTime > 0 && bFreeGiftButtonActive))) {
                makeFreeGiftButton();
            }

            DrawUnit unit = (DrawUnit) GetChild(ID_FREEGIFT_BUTTON);
            // While cooldown runs, the previous countdown item is deleted and a new one is added
            // with the current remaining milliseconds. It is centered 15 units below the button,
            // so the number updates each frame.
            if (unit != null && !bFreeGiftButtonActive) {
                //show time
                if (iFreeGiftTimeID != 0) {
                    unit.delete(iFreeGiftTimeID);
                }
                if (lFreeGiftShowTime > 0) {
                    int x = (int) unit.GetXYWH().HalfW;
                    int y = (int) unit.GetXYWH().H + 15;
                    iFreeGiftTimeID = unit.add(9, lFreeGiftShowTime, BaseImage.ImgNumberTime, BaseImage.ImgNumberTime[10], null, 0, x, y, 17, 100, 0, 0, 0, null);
                }
            }
        }
    }

    /**
     * Shows a full-screen popup at draw depth 100 with text entry str_index from string group 4 in
     * the current language.
     */
    private void makeAutoTimeWindow(int str_index){
        XYWH xywh = GetScreenXYWH();

        String str = BaseString.loadText(GlobalData.getInstance().getLanguage(), 4, str_index);
        AutoTimeWindow sw = new AutoTimeWindow(0, 0, xywh.W, xywh.H, mActivity, str);
        AddPopupChild(sw);
        sw.SetUserData(ID_AUTOTIME_WINDOW);
        sw.SetDrawDepth(100.0f);
    }

    /**
     * The gift is granted only when both automatic date/time and automatic time zone report
     * enabled. Otherwise a notice window (text 14 or 15) opens and nothing changes.
     */
    private void receiveFreeGift(){
        if(!AutoTimeHandler.isAutoTimeEnabled(mActivity)){
            makeAutoTimeWindow(14);
        }else if(!AutoTimeHandler.isAutoTimeZoneEnabled(mActivity)){
            makeAutoTimeWindow(15);
        } else{
            bFreeGiftPressed = true;
            releaseFreeGiftButton();

            GlobalData gd = GlobalData.getInstance();

            // Builds a one-entry reward of type 4, id 0, count 1000, and shows it in a
            // RewardEventPage that reports back through onRewardEventFinish.
            mRewardData = new RewardData();

            int count = 1;

            mRewardData.alloc(count);

            int reward_id = 0;
            int reward_type = 4;

            long freegift_receive_count = gd.getFreeGiftReceiveCount();

            int reward_count = 1000;

            mRewardData.set(3, reward_type, reward_id, reward_count);

            XYWH xywh = GetScreenXYWH();

            RewardEventPage cw = new RewardEventPage(0, 0, xywh.W, xywh.H, mRewardData, this);
            cw.SetUserData(ID_FREEGIFT_EVENT_WINDOW);
            AddPopupChild(cw);
            cw.SetRewardEventPageListener(this);
            cw.SetDrawDepth(100.0f);

            if (mPageHandlerListener != null) {
                mPageHandlerListener.onTopMenuButtonVisible(false);
            }

            AnalyticsHandler.sendFreeGiftReceive();

            // Hiding the menu also stops stepFreeGiftButton, so the removed gift button stays gone
            // until the popup finishes.
            setVisibleMenu(false);
        }
    }

    /**
     * Called when a reward popup closes. For the gift window it writes the decremented count, adds
     * one to the received total, and rebuilds the button. It saves the data store, releases the
     * popup, and shows the menu and top buttons again, even for a null object.
     */
    public void onRewardEventFinish(RewardEventPage object){

        if(object!=null){

            GlobalData gd = GlobalData.getInstance();

            switch(object.GetUserData()){
                case ID_FREEGIFT_EVENT_WINDOW: {
                    iFreeGiftCount--;

                    // next free gift available after one day
                    if (iFreeGiftCount <= 0) {
                        gd.setFreeGiftShowTime(System.currentTimeMillis() + 24 * 3600 * 1000);
                    }

                    gd.setFreeGiftCount(iFreeGiftCount);

                    gd.addFreeGiftReceiveCount(1);

                    Log.print("MenuPage", "onEventFinish() iFreeGiftCount = " + iFreeGiftCount);

                    // The button is rebuilt from lFreeGiftShowTime as last computed in Step. The
                    // next Step recomputes it and rebuilds again if the new show time has started
                    // a cooldown.
                    makeFreeGiftButton();
                }
                break;
            }

            DataStoreHandler.getInstance().save(null);

            if(object!=null){
                object.Release();
            }
        }

        setVisibleMenu(true);

        if(mPageHandlerListener!=null){
            mPageHandlerListener.onTopMenuButtonVisible(true);
        }
    }

    /**
     * Forwards ticket-bar events from the reward popup to the page handler, if one is set.
     */
    public void OnRewardEventTicketBar(int event){
        if(mPageHandlerListener!=null){
            mPageHandlerListener.OnTicketBar(event);
        }
    }

    /**
     * Forwards coin/diamond bar visibility from the reward popup to the page handler, if one is
     * set.
     */
    public void OnRewardEventCoinDiamondBarVisible(boolean visible){
        if(mPageHandlerListener!=null){
            mPageHandlerListener.OnCoinDiamondBarVisible(visible);
        }
    }

    /**
     * Runs the menu's own per-frame logic (title, gift button, deferred claim) before the base
     * Step.
     */
    public synchronized int Step(){
        stepTitleText();
        stepFreeGiftButton();

        stepWaitCloudSnapshotLoading();

        return super.Step();
    }

    /**
     * Every routed tap plays the click sound first, then acts by the unit's user data. Most
     * branches hand a page event code to the listener and do nothing if none is set.
     */
    public void onButton(DrawUnit unit){
        if(unit!=null){
            BaseSound.playSound(R.raw.menu_click);
            switch(unit.GetUserData()) {
                case ID_FREEGIFT_BUTTON: {
                    // While a cloud snapshot loads, the claim is deferred behind a progress bar
                    // instead of reading gift data now.
                    if (PageHandler.isCloudSnapshotLoading()) {
                        StaticProgressBar.getInstance().startProgressBar();
                        bWaitCloudSnapshotLoading = true;
                    } else {
                        receiveFreeGift();
                    }
                }
                break;
                case ID_PLAY_SINGLE_BUTTON: {
                    if (mPageHandlerListener != null) {
                        mPageHandlerListener.OnPageEvent(this, 107);
                    }

                    // Reports whether a free gift was available when play was chosen.
                    AnalyticsHandler.sendFreeGiftPass(bFreeGiftButtonActive);
                }
                break;
                case ID_PLAY_PVP_BUTTON: {
                    if (mPageHandlerListener != null) {
                        mPageHandlerListener.OnPageEvent(this, 104);
                    }

                    // Hides the menu after requesting the PvP page.
                    setVisibleMenu(false);
                }
                break;
                case ID_SHOP_BUTTON: {
                    if (mPageHandlerListener != null) {
                        mPageHandlerListener.OnPageEvent(this, 151);
                    }
                }
                break;
                case ID_RANKING_BUTTON: {
                    if (mPageHandlerListener != null) {
                        mPageHandlerListener.OnPageEvent(this, 112);
                    }
                }
                break;
                case ID_LIKE_BUTTON: {
                    if(mActivity!=null){
                        mActivity.startActivity(GameDefine.openFacebook());
                    }
                }
                break;
                case ID_STAR_BUTTON: {
                    if(mActivity!=null){
                        mActivity.startActivity(GameDefine.showPlayStoreByURL(mActivity, GameDefine.getPlayStoreURL("com.valravan.beatpiano")));
                    }
                }
                break;
                case ID_GACHA_BUTTON:{
                    if (mPageHandlerListener != null) {
                        mPageHandlerListener.OnPageEvent(this, 108);
                    }
                }
                break;
            }
        }
    }

    /**
     * When a deferred claim is waiting and loading has finished, it stops the progress bar and
     * clears the flag before claiming, so the claim runs once.
     */
    public void stepWaitCloudSnapshotLoading(){
        if(bWaitCloudSnapshotLoading && !PageHandler.isCloudSnapshotLoading()){
            StaticProgressBar.getInstance().forcedStopProgessBar();
            bWaitCloudSnapshotLoading = false;

            receiveFreeGift();
        }
    }

    /**
     * ID_AUTO_TIMER sends the same page event (107) as the single-play button.
     */
    public void onTimer(Timer timer, int timerid){
        switch(timerid){
            case ID_AUTO_TIMER:{
                if (mPageHandlerListener != null) {
                    mPageHandlerListener.OnPageEvent(this, 107);
                }
            }
            break;
        }
    }

    /**
     * Shows or hides every menu child found by ID, skipping IDs with no child. Popups added with
     * AddPopupChild are not touched. bVisibleMenu also switches the gift-button updates on or off.
     */
    private void setVisibleMenu(boolean visible){
        bVisibleMenu = visible;
        if(GetChild(ID_TITLE)!=null){
            GetChild(ID_TITLE).SetVisible(visible);
        }
        if(GetChild(ID_PLAY_SINGLE_BUTTON)!=null){
            GetChild(ID_PLAY_SINGLE_BUTTON).SetVisible(visible);
        }
        if(GetChild(ID_PLAY_PVP_BUTTON)!=null){
            GetChild(ID_PLAY_PVP_BUTTON).SetVisible(visible);
        }
        if(GetChild(ID_SHOP_BUTTON)!=null){
            GetChild(ID_SHOP_BUTTON).SetVisible(visible);
        }
        if(GetChild(ID_STAR_BUTTON)!=null){
            GetChild(ID_STAR_BUTTON).SetVisible(visible);
        }
        if(GetChild(ID_LIKE_BUTTON)!=null){
            GetChild(ID_LIKE_BUTTON).SetVisible(visible);
        }
        if(GetChild(ID_RANKING_BUTTON)!=null){
            GetChild(ID_RANKING_BUTTON).SetVisible(visible);
        }
        if(GetChild(ID_VERSION_STRING)!=null){
            GetChild(ID_VERSION_STRING).SetVisible(visible);
        }
        if(GetChild(ID_FREEGIFT_BUTTON)!=null){
            GetChild(ID_FREEGIFT_BUTTON).SetVisible(visible);
        }
        if(GetChild(ID_GACHA_BUTTON)!=null){
            GetChild(ID_GACHA_BUTTON).SetVisible(visible);
        }
    }

}
