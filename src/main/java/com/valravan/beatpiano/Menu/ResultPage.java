/*
 * Builds and runs the screen shown after a game ends. It shows the score and best score, four
 * round navigation buttons, one rewarded-video button shared by coins and diamonds, a gacha
 * button, and optionally an interstitial, a rating window, a screenshot photo and a tutorial
 * message. The constructor reads the selected mode, music and list from GlobalData, schedules
 * timers, and tags each child with an ID constant so later code can find it through GetChild. Each
 * Step refreshes the ad button's cooldown, waits for piano sound loading before a replay, and
 * shares the screenshot once permission is granted. A reward goes from button press, through the
 * progress-bar retry timer and onRewardVideoAd, to onCloseVideoAd, which pays out through a
 * RewardEventPage popup; navigation reaches the host as PageHandlerListener event codes.
 */
package com.valravan.beatpiano.Menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.valravan.beatpiano.Admob.AdmobListener;
import com.valravan.beatpiano.Admob.AdmobVideoListener;
import com.valravan.beatpiano.Analytics.AnalyticsHandler;
import com.valravan.beatpiano.Data.DataStoreHandler;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.GameAdHandler;
import com.valravan.beatpiano.GameDefine;
import com.valravan.beatpiano.GameHandler;
import com.valravan.beatpiano.Main.MainActivity;
import com.valravan.beatpiano.Main.PermissionListener;
import com.valravan.beatpiano.PageHandlerListener;
import com.valravan.beatpiano.R;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseSound;
import com.valravan.beatpiano.Resource.BaseString;
import com.solmerex.base.BaseObject;
import com.solmerex.base.DynamicObject;
import com.solmerex.base.Timer;
import com.solmerex.base.TimerListener;
import com.solmerex.base.XYWH;
import com.solmerex.wipi.WipiRand;
import com.solmerex.wipi.WipiTools;
import com.alrevio.common.Log;
import com.alrevio.common.StaticNumber;
import com.alrevio.common.StaticProgressBar;
import com.alrevio.common.StaticTools;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.tabblockgame.game.GameStage;
import com.alrevio.tabblockgame.game.object.Photo;
import com.alrevio.tabblockgame.game.object.PhotoListener;
import com.alrevio.tabblockgame.game.object.TutorialMessage;

import java.io.File;

/**
 * The page is its own listener for ad, video, reward popup, timer, button and photo callbacks, so
 * every event arrives here and is told apart by the user data of the child or the timer ID.
 */
public class ResultPage extends BaseObject implements AdmobListener, AdmobVideoListener, RewardEventPageListener, TimerListener, DrawUnitButtonListener, PhotoListener {
    // 코인획득 다이아획득 분리
    private int iNowAdButtonID;
    /**
     * True once the cooldown has run out; only an active button gets a button listener, so an
     * inactive one ignores taps.
     */
    private boolean bAdCoinButtonActive, bAdDiamondButtonActive;
    /**
     * Remaining milliseconds: the stored wall-clock deadline minus System.currentTimeMillis(), so
     * a positive value means the button is still cooling down and zero or less means it is ready.
     */
    private long lAdCoinShowTime, lAdDiamondShowTime;
    /**
     * Handles returned by DrawUnit.add for the countdown number, kept so the previous countdown
     * can be deleted before a fresh one is added on each Step; 0 means none has been added yet.
     */
    private int iAdCoinTimeID, iAdDiamondTimeID;

    /**
     * Time at which play was pressed; stepGamePlay starts the game at the latest 3000 ms after
     * this.
     */
    private long lStartTime;
    /**
     * Set in makeButton from the coin balance; it controls the gacha fly-in effect and is reported
     * to analytics when the page is left.
     */
    private boolean bGetMusicButtonActive;
    /**
     * Set to 1 by clickPlay and cleared by stepGamePlay once the game starts, so the start happens
     * only once per press.
     */
    private int iCheckGameStart;
    private Activity mActivity;
    private GameStage mGameStage;

    /**
     * Copied from GlobalData at construction and written back in stepGamePlay, so a replay uses
     * the same song and mode as the game just finished.
     */
    private int iModeType, iMusicID, iListType;

    /**
     * Owned by this page: created in saveRewardVideo, handed to the RewardEventPage, and released
     * either in onRewardEventFinish or in Release.
     */
    private RewardData mRewardData;

    private GameAdHandler mGameAdHandler;
    private PageHandlerListener mPageHandlerListener;
    /**
     * Set when an interstitial is scheduled; checkStarWindow reads it so the rating window and an
     * interstitial are not both scheduled.
     */
    private boolean bShowInterstitial;
    /**
     * iAdShowID is nonzero while a rewarded video has been requested and not yet closed;
     * iAdShowType is 2 for coins and 1 for diamonds; iAdPlayTryCount limits the retries made by
     * the progress-bar timer.
     */
    private int iAdShowID, iAdShowType, iAdPlayTryCount;

    /**
     * Request code passed to startActivityForResult when the share chooser is opened.
     */
    private final int ID_SHARE_INTENT = 199999;

    /**
     * A TYPE_CLICK photo receives this page as its PhotoListener, so touching it starts a share; a
     * TYPE_NO_CLICK photo has no listener.
     */
    private final int TYPE_CLICK = 0;
    private final int TYPE_NO_CLICK = 1;

    /**
     * Child IDs stored with SetUserData and looked up with GetChild; setVisibleMenu and the step
     * methods depend on these exact values.
     */
    private final int ID_MENU_BUTTON = 1;
    private final int ID_MUSICSELECT_BUTTON = 2;
    private final int ID_SHARE_BUTTON = 3;
    private final int ID_AD_COIN_BUTTON = 4;
    private final int ID_AD_DIAMOND_BUTTON = 5;
    private final int ID_GACHA_BUTTON = 6;

    private final int ID_SETTING_WINDOW = 9;
    private final int ID_SCORE_TEXT = 10;
    private final int ID_BEST_SCORE_TEXT = 11;
    private final int ID_ADREWARD_EVENT = 12;
    private final int ID_PHOTO = 13;
    /**
     * Timer IDs passed to AddTimer and GetTimer and dispatched in onTimer.
     */
    private final int ID_PHOTO_TIMER = 14;
    private final int ID_INTERSTITIAL_TIMER = 15;
    private final int ID_SHARE_TIMER = 16;
    private final int ID_PROGRESSBAR_TIMER = 17;

    private final int ID_STAR_WINDOW = 19;
    private final int ID_STARWINDOW_TIMER = 20;
    private final int ID_AUTO_TIMER = 21;
    private final int ID_AUTOTIME_WINDOW = 22;
    private final int ID_TEXT_WINDOW = 23;

    private final int ID_PLAY_BUTTON = 24;
    private final int ID_TUTORIAL_BOARD1 = 25;

    /**
     * Set when the rating window is scheduled; setScreenshot then skips the automatic best-score
     * photo so the two do not overlap.
     */
    private boolean bShowStarWindow;

    private final int STATE_ON = 1;
    private final int STATE_OFF = 0;
    private final int STATE_INIT = -1;
    /**
     * Set by the permission callback and consumed on the next Step, so the share runs from the
     * page's step loop rather than inside the callback.
     */
    private boolean bPermission;
    /**
     * Set when the video reports its reward; the payout waits until onCloseVideoAd sees this flag.
     */
    private boolean bRewardVideo;

    public ResultPage(float x, float y, float w, float h, Activity activity) {
        super(x, y, w, h);
        mActivity = activity;

        GlobalData gd = GlobalData.getInstance();
        mGameAdHandler = GameAdHandler.getInstance();
        // Requests ad loading up front so the interstitial and the reward videos can be ready by
        // the time the player uses them.
        mGameAdHandler.load();

        // Must run before checkStarWindow, because that check reads the bShowInterstitial flag set
        // here.
        checkInterstitial();
        checkStarWindow();

        iModeType = gd.getSelectModeType();
        iMusicID = gd.getSelectMusicID();
        iListType = gd.getSelectListType();
        bRewardVideo = false;

        // Both remaining times must be known before setNowAdButton, which picks the slot's owner
        // from them.
        setAdCoinShowTime();
        setAdDiamondShowTime();


        // Only the button that owns the slot is built: each update method returns early when
        // iNowAdButtonID names the other one.
        setNowAdButton();
        updateAdCoinButton();
        updateAdDiamondButton();

        // updateGachaButton sets bGetMusicButtonActive inside makeButton, and effectGachaButton
        // reads that flag, so the two calls must stay in this order.
        updateGachaButton();
        effectGachaButton();

        //튜토리얼일경우 보드생성
        if( GlobalData.getInstance().isTutorialOn() ){
            makeTutorialBoard();
        }

        float button_ratio = 1.3F;
        int large_button_w = (int) (210.0F * button_ratio);
        int large_button_h = (int) (210.0F * button_ratio);

        button_ratio = 0.8F;
        int button_w = (int) (210.0F * button_ratio);
        int button_h = (int) (210.0F * button_ratio);
        int side_gap = (int) ((w - (large_button_w * 2 + button_w * 2)) / 5.0F);
        int base_y = (int) (GameDefine.getGameStageY(h) + GameDefine.getGameStageH() - button_w - 80);

        int half_width_diff = (large_button_w - button_w) / 2;

        // Nominal slot width for the four round buttons; the drawn width comes from
        // GameDefine.getCircleButtonWidth and is centered inside each slot.
        int button_real_w = 203;

        button_w = GameDefine.getCircleButtonWidth(button_real_w);
        button_h = button_w;

        // Four 203-wide slots sit between 80-pixel margins. For example, with w = 1080 the gap is
        // (1080 - (812 + 160)) / 3 = 36.
        int button_gap = (int) ((w - (button_real_w * 4 + 80 * 2)) / 3F);
        int button_y = (int) (h - 365 - 150);
        // Centers the drawn button inside the first slot, which starts after the 80-pixel left
        // margin.
        int button_x = (button_real_w - button_w) / 2 + 80;

        int icon_img_index = 12;
        // An mTexture of -1 marks an image that is not loaded yet, so it is loaded only when first
        // needed; the same check is repeated before each image used below.
        if (BaseImage.ImgIcon3[icon_img_index].mTexture == -1) {
            BaseImage.ImgIcon3[icon_img_index].Load();
        }

        int icon_w = (int) BaseImage.ImgIcon3[icon_img_index].mWidth;
        int icon_h = (int) BaseImage.ImgIcon3[icon_img_index].mHeight;
        DrawUnit menu_button = new DrawUnit(button_x, button_y, button_w, button_w);
        menu_button.add(new CircleButtonEvent(menu_button));
        menu_button.add(BaseImage.ImgIcon3[icon_img_index], button_w / 2, button_h / 2, icon_w, icon_h, 48, 255);

        AddChild(menu_button);
        menu_button.SetUserData(ID_MENU_BUTTON);
        menu_button.SetDrawUnitButtonListener(this);
        menu_button.setTouchDownEvent(6, 1.2F);
        menu_button.setTouchChecker();

        // Adds button_w + gap + (203 - button_w), which equals one slot pitch of 203 + gap (239
        // for w = 1080), so every button stays centered in its own slot.
        button_x += button_w + button_gap + (button_real_w - button_w);
        icon_img_index = 13;
        if (BaseImage.ImgIcon3[icon_img_index].mTexture == -1) {
            BaseImage.ImgIcon3[icon_img_index].Load();
        }

        icon_w = (int) BaseImage.ImgIcon3[icon_img_index].mWidth;
        icon_h = (int) BaseImage.ImgIcon3[icon_img_index].mHeight;
        DrawUnit music_button = new DrawUnit(button_x, button_y, button_w, button_w);
        music_button.add(new CircleButtonEvent(music_button));
        music_button.add(BaseImage.ImgIcon3[icon_img_index], button_w / 2, button_h / 2, icon_w, icon_h, 48, 255);

        AddChild(music_button);
        music_button.SetUserData(ID_MUSICSELECT_BUTTON);
        music_button.SetDrawUnitButtonListener(this);
        music_button.setTouchDownEvent(6, 1.2F);
        music_button.setTouchChecker();

        button_x += button_w + button_gap + (button_real_w - button_w);
        icon_img_index = 14;
        if (BaseImage.ImgIcon3[icon_img_index].mTexture == -1) {
            BaseImage.ImgIcon3[icon_img_index].Load();
        }

        icon_w = (int) BaseImage.ImgIcon3[icon_img_index].mWidth;
        icon_h = (int) BaseImage.ImgIcon3[icon_img_index].mHeight;
        DrawUnit play_button = new DrawUnit(button_x, button_y, button_w, button_w);
        play_button.add(new CircleButtonEvent(play_button));
        // The play icon is drawn 5 pixels right of the button center, unlike the other three
        // icons.
        play_button.add(BaseImage.ImgIcon3[icon_img_index], button_w / 2 + 5, button_h / 2, icon_w, icon_h, 48, 255);

        AddChild(play_button);
        play_button.SetUserData(ID_PLAY_BUTTON);
        play_button.SetDrawUnitButtonListener(this);
        play_button.setTouchDownEvent(6, 1.2F);
        play_button.setTouchChecker();

        button_x += button_w + button_gap + (button_real_w - button_w);
        icon_img_index = 15;
        if (BaseImage.ImgIcon3[icon_img_index].mTexture == -1) {
            BaseImage.ImgIcon3[icon_img_index].Load();
        }

        icon_w = (int) BaseImage.ImgIcon3[icon_img_index].mWidth;
        icon_h = (int) BaseImage.ImgIcon3[icon_img_index].mHeight;
        DrawUnit share_button = new DrawUnit(button_x, button_y, button_w, button_w);
        share_button.add(new CircleButtonEvent(share_button));
        share_button.add(BaseImage.ImgIcon3[icon_img_index], button_w / 2, button_h / 2, icon_w, icon_h, 48, 255);


        AddChild(share_button);
        share_button.SetUserData(ID_SHARE_BUTTON);
        share_button.SetDrawUnitButtonListener(this);
        share_button.setTouchDownEvent(6, 1.2F);
        share_button.setTouchChecker();

        //현재 점수
        long score = gd.getScore();
        long best_score = gd.getBestScore(iModeType);
        boolean best = gd.isBestScore();

        // Glyph size shrinks as the digit count grows: above 99,999,999 it is 60, above 999,999 it
        // is 80, otherwise 100. For example, 1,234,567 is drawn at 80.
        int score_size = 100;

        if (score > 99999999) {
            score_size = 60;
        } else if (score > 999999) {
            score_size = 80;
        }

        // The score unit spans the full width, and the number is anchored at w / 2.
        DrawUnit now_score = new DrawUnit(0, 245, (int) w, 200.0F);

        now_score.add(1, score, BaseImage.ImgNumberWhite3, null, null, 0, (int) w / 2, 0, 17, score_size, -20, 0, 0);
        AddChild(now_score);
        now_score.SetUserData(ID_SCORE_TEXT);

        // Nothing is drawn while the best score is 0. If this game is not a new best, a label and
        // the best number are drawn side by side; otherwise one new-record image is drawn.
        if (best_score > 0) {
            if (!best) {
                int size = 47;
                if (BaseImage.ImgText3[3].mTexture == -1) {
                    BaseImage.ImgText3[3].Load();
                }
                int img_w = (int) BaseImage.ImgText3[3].mWidth;
                int img_h = (int) BaseImage.ImgText3[3].mHeight;
                int img_gap = 80;
                int num_gap = 0;

                int number_width = StaticNumber.GetNumberWidth(null, best_score, BaseImage.ImgNumberWhite3, size, num_gap);
                // Centers the label, the 80-pixel gap and the number as one group. For example,
                // with w = 1080, img_w = 200 and number_width = 300, x = (1080 - 580) / 2 = 250.
                DrawUnit bs = new DrawUnit((w - (img_w + number_width + img_gap)) / 2f, 495, (int) w, 100.0F);
                bs.add(BaseImage.ImgText3[3], 0, 0, img_w, img_h, 0, 255);
                bs.add(1, best_score, BaseImage.ImgNumberWhite3, null, null, 0, img_w + img_gap, 10, 0, size, num_gap, 0, 0);

                AddChild(bs);
                bs.SetUserData(ID_BEST_SCORE_TEXT);
            } else {
                if (BaseImage.ImgText3[4].mTexture == -1) {
                    BaseImage.ImgText3[4].Load();
                }
                int img_w = (int) BaseImage.ImgText3[4].mWidth;
                int img_h = (int) BaseImage.ImgText3[4].mHeight;

                DrawUnit bs = new DrawUnit((int) (w - img_w) / 2, 495, img_w, img_h);
                bs.add(BaseImage.ImgText3[4], 0, 255);
                AddChild(bs);
                bs.SetUserData(ID_BEST_SCORE_TEXT);
            }
        }

        // Persists the game state as soon as the result page exists.
        DataStoreHandler.getInstance().save(null);

    }

    /**
     * Detaches this page from the shared GameAdHandler before dropping it, so later ad callbacks
     * no longer reach a released page; then it releases the owned reward data and the children
     * through super.
     */
    public void Release() {
        mPageHandlerListener = null;

        if (mGameAdHandler != null) {
            mGameAdHandler.hideAdmob(4);

            mGameAdHandler.SetAdmobListener(4, null);
            mGameAdHandler.SetAdmobVideoListener(null);
            mGameAdHandler = null;
        }

        mActivity = null;
        mGameStage = null;

        if (mRewardData != null) {
            mRewardData.release();
            mRewardData = null;
        }
        super.Release();
    }

    public void SetPageHandlerListener(PageHandlerListener listener) {
        mPageHandlerListener = listener;
    }

    /**
     * The steps run in order on each frame: the two ad-button refreshes (only the slot owner does
     * work), the delayed game start, then a pending share; the base Step runs last.
     */
    public synchronized int Step() {

        stepAdCoinButton();
        stepAdDiamondButton();
        stepGamePlay();
        stepPermission();
        return super.Step();
    }

    /**
     * Stores the stage used later for screenshots. A clickable photo is made automatically only
     * for a new best score, and only when the rating window is not scheduled.
     */
    public void setScreenshot(GameStage gamestage) {
        mGameStage = gamestage;

        //최고점수 스샷 생성
        if (gamestage != null && GlobalData.getInstance().isBestScore() && !bShowStarWindow) {
            makePhoto(TYPE_CLICK);
        }
    }

    /**
     * Makes a 600 x 600 screenshot photo at depth 100, centered horizontally at a quarter of the
     * screen height, and starts a 3000 ms timer after which it disappears. For example, a screen
     * 1080 wide gives photo_x = 240. Nothing happens before setScreenshot has supplied a stage.
     */
    private void makePhoto(int type) {
        if (mGameStage != null) {
            PhotoListener listener = null;

            if (type == TYPE_CLICK)
                listener = this;

            XYWH xywh = GetScreenXYWH();

            int easy_w = 600;
            final int easy_h = 600;

            final float photo_x = (xywh.W - easy_w) / 2F;
            final float photo_y = xywh.HalfH / 2F;

            // The share button child is passed to the stage together with the optional touch
            // listener.
            Photo photo = mGameStage.MakeScreenShotPhoto(photo_x, photo_y, easy_w, easy_h, (DynamicObject) GetChild(ID_SHARE_BUTTON), listener);

            photo.SetDrawDepth(100.0F);
            AddChild(photo);
            photo.SetUserData(ID_PHOTO);
            photo.AddTimer(3000, ID_PHOTO_TIMER, this);
        }
    }

    /**
     * Touching the clickable photo follows the same route as the share button: permission first,
     * then stepPermission shares.
     */
    public void onPhotoTouch(Photo obj) {
        if (obj != null) {
            checkPermission();
        }
    }

    /**
     * Only the child tagged ID_PHOTO is affected; if no photo exists, the call does nothing.
     */
    private void disappearPhoto() {
        if (GetChild(ID_PHOTO) != null) {
            Photo photo = (Photo) GetChild(ID_PHOTO);
            photo.SetDisappear(0);
        }
    }

    /**
     * All timers of this page arrive here and are told apart by the ID they were scheduled with.
     */
    public void onTimer(Timer timer, int timerid) {
        switch (timerid) {
            case ID_PHOTO_TIMER: {
                disappearPhoto();
            }
            break;
            case ID_SHARE_TIMER: {
                checkPermission();
            }
            break;
            // Fires 1000 ms after checkInterstitial; it registers this page for slot 4 so that
            // onShowAd can record the showing.
            case ID_INTERSTITIAL_TIMER: {
                Log.print("ResultPage", "onTimer() : " + ID_INTERSTITIAL_TIMER);
                GameAdHandler mGameAdHandler = GameAdHandler.getInstance();
                if (mGameAdHandler != null) {
                    mGameAdHandler.SetAdmobListener(4, this);
                    mGameAdHandler.showAdmob(4);
                }
            }
            break;
            case ID_STARWINDOW_TIMER: {
                makeStarWindow();
            }
            break;
            case ID_AUTO_TIMER: {
                HomeButtonPressed();
            }break;
            // Watchdog for the rewarded video. While a request is pending and fewer than 4 retries
            // have been made, it re-requests and reschedules itself every 5000 ms. On the first ad
            // request, firings at 5, 10, 15 and 20 s retry, and the one at 25 s stops the bar.
            // Once onCloseVideoAd clears iAdShowID, the next firing stops the bar instead.
            case ID_PROGRESSBAR_TIMER: {
                //광고가 재생되지 않았으면 재시도하고, 최대 횟수를 넘으면 프로그레스바 끈다.
                //시청완료하지 않음.
                Log.print("ADTEST", "onTimer() : iAdShowID = " + iAdShowID + ", iAdPlayTryCount = " + iAdPlayTryCount);
                if (iAdShowID != 0 && iAdPlayTryCount < 4) {
                    AddTimer(5000L, timerid, this);

                    GameAdHandler mGameAdHandler = GameAdHandler.getInstance();
                    if (mGameAdHandler != null) {
                        mGameAdHandler.SetAdmobVideoListener(this);
                        if (iAdShowType == 2)
                            mGameAdHandler.showGetCoin();
                        else if (iAdShowType == 1)
                            mGameAdHandler.showGetDiamond();

                    } else {
                        // Without a handler the request is dropped, so the next firing falls into
                        // the else branch and stops the bar.
                        iAdShowID = 0;
                    }
                    iAdPlayTryCount++;
                    Log.print("ADTEST", "onTimer() iAdShowID = " + iAdShowID);
                } else {
                    //보상광고는 실패메시지 없음.
                    StaticProgressBar.getInstance().forcedStopProgessBar();
                }
            }
            break;
        }
    }

    public void onButton(DrawUnit obj) {
        if (obj != null) {
            // Every button press plays the click sound before its action runs.
            BaseSound.playSound(R.raw.menu_click);

            switch (obj.GetUserData()) {
                case ID_MENU_BUTTON: {
                    HomeButtonPressed();
                }
                break;

                case ID_MUSICSELECT_BUTTON: {
                    MusicSelectButtonPressed();
                }
                break;
                case ID_SHARE_BUTTON: {
                    // Any earlier photo is released first, so only one ID_PHOTO child exists; the
                    // new photo is not clickable, and permission is requested 1000 ms later
                    // through ID_SHARE_TIMER.
                    if (GetChild(ID_PHOTO) != null) {
                        GetChild(ID_PHOTO).Release();
                    }
                    makePhoto(TYPE_NO_CLICK);

                    AddTimer(1000, ID_SHARE_TIMER, this);
                }
                break;
                // Both reward buttons share one path, checked in this order: automatic time
                // setting, automatic time zone, video ready and online, then show. The cooldown
                // compares a stored wall-clock deadline with System.currentTimeMillis.
                case ID_AD_COIN_BUTTON:
                case ID_AD_DIAMOND_BUTTON:
                    if (!AutoTimeHandler.isAutoTimeEnabled(mActivity)) {
                        makeAutoTimeWindow(14
                        );
                    }
                    else if (!AutoTimeHandler.isAutoTimeZoneEnabled(mActivity)) {
                        makeAutoTimeWindow(15
                        );
                    }
                    else if (!isShowAdCoinButton()){
                        makeDisbleAdWindow();
                        reloadVideoAd(obj.GetUserData());
                    }else if (mGameAdHandler != null) {

                        // The progress bar stays up until the video closes or the 5000 ms watchdog
                        // in onTimer gives up.
                        StaticProgressBar.getInstance().startProgressBar();
                        AddTimer(5000L, ID_PROGRESSBAR_TIMER, this);

                        Log.print("ResultPage", "iAdShowID = " + iAdShowID);

                        if (obj.GetUserData() == ID_AD_COIN_BUTTON) {
                            iAdShowType = 2;
                            mGameAdHandler.SetAdmobVideoListener(this);
                            mGameAdHandler.showGetCoin();
                        } else {
                            iAdShowType = 1;
                            mGameAdHandler.SetAdmobVideoListener(this);
                            mGameAdHandler.showGetDiamond();
                        }
                        // A nonzero iAdShowID marks a pending request; the watchdog timer keeps
                        // retrying only while it stays nonzero.
                        iAdShowID = iAdShowType;

                        AnalyticsHandler.sendGameResultAdShow(iModeType);
                        //전면광고 방지
                        mGameAdHandler.hideAdmob(4);
                        if (GetTimer(ID_INTERSTITIAL_TIMER) != null) {
                            //삭제함.
                            GetTimer(ID_INTERSTITIAL_TIMER).Release();
                        }
                    }
                    break;
                case ID_GACHA_BUTTON: {
                    if (mPageHandlerListener != null) {
                        // Event code 108 is passed to the host; the other exits use 101 (home),
                        // 107 (music select) and 102 (game start).
                        mPageHandlerListener.OnPageEvent(this, 108);
                    }
                }
                break;
                case ID_PLAY_BUTTON: {
                    PlayButtonPressed();
                }
                break;
                default:
                    break;
            }
        }
    }
    /**
     * Coins take priority. The diamond button gets the slot only when coins are cooling down and
     * diamonds are ready. For example, coins with 120,000 ms left and diamonds at -5 ms gives
     * diamonds; when both are cooling down, the coin button shows with its countdown.
     */
    public void setNowAdButton(){
        //"코인 다이아 둘다 가능시 코인우선"
        iNowAdButtonID = ID_AD_COIN_BUTTON;

        if (lAdCoinShowTime > 0 && lAdDiamondShowTime <= 0) {
            iNowAdButtonID = ID_AD_DIAMOND_BUTTON;
        }
    }
    private void setAdCoinShowTime() {
        lAdCoinShowTime = GlobalData.getInstance().getAdCoinShowTime() - System.currentTimeMillis();
    }

    /**
     * Skipped while a setting window exists or while the button is hidden, for example during the
     * reward popup. The button is rebuilt only when its state flips: the cooldown has ended but
     * the button is inactive, or the cooldown is running but the button is active.
     */
    private void stepAdCoinButton() {

        if (GetChild(ID_SETTING_WINDOW) == null && (GetChild(ID_AD_COIN_BUTTON) == null || GetChild(ID_AD_COIN_BUTTON).GetVisible())) {
            if (iNowAdButtonID == ID_AD_COIN_BUTTON) {
                setAdCoinShowTime();

                if ((lAdCoinShowTime <= 0 && !bAdCoinButtonActive) || (lAdCoinShowTime > 0 && bAdCoinButtonActive)) {
                    updateAdCoinButton();
                }

                // While the button is inactive, each Step swaps the old countdown for a new one
                // showing the current remaining time; an active button carries no countdown.
                DrawUnit unit = (DrawUnit) GetChild(ID_AD_COIN_BUTTON);
                if (unit != null && !bAdCoinButtonActive) {
                    if (iAdCoinTimeID != 0) {
                        unit.delete(iAdCoinTimeID);
                    }
                    if (lAdCoinShowTime > 0) {
                        // The countdown is centered horizontally, 20 pixels above the button's
                        // bottom edge.
                        iAdCoinTimeID = unit.add(4, lAdCoinShowTime, BaseImage.ImgNumberTime, BaseImage.ImgNumberTime[10], null, 0, (int) unit.GetXYWH().HalfW, (int) unit.GetXYWH().H - 20, 18, 100, 0, 0, 0, null);
                    }
                }
            }
        }
    }
    /**
     * True only when a handler exists, a coin video is ready and the device is online; the ad
     * press path and the analytics in the exit methods use it.
     */
    public boolean isShowAdCoinButton(){
        if (mGameAdHandler != null
                && mGameAdHandler.isReadyGetCoin()
                && StaticTools.isConnected(mActivity)){
            return true;
        }else{
        return false;
        }
    }
    /**
     * Rebuilt by releasing the old child and making a new one, so the active flag, the layout and
     * the listener all match the current remaining time.
     */
    private void updateAdCoinButton() {
        if( iNowAdButtonID == ID_AD_COIN_BUTTON) {
            DrawUnit get_coin_button = (DrawUnit) GetChild(ID_AD_COIN_BUTTON);
            if (get_coin_button != null) {
                get_coin_button.Release();
            }
            makeButton(ID_AD_COIN_BUTTON);
        }
    }

    private void setAdDiamondShowTime() {
        lAdDiamondShowTime = GlobalData.getInstance().getAdDiamondShowTime() - System.currentTimeMillis();
    }

    private void stepAdDiamondButton() {

        if (GetChild(ID_SETTING_WINDOW) == null && (GetChild(ID_AD_DIAMOND_BUTTON) == null || GetChild(ID_AD_DIAMOND_BUTTON).GetVisible())) {
            if (iNowAdButtonID == ID_AD_DIAMOND_BUTTON) {
                setAdDiamondShowTime();

                if ((lAdDiamondShowTime <= 0 && !bAdDiamondButtonActive) || (lAdDiamondShowTime > 0 && bAdDiamondButtonActive)) {
                    updateAdDiamondButton();
                }

                DrawUnit unit = (DrawUnit) GetChild(ID_AD_DIAMOND_BUTTON);
                if (unit != null && !bAdDiamondButtonActive) {
                    if (iAdDiamondTimeID != 0) {
                        unit.delete(iAdDiamondTimeID);
                    }
                    if (lAdDiamondShowTime > 0) {
                        iAdDiamondTimeID = unit.add(4, lAdDiamondShowTime, BaseImage.ImgNumberTime, BaseImage.ImgNumberTime[10], null, 0, (int) unit.GetXYWH().HalfW, (int) unit.GetXYWH().H - 20, 18, 100, 0, 0, 0, null);
                    }
                }
            }
        }
    }
    /**
     * Mirrors updateAdCoinButton for diamonds and does nothing while the coin button owns the
     * slot.
     */
    private void updateAdDiamondButton() {
        if( iNowAdButtonID == ID_AD_DIAMOND_BUTTON) {
            DrawUnit ad_button = (DrawUnit) GetChild(ID_AD_DIAMOND_BUTTON);
            if (ad_button != null) {
                ad_button.Release();
            }
            makeButton(ID_AD_DIAMOND_BUTTON);
        }
    }

    /**
     * Rebuilding also recomputes bGetMusicButtonActive from the current coin balance; it runs at
     * construction, after a reward event and from update().
     */
    private void updateGachaButton() {
        DrawUnit button = (DrawUnit) GetChild(ID_GACHA_BUTTON);
        if (button != null) {
            button.Release();
        }

        makeButton(ID_GACHA_BUTTON);
    }

    /**
     * When the gacha button is active, it flies in from a random x at the top of the screen while
     * scaling from 0 to 1 and spinning.
     */
    private void effectGachaButton() {
        DrawUnit unit = (DrawUnit) GetChild(ID_GACHA_BUTTON);
        if (unit != null && bGetMusicButtonActive) {
            int x = WipiRand.Rand(0, GetScreenW());
            int y = 0;

            unit.SetDynamicMove(0, 70, 2, 0, 0, x, y, unit.GetXYWH().X, unit.GetXYWH().Y);
            unit.SetDynamicScale(0, 70, 2, 0, 0, 0.0F, 0.0F, 1.0F, 1.0F);
            unit.SetDynamicRotate(0, 90, 2, 0, 0, -360F, 360F);
        }

    }

    /**
     * Builds one child by ID. Both ad buttons are 585 x 130, centered, at y 1230 (btn_x = 247 for
     * a width of 1080), and their active flag is set from the remaining time at the moment of the
     * build.
     */
    private void makeButton(int button_id) {
        XYWH xywh = GetScreenXYWH();
        if (button_id == ID_AD_COIN_BUTTON) {
            int btn_w = 585;
            int btn_h = 130;
            int btn_x = ((int) xywh.W - btn_w) / 2;
            int btn_y = 1230;

            if (lAdCoinShowTime <= 0) {
                bAdCoinButtonActive = true;
            }else{
                bAdCoinButtonActive = false;
            }

            DrawUnit getcoin_button = new DrawUnit(btn_x, btn_y, btn_w, btn_h);

            DrawBoard blue_board = new DrawBoard(0.0F, 0.0F, btn_w, btn_h,0, 255);
            blue_board.setImage(BaseImage.ImgBox3, 9);
            getcoin_button.add(blue_board);

            if (BaseImage.ImgIcon3[16].mTexture == -1) {
                BaseImage.ImgIcon3[16].Load();
            }

            int img_w = (int) BaseImage.ImgIcon3[16].mWidth;
            int img_h = (int) BaseImage.ImgIcon3[16].mHeight;
            getcoin_button.add(BaseImage.ImgIcon3[16], 50, 65, img_w, img_h, 36, 255);

            if (BaseImage.ImgText3[2].mTexture == -1) {
                BaseImage.ImgText3[2].Load();
            }

            int img_w1 = (int) BaseImage.ImgText3[2].mWidth;
            int img_h1 = (int) BaseImage.ImgText3[2].mHeight;

            int tmp_y = 0;
            // An inactive button's label is raised 20 pixels, so the label sits higher while the
            // countdown added by the step method is drawn near the bottom edge.
            if (!bAdCoinButtonActive) {
                tmp_y = -20;
            }
            getcoin_button.add(BaseImage.ImgText3[2], 292, tmp_y + 65, img_w1, img_h1, 48, 255);

            if (BaseImage.ImgIcon3[1]
                    .mTexture == -1) {
                BaseImage.ImgIcon3[1]
                        .Load();
            }
            img_w1 = (int) BaseImage.ImgIcon3[1].mWidth;
            img_h1 = (int) BaseImage.ImgIcon3[1].mHeight;
            getcoin_button.add(BaseImage.ImgIcon3[1], 465, 65, img_w1, img_h1, 36, 255);

            getcoin_button.SetUserData(button_id);
            AddChild(getcoin_button);

            // Only an active button gets a listener and touch handling, so taps on a cooling-down
            // button do nothing.
            if (bAdCoinButtonActive) {
                getcoin_button.SetDrawUnitButtonListener(this);
                getcoin_button.setTouchDownEvent(6, 1.2F);
                getcoin_button.setTouchChecker();
            }
        } else if (button_id == ID_AD_DIAMOND_BUTTON) {
            int btn_w = 585;
            int btn_h = 130;
            int btn_x = ((int) xywh.W - btn_w) / 2;
            int btn_y = 1230;

            if (lAdDiamondShowTime <= 0) {
                bAdDiamondButtonActive = true;
            }else{
                bAdDiamondButtonActive = false;
            }

            DrawUnit getdiamond_button = new DrawUnit(btn_x, btn_y, btn_w, btn_h);

            DrawBoard blue_board = new DrawBoard(0.0F, 0.0F, btn_w, btn_h,0, 255);
            blue_board.setImage(BaseImage.ImgBox3, 9);
            getdiamond_button.add(blue_board);

            if (BaseImage.ImgIcon3[16].mTexture == -1) {
                BaseImage.ImgIcon3[16].Load();
            }

            int img_w = (int) BaseImage.ImgIcon3[16].mWidth;
            int img_h = (int) BaseImage.ImgIcon3[16].mHeight;
            getdiamond_button.add(BaseImage.ImgIcon3[16], 50, 65, img_w, img_h, 36, 255);

            if (BaseImage.ImgText3[2].mTexture == -1) {
                BaseImage.ImgText3[2].Load();
            }

            img_w = (int) BaseImage.ImgText3[2].mWidth;
            img_h = (int) BaseImage.ImgText3[2].mHeight;

            int tmp_y = 0;
            if (!bAdDiamondButtonActive) {
                tmp_y = -20;
            }
            getdiamond_button.add(BaseImage.ImgText3[2], 292, tmp_y + 65, img_w, img_h, 48, 255);


            if (BaseImage.ImgIcon3[2].mTexture == -1) {
                BaseImage.ImgIcon3[2].Load();
            }
            img_w = (int) BaseImage.ImgIcon3[2].mWidth;
            img_h = (int) BaseImage.ImgIcon3[2].mHeight;
            getdiamond_button.add(BaseImage.ImgIcon3[2], 465, 65, img_w, img_h, 36, 255);

            getdiamond_button.SetUserData(button_id);
            AddChild(getdiamond_button);


            if (bAdDiamondButtonActive) {
                getdiamond_button.SetDrawUnitButtonListener(this);
                getdiamond_button.setTouchDownEvent(6, 1.2F);
                getdiamond_button.setTouchChecker();
            }
        } else if (button_id == ID_GACHA_BUTTON) {
            // The gacha button is 304 x 294, centered at y 792, and always has a listener,
            // whatever the coin balance.
            int btn_w = 304;
            int btn_h = 294;
            int btn_x = ((int) xywh.W - btn_w) / 2;
            int btn_y = 792;

            if (BaseImage.ImgIcon3[4]
                    .mTexture == -1) {
                BaseImage.ImgIcon3[4]
                        .Load();
            }

            int img_w = (int) BaseImage.ImgIcon3[4].mWidth;
            int img_h = (int) BaseImage.ImgIcon3[4].mHeight;

            DrawUnit btn = new DrawUnit(btn_x, btn_y, btn_w, btn_h);
            DrawBoard lottery_button = new DrawBoard(0.0F, 0.0F, btn_w, btn_h,0, 255);
            lottery_button.setImage(BaseImage.ImgBox3, 9);
            btn.add(lottery_button);
            btn.add(BaseImage.ImgIcon3[4], 152, 147,
                    img_w, img_h, 48, 255);

            btn.SetUserData(button_id);
            btn.SetDrawUnitButtonListener(this);
            btn.setTouchDownEvent(6, 1.2F);
            btn.setTouchChecker();

            AddChild(btn);

            // The two tests together mean the flag is false only when coins are below 500. For
            // example, 499 coins gives false and 500 gives true.
            if (GlobalData.getInstance().getCoin() < 3000L && GlobalData.getInstance().getCoin() < 500L) {
                bGetMusicButtonActive = false;
            } else {
                bGetMusicButtonActive = true;
            }
        }
    }

    /**
     * Maps the ad type to a reward amount: 2 (coins) gives 500, 1 (diamonds) gives 50, and any
     * other type gives 0.
     */
    private int getAdRewardCount(int ad_type) {
        int reward_count = 0;
        if (ad_type == 2) {
            reward_count = 500;
        } else if (ad_type == 1) {
            reward_count = 50;
        }

        return reward_count;
    }

    /**
     * Opens a full-screen reward popup at depth 100 with the current mRewardData, and hides the
     * menu until onRewardEventFinish shows it again.
     */
    private void startAdRewardEvent() {
        XYWH xywh = GetScreenXYWH();
        RewardEventPage page = new RewardEventPage(0.0F, 0.0F, xywh.W, xywh.H, mRewardData, this);
        AddPopupChild(page);
        page.SetUserData(ID_ADREWARD_EVENT);
        page.SetDrawDepth(100.0F);

        setVisibleMenu(false);
    }

    /**
     * Called by the reward popup when it is done. The gacha button is rebuilt from the current
     * coin balance, the reward data is freed, the popup is released, and the menu becomes visible
     * again.
     */
    public void onRewardEventFinish(RewardEventPage object) {
        updateGachaButton();

        if (mRewardData != null) {
            mRewardData.release();
            mRewardData = null;
        }

        if (object != null) {
            object.Release();
        }

        setVisibleMenu(true);
    }

    /**
     * Forwards the popup's ticket bar and coin/diamond bar requests to the host; if no listener is
     * set, they are dropped.
     */
    public void OnRewardEventTicketBar(int event) {
        if (mPageHandlerListener != null) {
            mPageHandlerListener.OnTicketBar(event);
        }
    }

    public void OnRewardEventCoinDiamondBarVisible(boolean visible) {
        if (mPageHandlerListener != null) {
            mPageHandlerListener.OnCoinDiamondBarVisible(visible);
        }
    }

    /**
     * When GlobalData says an interstitial is due and the device is online, the interstitial is
     * scheduled 1000 ms later and flagged, so checkStarWindow will skip the rating window.
     */
    private void checkInterstitial() {
        if (GlobalData.getInstance().checkInterstitial() && StaticTools.isConnected(mActivity)) {
            Log.print("ResultPage", "checkInterstitial() - show()");

            AddTimer(1000, ID_INTERSTITIAL_TIMER, this);
            bShowInterstitial = true;
        }
    }

    public void onFinishAd(int ad_id, int result) {
        Log.print("ResultPage", "onFinishAd() ad_id = " + ad_id + ", result = " + result + ", iAdShowID = " + iAdShowID + ", iAdShowType = " + iAdShowType);
    }

    /**
     * Only slot 4 counts: its showing is recorded, and the interstitial percentage is reset to 0.
     */
    public void onShowAd(int ad_id) {
        Log.print("ResultPage", "onShowAd() : " + ad_id);

        if (ad_id == 4) {
            GlobalData gd = GlobalData.getInstance();
            gd.setInterstitialShowed(true);
            gd.setInterstitialPercent(0);
        }
    }

    /**
     * mActivity must be a MainActivity. Only a granted result sets bPermission; a denial leaves
     * the flag false, and nothing follows.
     */
    public void checkPermission() {
        ((MainActivity) mActivity).checkPermission(new PermissionListener() {
            @Override
            public void onPermissionResult(boolean state) {
                if (state) {
                    bPermission = true;
                }
            }
        });
    }

    /**
     * Consumes the flag once. If GameHandler has no screenshot path yet, the photo is dropped and
     * the host is asked to make a screenshot before clickShare reads the path.
     */
    public void stepPermission() {
        if (bPermission) {
            bPermission = false;

            if (GameHandler.getScreenshotPath() == null) {
                if (GetChild(ID_PHOTO) != null) {
                    GetChild(ID_PHOTO).Release();
                }

                if (mPageHandlerListener != null) {
                    mPageHandlerListener.OnMakeScreenshot();
                }
            }

            clickShare();
        }

    }

    /**
     * Fills the share-text template loaded from string table 3, entry 0: placeholder 0 gets the
     * score, 1 the app name, and 2 the package name.
     */
    public void clickShare() {
        long score = GlobalData.getInstance().getScore();

        String text_with_score = WipiTools.Replace(BaseString.loadText(GlobalData.getInstance().getLanguage(), 3, 0), 0, score);
        String text_with_url = WipiTools.Replace(text_with_score,1, MainActivity.getAppName());
        String final_contents = WipiTools.Replace(text_with_url, 2,"com.valravan.beatpiano");

        createShareWithIntent(MainActivity.getAppName(), final_contents, GameHandler.getScreenshotPath());
    }

    private void createShareWithIntent(String title, String contents, String img_path) {
        Log.print("ResultPage", "img_path = " + img_path);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, contents);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Uri photoURI = FileProvider.getUriForFile(mActivity.getApplicationContext(), mActivity.getPackageName() + ".provider", new File(img_path));
                intent.putExtra(Intent.EXTRA_STREAM, photoURI);
            } catch (Exception e) {
                //image file not found~
            }
        } else {
            if (img_path != null) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + img_path));
            }
        }

        if (mActivity != null) {
            mActivity.startActivityForResult(Intent.createChooser(intent, title), ID_SHARE_INTENT);
        }
    }

    /**
     * Used by the menu button and by the back key. It stops sound, resets the play state to 0,
     * reports whether a coin ad was offered and skipped and whether the gacha was available, then
     * sends event 101.
     */
    private void HomeButtonPressed() {
        BaseSound.stop();
        GlobalData.getInstance().setGamePlayState(0);

        boolean active = false;
        if(bAdCoinButtonActive &&  isShowAdCoinButton()){
            active = true;
        }

        AnalyticsHandler.sendGameResultAdPass(iModeType, active);
        AnalyticsHandler.sendResultDrawMusicPass(bGetMusicButtonActive);

        if (mPageHandlerListener != null) {
            mPageHandlerListener.OnPageEvent(this, 101);
        }
    }

    /**
     * Same sequence as HomeButtonPressed, but it sends event 107 to the host.
     */
    private void MusicSelectButtonPressed() {
        BaseSound.stop();
        GlobalData.getInstance().setGamePlayState(0);

        boolean active = false;
        if(bAdCoinButtonActive &&  isShowAdCoinButton()){
            active = true;
        }
        AnalyticsHandler.sendGameResultAdPass(iModeType, active);

        AnalyticsHandler.sendResultDrawMusicPass(bGetMusicButtonActive);

        if (mPageHandlerListener != null) {
            mPageHandlerListener.OnPageEvent(this, 107);
        }
    }


    /**
     * Reports the same analytics as the other exits but does not reset the play state; the game
     * start itself is deferred to stepGamePlay.
     */
    private void PlayButtonPressed() {
        BaseSound.stop();

        boolean active = false;
        if(bAdCoinButtonActive &&  isShowAdCoinButton()){
            active = true;
        }
        AnalyticsHandler.sendGameResultAdPass(iModeType, active);

        AnalyticsHandler.sendResultDrawMusicPass(bGetMusicButtonActive);
        clickPlay();
    }

    /**
     * Arms stepGamePlay and shows the progress bar while the piano sounds load.
     */
    private void clickPlay() {
        iCheckGameStart = 1;
        StaticProgressBar.getInstance().startProgressBar();

        lStartTime = System.currentTimeMillis();
    }

    //메인 사운드 로딩이 끝나거나 3초가 지나면 게임을 시작한다.
    private void stepGamePlay() {
        if (iCheckGameStart == 1) {
            if (LoadPianoSoundHandler.getInstance().isFinishLoadMain()
                    || (lStartTime + 3000L) < System.currentTimeMillis()) {
                Log.print("####", "Step()-startGameMusic()");

                Log.print("####","iListType = " + iListType + ", iModeType = " + iModeType + ", iMusicID = " + iMusicID);
                iCheckGameStart = 0;
                GlobalData gd = GlobalData.getInstance();

                LoadPianoSoundHandler.getInstance().startGameMusic(iModeType, iMusicID);

                gd.setSelectListType(iListType);
                gd.setSelectModeType(iModeType);
                gd.setSelectMusicID(iMusicID);

                if (mPageHandlerListener != null) {
                    mPageHandlerListener.OnPageEvent(this, 102);
                }

                DataStoreHandler.getInstance().save(null);
                StaticProgressBar.getInstance().stopProgressBar();
            }
        }
    }

    /**
     * A result of -1 from the base class means no child handled the back key, so the key acts like
     * the menu button and 0 is returned.
     */
    public int BackPress() {
        int touchret = super.BackPress();
        if (touchret == -1) {
            HomeButtonPressed();
            touchret = 0;
        }

        return touchret;
    }

    /**
     * Lets the host refresh the gacha button, for example after the coin balance changes outside
     * this page.
     */
    public void update() {
        updateGachaButton();
    }

    /**
     * Opens the rating window as a full-screen popup at depth 100; it is scheduled by
     * checkStarWindow.
     */
    public void makeStarWindow() {
        XYWH xywh = GetScreenXYWH();
        StarWindow sw = new StarWindow(0.0F, 0.0F, xywh.W, xywh.H, mActivity);
        AddPopupChild(sw);
        sw.SetUserData(ID_STAR_WINDOW);
        sw.SetDrawDepth(100.0F);
    }

    /**
     * Asks at most twice. The first time needs a show count of 0, at least 5 plays, a cleared game
     * and at least 2 songs; the second needs a show count of 1, at least 20 plays and at least 4
     * songs. Neither happens when an interstitial is scheduled. For example, count 0, 7 plays,
     * cleared, 3 songs and no interstitial schedules the window after 500 ms.
     */
    public void checkStarWindow() {
        GlobalData gd = GlobalData.getInstance();
        int show_count = gd.getShowStarWindow();

        boolean check = false;

        if (show_count == 0
                && gd.getTotalPlayCount() >= 5L) {
            if (gd.isClearGame() && gd.getHasMusicCount() >= 2 && !bShowInterstitial) {
                check = true;
            }
        } else if (show_count == 1
                && gd.getTotalPlayCount() >= 20L) {
            if (gd.isClearGame() && gd.getHasMusicCount() >= 4 && !bShowInterstitial) {
                check = true;
            }
        }

        if (check) {
            bShowStarWindow = true;
            AddTimer(500, ID_STARWINDOW_TIMER, this);
        }
    }


    //메뉴 UI visible 조정
    private void setVisibleMenu(boolean visible) {
        if (GetChild(ID_MENU_BUTTON) != null) {
            GetChild(ID_MENU_BUTTON).SetVisible(visible);
        }
        if (GetChild(ID_MUSICSELECT_BUTTON) != null) {
            GetChild(ID_MUSICSELECT_BUTTON).SetVisible(visible);
        }

        if (GetChild(ID_PLAY_BUTTON) != null) {
            GetChild(ID_PLAY_BUTTON).SetVisible(visible);
        }

        if (GetChild(ID_SHARE_BUTTON) != null) {
            GetChild(ID_SHARE_BUTTON).SetVisible(visible);
        }
        if (GetChild(ID_AD_COIN_BUTTON) != null) {
            GetChild(ID_AD_COIN_BUTTON).SetVisible(visible);
        }
        if (GetChild(ID_AD_DIAMOND_BUTTON) != null) {
            GetChild(ID_AD_DIAMOND_BUTTON).SetVisible(visible);
        }
        if (GetChild(ID_GACHA_BUTTON) != null) {
            GetChild(ID_GACHA_BUTTON).SetVisible(visible);
        }
        if (GetChild(ID_SCORE_TEXT) != null) {
            GetChild(ID_SCORE_TEXT).SetVisible(visible);
        }
        if (GetChild(ID_BEST_SCORE_TEXT) != null) {
            GetChild(ID_BEST_SCORE_TEXT).SetVisible(visible);
        }
        if (GetChild(ID_BEST_SCORE_TEXT) != null) {
            GetChild(ID_BEST_SCORE_TEXT).SetVisible(visible);
        }
        if (GetChild(ID_PHOTO) != null) {
            GetChild(ID_PHOTO).SetVisible(visible);
        }

        if (GetChild(ID_STAR_WINDOW) != null) {
            GetChild(ID_STAR_WINDOW).SetVisible(visible);
        }

        if (GetChild(ID_TEXT_WINDOW) != null) {
            GetChild(ID_TEXT_WINDOW).SetVisible(visible);
        }
        if (GetChild(ID_TUTORIAL_BOARD1) != null) {
            GetChild(ID_TUTORIAL_BOARD1).SetVisible(visible);
        }
    }
    /**
     * Text comes from string table 4: entry 14 when automatic time is off, entry 15 when the
     * automatic time zone is off.
     */
    private void makeAutoTimeWindow(int str_index) {
        XYWH xywh = GetScreenXYWH();
        String str = BaseString.loadText(GlobalData.getInstance().getLanguage(), 4, str_index);
        AutoTimeWindow sw = new AutoTimeWindow(0.0F, 0.0F, xywh.W, xywh.H, mActivity, str);
        AddPopupChild(sw);
        sw.SetUserData(ID_AUTOTIME_WINDOW);
        sw.SetDrawDepth(100.0F);
    }

    /**
     * The text is string-table 4 entry 16 when offline and entry 17 when online; if the string is
     * null, no window is opened.
     */
    private void makeDisbleAdWindow() {
        String str;
        int language_id = GlobalData.getInstance().getLanguage();
        if (!StaticTools.isConnected(mActivity)) {
            str = BaseString.loadText(language_id, 4,
                    16);
        } else {
            str = BaseString.loadText(language_id, 4,
                    17);
        }

        if (str != null) {
            XYWH xywh = GetScreenXYWH();
            TextWindow sw = new TextWindow(0.0F, 0.0F, xywh.W, xywh.H, 0xFF9900, str);
            AddPopupChild(sw);
            sw.SetUserData(ID_TEXT_WINDOW);
            sw.SetDrawDepth(100.0F);
        }
    }
    public void releaseTutorialBoard(){
        if (GetChild(ID_TUTORIAL_BOARD1) != null) {
            GetChild(ID_TUTORIAL_BOARD1).Release();
        }
    }

    /**
     * The tutorial message starts at x = W and slides to half the width plus 130. Placeholder 0 of
     * string-table 12 entry 5 is replaced with 3000.
     */
    public void makeTutorialBoard() {
        XYWH xywh = GetScreenXYWH();

        int board_x = (int)xywh.HalfW + 130;
        int board_y = (int)(xywh.HalfH - 300f) + 180;

        String str_text1 = BaseString.loadText(GlobalData.getInstance().getLanguage(), 12, 5);
        String str_text2 = WipiTools.Replace(str_text1, 0, 3000);

        TutorialMessage tm1 = new TutorialMessage( str_text2, 3,100f,null,50, board_x, board_y,400f,200f);
        AddChild(tm1);
        tm1.SetDrawDepth(100.0F);
        tm1.SetUserData(ID_TUTORIAL_BOARD1);

        tm1.SetDynamicMove(0, 15,  2, 0, 0, xywh.W, board_y, board_x ,board_y);
    }

    /**
     * Only records that the reward was earned; the payout waits for onCloseVideoAd, so the reward
     * popup opens after the video is closed.
     */
    @Override
    public void onRewardVideoAd() {
        bRewardVideo = true;
    }

    /**
     * Pays the reward for the type requested. It builds one reward entry (500 coins or 50
     * diamonds), opens the reward popup and persists the new state: play state 3, updated show
     * counters, a new cooldown of 300,000 ms (5 minutes) from now, and interstitial percentage 0.
     * Pending interstitial and rating-window timers are cancelled so neither appears over the
     * popup.
     */
    public void saveRewardVideo(){
        StaticProgressBar.getInstance().forcedStopProgessBar();

        iAdShowID = 0;

        int reward_count = 0;
        if (iAdShowType == 2) {
            reward_count = getAdRewardCount(iAdShowType);

            mRewardData = new RewardData();
            mRewardData.alloc(1);

            mRewardData.set(5, 4,0, reward_count);

            startAdRewardEvent();

            GlobalData gd = GlobalData.getInstance();
            if (gd != null) {
                gd.setGamePlayState(3);
                gd.calAdCoinShowCount(1);
                gd.setAdCoinNotShowCount(0);
                gd.setAdCoinShowTime(System.currentTimeMillis() + 300000L);
                gd.setInterstitialPercent(0);
                DataStoreHandler.getInstance().save(null);
            }
            AnalyticsHandler.sendGameResultAdFinish();

            if (GetTimer(ID_INTERSTITIAL_TIMER) != null) {
                GetTimer(ID_INTERSTITIAL_TIMER).Release();
            }

            if (GetTimer(ID_STARWINDOW_TIMER) != null) {
                GetTimer(ID_STARWINDOW_TIMER).Release();
            }
        } else if (iAdShowType == 1) {
            reward_count = getAdRewardCount(iAdShowType);

            mRewardData = new RewardData();
            mRewardData.alloc(1);

            mRewardData.set(5, 5,0, reward_count);

            startAdRewardEvent();

            GlobalData gd = GlobalData.getInstance();
            if (gd != null) {
                gd.setGamePlayState(3);
                gd.calAdDiamondShowCount(1);
                gd.setAdDiamondNotShowCount(0);
                gd.setAdDiamondShowTime(System.currentTimeMillis() + 300000L);
                gd.setInterstitialPercent(0);
                DataStoreHandler.getInstance().save(null);
            }
            AnalyticsHandler.sendGameResultAdFinish();
            if (GetTimer(ID_INTERSTITIAL_TIMER) != null) {
                GetTimer(ID_INTERSTITIAL_TIMER).Release();
            }

            if (GetTimer(ID_STARWINDOW_TIMER) != null) {
                GetTimer(ID_STARWINDOW_TIMER).Release();
            }
        }
    }
    /**
     * Pays out only when the reward flag was set during the video. Clearing iAdShowID lets the
     * watchdog timer stop the progress bar on its next firing. The next video is then requested:
     * load(1) after a coin ad and load(2) after a diamond ad.
     */
    @Override
    public void onCloseVideoAd() {
        Log.print("ResultPage", "onCloseVideoAd : iAdShowType = " + iAdShowType);

        if( bRewardVideo ){
            bRewardVideo = false;
            saveRewardVideo();
        }

        iAdShowID = 0;
        GameAdHandler mGameAdHandler = GameAdHandler.getInstance();
        if (iAdShowType == 2) {
            if (mGameAdHandler != null) {
                mGameAdHandler.load(1);
            }
        } else if (iAdShowType == 1) {
            if (mGameAdHandler != null) {
                mGameAdHandler.load(2);
            }
        }
    }
    /**
     * Requests load(2) only when the pressed button was the coin button; a diamond press starts no
     * reload here.
     */
    public void reloadVideoAd(int user_data){
        GameAdHandler mGameAdHandler = GameAdHandler.getInstance();
        if (mGameAdHandler != null && user_data == ID_AD_COIN_BUTTON) {
            mGameAdHandler.load(2);
        }
    }
    /**
     * Rebuilds the tutorial message when the tutorial is on, so its text is loaded again in the
     * current language.
     */
    public void updateLanguage(){
        GlobalData gd = GlobalData.getInstance();
        if( gd != null ) {
            if( gd.isTutorialOn()){
                releaseTutorialBoard();
                makeTutorialBoard();
            }
        }
    }
}
