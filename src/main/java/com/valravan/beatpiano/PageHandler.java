/*
 * Routes the app between its full-screen pages and popups, keeping each one as a child object
 * tagged with an ID_ constant, so GetChild(id) both finds a page and tells whether it exists.
 * OnPageEvent is the central switch: pages call it with numeric event codes, and it creates,
 * shows, hides and releases children and moves iNowPage. Startup runs the constructor, then
 * loadData(LOAD_LOCAL), then onLoadResult and the logo, and then event 137 or 111 builds the menu,
 * the top bars and the side-menu button. Step runs every frame and applies asset-bar changes from
 * GlobalData, the banner, deferred sign-in cloud loading and PvP failure handling; it does nothing
 * while the exit window is open. Sign-in and matchmaking report back through listener callbacks
 * that only set flags, and Step acts on those flags on a later frame.
 */
package com.valravan.beatpiano;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.valravan.beatpiano.Analytics.AnalyticsHandler;
import com.valravan.beatpiano.Avocado.AvocadoProc;
import com.valravan.beatpiano.Avocado.GiftData;
import com.valravan.beatpiano.Data.DataLoadListener;
import com.valravan.beatpiano.Data.DataStoreHandler;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.Google.GameHelper;
import com.valravan.beatpiano.Google.GameHelperHandler;
import com.valravan.beatpiano.Google.GoogleScoreListener;
import com.valravan.beatpiano.Main.MainActivity;
import com.valravan.beatpiano.Menu.AssetBar;
import com.valravan.beatpiano.Menu.ExitWindow;
import com.valravan.beatpiano.Menu.ExitWindowListener;
import com.valravan.beatpiano.Menu.Gacha.GachaEventPage;
import com.valravan.beatpiano.Menu.Gacha.GachaEventPageListener;
import com.valravan.beatpiano.Menu.LoadPianoSoundHandler;
import com.valravan.beatpiano.Menu.LogoPage;
import com.valravan.beatpiano.Menu.MenuPage;
import com.valravan.beatpiano.Menu.Music.SelectMusicPage;
import com.valravan.beatpiano.Menu.PauseWindow;
import com.valravan.beatpiano.Menu.PauseWindowListener;
import com.valravan.beatpiano.Menu.PromotionWindow;
import com.valravan.beatpiano.Menu.ResultEventPage;
import com.valravan.beatpiano.Menu.ResultPage;
import com.valravan.beatpiano.Menu.ResultPvPEvent;
import com.valravan.beatpiano.Menu.RewardEventPage;
import com.valravan.beatpiano.Menu.RewardEventPageListener;
import com.valravan.beatpiano.Menu.Shop.ShopPage;
import com.valravan.beatpiano.Menu.Shop.ShopPageListener;
import com.valravan.beatpiano.Menu.SideMenuWindow;
import com.valravan.beatpiano.Menu.SideMenuWindowListener;
import com.valravan.beatpiano.Menu.WaitingWindow;
import com.valravan.beatpiano.Notification.EventAlarmHandler;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseSound;
import com.valravan.beatpiano.Resource.BaseString;
import com.valravan.beatpiano.Terms.CheckFile;
import com.valravan.beatpiano.Terms.TermsWindow;
import com.valravan.beatpiano.Terms.TermsWindowListener;
import com.solmerex.base.BaseObject;
import com.solmerex.base.Timer;
import com.solmerex.base.TimerListener;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.wipi.WipiRand;
import com.alrevio.common.Log;
import com.alrevio.common.StaticProgressBar;
import com.alrevio.common.StaticTools;
import com.alrevio.common.TimerBox;
import com.alrevio.common.TimerBoxListener;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.tabblockgame.game.GameStage;
import com.alrevio.tabblockgame.game.SoundLoadThread;
import com.alrevio.tabblockgame.globaldata.GlobalFont;
import com.alrevio.tabblockgame.googlerealtimemultiplayer.GoogleRealtimeMultiplayer;
import com.alrevio.tabblockgame.googlerealtimemultiplayer.GoogleRealtimeMultiplayerListener;

/**
 * Implements every listener interface its children, timers and services need, so each child built
 * below gets this object as its listener and reports back here.
 */
public class PageHandler extends BaseObject implements DataLoadListener, GameHelper.GameHelperListener, GoogleScoreListener, ExitWindowListener, GachaEventPageListener,
                                                        PauseWindowListener, RewardEventPageListener, ShopPageListener, SideMenuWindowListener, PageHandlerListener,
                                                        TermsWindowListener, TimerListener, TimerBoxListener, DrawUnitButtonListener, GoogleRealtimeMultiplayerListener {
    /**
     * Tags passed to SetUserData and looked up with GetChild. iNowPage, iShopPrevPage,
     * iGachaPrevPage and iVisiblePrevPage hold these same values, so each value must stay unique
     * among children.
     */
    private final int ID_MAINMENU = 2;
    private final int ID_RESULT = 5;
    private final int ID_SELECT_MUSIC = 6;
    private final int ID_GACHA = 7;
    private final int ID_GET_EFFECT = 8;
    private final int ID_PROMOTION = 10;
    private final int ID_EXIT_WINDOW = 11;
    private final int ID_GAMEHANDLER = 15;
    private final int ID_ADMOB_RELOAD = 16;
    private final int ID_COIN = 17;
    private final int ID_DIAMOND = 18;
    private final int ID_LOGO = 20;
    private final int ID_TIMTER_BOX = 22;
    private final int ID_REWARD_EVENT_WINDOW = 27;
    private final int ID_RESULT_EVENT = 29;
    private final int ID_GOLD_TICKET_BAR = 30;
    private final int ID_TICKET_BAR = 31;
    private final int ID_ROOMREADY_TIMER = 32;
    private final int ID_WAITING_WINDOW = 33;
    private final int ID_PVP_FAIL_WINDOW = 34;
    private final int ID_SIDEMENU_BUTTON = 35;
    private final int ID_SIDEMENU_WINDOW = 36;
    private final int ID_SIDEMENU_MARK = 37;
    private final int ID_SHOP_WINDOW = 38;
    private final int ID_RESULT_PVP = 39;
    private final int ID_PAUSE_WINDOW = 40;
    private final int ID_TERMS_WINDOW = 41;

    /**
     * Values of iGoogleSignInType. A value of 0 means no sign-in request is pending, and
     * stepSignInSuccess then returns at once.
     */
    private final int GOOGLE_SIGNIN = 1;
    private final int GOOGLE_LEADERBOARD = 2;
    private final int GOOGLE_ACHIEVEMENT = 3;
    /**
     * Values of iLoadType chosen by loadData. onLoadResult opens the logo after LOAD_LOCAL and
     * completes a sign-in request after LOAD_CLOUD.
     */
    private final int LOAD_LOCAL = 1;
    private final int LOAD_CLOUD = 2;
    /**
     * Delay in milliseconds between onRoomReady and the battle start, which the ID_ROOMREADY_TIMER
     * timer triggers through onTimer.
     */
    private final int ROOMREADY_TIME = 2000;

    /**
     * ID of the page treated as current. The shop and gacha pages save it so they can return to it
     * on close, and onVisible keeps a copy in iVisiblePrevPage.
     */
    private int iNowPage;
    private int iVisiblePrevPage;
    private int iGameBackColor;
    /**
     * Passed to each new GameHandler: event 102 sets 0 and event 103 sets 1.
     */
    private int iPlayType;
    /**
     * Set by the ID_ADMOB_RELOAD timer 60000 ms after a banner is shown; the next startResult then
     * requests a fresh banner and clears the flag.
     */
    private boolean bBannerLoad;
    /**
     * Paired with bReadyBannerShow: once the banner is shown, this flag stops Step from showing it
     * again every frame until a page change or onCancelWindow sets it back to false.
     */
    private boolean bBannerShow;
    /**
     * Armed by startResult and makeResultPvPEvent; Step only shows a banner while this is true.
     */
    private boolean bReadyBannerShow;
    private int iLoadType;
    /**
     * Which request started the current sign-in. onLoadResult uses it after the cloud load to open
     * the leaderboard or achievements, then resets it to 0.
     */
    private int iGoogleSignInType;
    /**
     * Set by onSignInSucceeded and consumed by stepSignInSuccess on the next Step, so the cloud
     * load starts on the frame loop.
     */
    private boolean bSignInSuccess;
    /**
     * True when onLoadResult found no stored language. It makes the first cloud load start a
     * progress bar, and it is cleared after that one use.
     */
    private boolean bFistPlayer;
    /**
     * Raised by matchmaking callbacks, by event 104 without a network or sign-in, or by a lost
     * connection while waiting. Step consumes it by closing the waiting window, releasing mGRM and
     * showing the failure box.
     */
    private boolean bPvPFail;

    private Activity mActivity;
    /**
     * Static so isCloudSnapshotLoading can be read without a PageHandler reference. It is true
     * from the cloud load request in stepSignInSuccess until onLoadResult handles LOAD_CLOUD.
     */
    private static boolean bCloudSnapshotLoading;
    private Gl2dDraw mGl2dDraw;
    /**
     * Matchmaking session. searchingPlayer creates it, event 103 hands it to GameHandler, and it
     * is released or cleared when play goes back to the menu or fails.
     */
    private GoogleRealtimeMultiplayer mGRM;
    /**
     * Pages to return to when the shop or gacha page closes; each is saved from iNowPage as that
     * page opens.
     */
    private int iShopPrevPage;
    private int iGachaPrevPage;

    /**
     * Starts the local data load at once. onLoadResult then opens the logo page, so the
     * constructor builds no children itself.
     */
    public PageHandler(float x, float y, float w, float h, Context context, Activity activity, Gl2dDraw gl2ddraw) {
        super(x, y, w, h);
        Log.print("PageHandler", "PageHandler");
        mActivity = activity;
        mGl2dDraw = gl2ddraw;
        loadData(LOAD_LOCAL);
    }

    /**
     * Clears the static loading flag because it outlives this object, drops the activity and
     * drawer references and stops sound loading, then lets the base class release the rest.
     */
    public void Release() {
        bCloudSnapshotLoading = false;
        mActivity = null;
        mGl2dDraw = null;
        LoadPianoSoundHandler.destory();
        SoundLoadThread.Stop();
        super.Release();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Called by event 111 at startup. GOOGLE_SIGNIN makes a successful sign-in lead to a cloud
     * load through stepSignInSuccess. The progress bar started here is stopped by onSignInFailed
     * or stepSignInSuccess.
     */
    public void signInGoogle() {
        Log.print("PageHandler2", "signInGoogle()");
        iGoogleSignInType = GOOGLE_SIGNIN;
        GameHelperHandler ghh = GameHelperHandler.getInstance();
        ghh.signIn(this);

        StaticProgressBar.getInstance().startProgressBar();
    }

    /**
     * Records the signed-out state in GlobalData and stops the progress bar. iGoogleSignInType
     * stays set, but with no success flag stepSignInSuccess does nothing.
     */
    public void onSignInFailed() {
        Log.print("PageHandler2", "onSignInFailed()");
        GlobalData.getInstance().setGoogleSignOut(true);
        StaticProgressBar.getInstance().forcedStopProgessBar();
    }

    /**
     * Only records success and passes the player ID on. The cloud load that follows waits for the
     * next Step.
     */
    public void onSignInSucceeded() {
        Log.print("PageHandler2", "onSignInSucceeded()");
        GlobalData.getInstance().setGoogleSignOut(false);
        bSignInSuccess = true;
        sendAvocadoInit();
    }

    /**
     * The result always comes back through onLoadResult on this object, and iLoadType tells that
     * method which branch to take.
     */
    private void loadData(int type) {
        if (type == LOAD_LOCAL)
            Log.print("PageHandler2", "loadData()-로컬");
        else
            Log.print("PageHandler2", "loadData()-클라우드");

        iLoadType = type;
        DataStoreHandler.getInstance().load(this);
    }

    /**
     * Runs after every load, local or cloud, and applies the same daily setup both times before
     * the branch that depends on the load type.
     */
    public void onLoadResult(int result) {
        Log.print("PageHandler2", "onLoadResult : " + result + ", iLoadType = " + iLoadType);

        GlobalData gd = GlobalData.getInstance();


        gd.setPlayDay();

        // A language of -1 marks data with no stored language, which is treated as a first run:
        // the device language is stored and bFistPlayer is set.
        if (gd != null && gd.getLanguage() == -1) {
            gd.setLanguage(GameDefine.getLanguage(mActivity));
            bFistPlayer = true;
        }
        // Forces Step to refresh both asset bars on its next frame, since the loaded data may
        // carry new counts.
        gd.setCoinChanged(true);
        gd.setDiamondChanged(true);

        //analytics
        AnalyticsHandler.sendHasMusicCount();
        // The per-difficulty play counters are zeroed after both analytics calls have been made.
        AnalyticsHandler.sendDailyPlayCount();
        gd.setEasyPlayCount(0);
        gd.setNormalPlayCount(0);
        gd.setHardPlayCount(0);

        // Passes the stored no-ads purchase flag to the ad handler after each load.
        GameAdHandler mGameAdHandler = GameAdHandler.getInstance();
        if (mGameAdHandler != null) {
            boolean no_ad_charge = GlobalData.getInstance().getNoAdsCharge();
            mGameAdHandler.setAdmobShow(no_ad_charge);
        }

        // May reset the daily event alarm state and can add the push alarm gift, then saves.
        checkDay();


        // The startup load; the logo page continues startup from here.
        if (iLoadType == LOAD_LOCAL) {
            startLogo();
        }
        else if (iLoadType == LOAD_CLOUD) {
            GameHelperHandler ghh = GameHelperHandler.getInstance();
            if (ghh != null) {
                if (iGoogleSignInType == GOOGLE_LEADERBOARD) {
                    ghh.showLeaderboard();
                }
                else if (iGoogleSignInType == GOOGLE_ACHIEVEMENT) {
                    ghh.showAchievement();
                }
            }

            // Clearing the type ends the pending request, so stepSignInSuccess returns early on
            // later frames.
            iGoogleSignInType = 0;
            bCloudSnapshotLoading = false;
            DataStoreHandler dsh = DataStoreHandler.getInstance();
            // Stores the signed-in player ID as the last login ID, only when both handlers exist.
            if (dsh != null && ghh != null)
                dsh.saveLastLoginID(ghh.getPlayerID());
            StaticProgressBar.getInstance().forcedStopProgessBar();
        }
        // Saves after either branch, so the play day, language and zeroed counters set above are
        // kept.
        DataStoreHandler.getInstance().save(null);
    }

    public static boolean isCloudSnapshotLoading() {
        return bCloudSnapshotLoading;
    }

    /**
     * Called every frame from Step, it acts only when a sign-in request is pending and its success
     * has been reported. Example: after event 111, onSignInSucceeded sets bSignInSuccess; the next
     * frame stops the spinner and, with a network connection, starts loadData(LOAD_CLOUD). Without
     * a connection no load starts and iGoogleSignInType keeps its value.
     */
    private void stepSignInSuccess() {
        if (iGoogleSignInType == 0)
            return;

        if (bSignInSuccess) {
            bSignInSuccess = false;
            Log.print("PageHandler2", "stepSingInSuccess()");
            StaticProgressBar.getInstance().forcedStopProgessBar();
            if (StaticTools.isConnected(mActivity)) {
                // Only a first-run player gets a new progress bar for the cloud load; onLoadResult
                // stops it when the load ends.
                if (bFistPlayer) {
                    bFistPlayer = false;
                    StaticProgressBar.getInstance().startProgressBar();
                }
                bCloudSnapshotLoading = true;
                loadData(LOAD_CLOUD);
            }
        }
    }

    /**
     * Hands the signed-in player ID to AvocadoProc. Nothing happens while signed out. Event 101
     * calls it again on each return to the menu.
     */
    public void sendAvocadoInit() {
        GameHelperHandler ghh = GameHelperHandler.getInstance();
        if (ghh != null && ghh.isSignedIn())
            AvocadoProc.set(ghh.getPlayerID());
    }

    /**
     * Per-frame update, synchronized so it cannot interleave with other synchronized calls on this
     * object. While the exit window exists the whole body is skipped, including super.Step, and 0
     * is returned.
     */
    public synchronized int Step() {
        int touch_ret = 0;
        if (GetChild(ID_EXIT_WINDOW) == null) {
            GlobalData gd = GlobalData.getInstance();
            if (gd != null) {
                // Each change flag from GlobalData is handled once: the bar is updated and the
                // flag cleared, so the highlight plays once per change.
                if (gd.isCoinChanged()) {
                    updateCoinNumber();
                    gd.setCoinChanged(false);
                }
                if (gd.isDiamondChanged()) {
                    updateDiamond();
                    gd.setDiamondChanged(false);
                }
                // The banner shows at most once per result screen. bReadyBannerShow is armed by
                // startResult or makeResultPvPEvent, bBannerShow then blocks later frames, and the
                // 60000 ms ID_ADMOB_RELOAD timer later sets bBannerLoad.
                if (gd.getNoAdsCharge() == false) {
                    GameAdHandler mGameAdHandler = GameAdHandler.getInstance();
                    if (mGameAdHandler != null && StaticTools.isConnected(mActivity)) {
                        if (bReadyBannerShow == true && bBannerShow == false) {
                            mGameAdHandler.showAdmob(3);
                            AddTimer(60000, ID_ADMOB_RELOAD, this);
                            bBannerShow = true;
                        }
                    }
                }
            }

            LoadPianoSoundHandler.getInstance().step();
            stepSignInSuccess();

            // Failure is handled here rather than in the callbacks that raise it. The flag is
            // cleared first, so the waiting window closes and the failure box is made only once.
            if (bPvPFail) {
                bPvPFail = false;
                if (GetChild(ID_WAITING_WINDOW) != null) {
                    GetChild(ID_WAITING_WINDOW).Release();
                }
                if (mGRM != null) {
                    mGRM.release();
                    mGRM = null;
                }
                makePvPFailWindow();
            }

            // While matchmaking waits, losing the network or the sign-in raises the failure for
            // the next frame.
            if (GetChild(ID_WAITING_WINDOW) != null) {
                if (StaticTools.isConnected(mActivity) == false || GameHelperHandler.getInstance().isSignedIn() == false) {
                    bPvPFail = true;
                }
            }

            // super.Step runs last, after the page and window changes above.
            stepSideMenuMark();
            touch_ret = super.Step();
        }

        return touch_ret;
    }

    /**
     * The reload timer only marks that a fresh banner may be loaded. The room-ready timer closes
     * the waiting window and fires event 103, which builds the battle game handler with mGRM.
     */
    public void onTimer(Timer timer, int timerid) {
        if (timerid == ID_ADMOB_RELOAD)
            bBannerLoad = true;
        else if (timerid == ID_ROOMREADY_TIMER) {
            if (GetChild(ID_WAITING_WINDOW) != null) {
                GetChild(ID_WAITING_WINDOW).Release();
            }
            OnPageEvent(null, 103);
        }
    }

    /**
     * Built once as a depth-100 popup; events 111 and 137 release it through releaseLogo.
     */
    private void startLogo() {
        if (GetChild(ID_LOGO) == null) {
            XYWH xywh = GetXYWH();
            LogoPage mp = new LogoPage(0, 0, xywh.W, xywh.H);
            mp.SetUserData(ID_LOGO);
            mp.SetPageHandlerListener(this);
            AddPopupChild(mp);
            mp.SetDrawDepth(100);
        }
    }

    private void releaseLogo() {
        if (GetChild(ID_LOGO) != null) {
            GetChild(ID_LOGO).Release();
        }
    }

    /**
     * Reuses an existing menu page and marks ID_MAINMENU as current either way.
     */
    private void startMainMenu(boolean sign_in) {
        if (GetChild(ID_MAINMENU) == null) {
            XYWH xywh = GetXYWH();
            MenuPage mp = new MenuPage(0, 0, xywh.W, xywh.H, mActivity);
            mp.SetUserData(ID_MAINMENU);
            mp.SetPageHandlerListener(this);
            AddChild(mp);
        }
        setNowPage(ID_MAINMENU);
    }

    /**
     * Hiding saves the current page in iVisiblePrevPage, and showing makes that page current
     * again. Example: with iNowPage set to ID_RESULT, onVisible(false) hides the result page, and
     * onVisible(true) shows it and sets iNowPage back to ID_RESULT.
     */
    public void onVisible(boolean visible) {
        int user_id;
        if (visible == false) {
            user_id = iNowPage;
            iVisiblePrevPage = iNowPage;
        }
        else {
            user_id = iVisiblePrevPage;
            setNowPage(iVisiblePrevPage);
        }

        if (GetChild(user_id) != null)
            GetChild(user_id).SetVisible(visible);
    }


    /**
     * Toggles the side-menu button, its mark and the buttons on both asset bars. The bars
     * themselves keep the visibility set by setCoinVisible and setDiamondVisible.
     */
    public void onTopMenuButtonVisible(boolean visible) {
        if (GetChild(ID_SIDEMENU_BUTTON) != null) {
            GetChild(ID_SIDEMENU_BUTTON).SetVisible(visible);
        }
        if (GetChild(ID_SIDEMENU_MARK) != null) {
            GetChild(ID_SIDEMENU_MARK).SetVisible(visible);
        }

        if (GetChild(ID_COIN) != null) {
            ((AssetBar) GetChild(ID_COIN)).setButtonVisible(visible);
        }
        if (GetChild(ID_DIAMOND) != null) {
            ((AssetBar) GetChild(ID_DIAMOND)).setButtonVisible(visible);
        }
    }

    /**
     * Refreshes text only on pages that exist right now, and each type is cast from its ID.
     */
    public void onLanguageChanged() {
        Log.print("PageHandler", "onLanguageChanged");
        if (GetChild(ID_MAINMENU) != null)
            ((MenuPage) GetChild(ID_MAINMENU)).updateLanguage();
        if (GetChild(ID_GACHA) != null)
            ((GachaEventPage) GetChild(ID_GACHA)).updateLanguage();
        if (GetChild(ID_SELECT_MUSIC) != null)
            ((SelectMusicPage) GetChild(ID_SELECT_MUSIC)).updateLanguage();
        if (GetChild(ID_RESULT) != null)
            ((ResultPage) GetChild(ID_RESULT)).updateLanguage();
        if (GetChild(ID_RESULT_PVP) != null)
            ((ResultPvPEvent) GetChild(ID_RESULT_PVP)).updateLanguage();
    }


    /**
     * Built once during event 111 with the current coin count. Later changes reach it through
     * updateCoinNumber from Step. Depth 99 is one below the depth-100 popups.
     */
    private void makeCoin() {
        if (GetChild(ID_COIN) == null) {
            long coin = GlobalData.getInstance().getCoin();
            AssetBar coin_bar = new AssetBar(174, 45, 373, 68, 4);
            coin_bar.setCount(coin);
            AddChild(coin_bar);
            coin_bar.SetPageHandlerListener(this);
            coin_bar.SetUserData(ID_COIN);
            coin_bar.SetDrawDepth(99);
        }
    }

    /**
     * Called from Step when the coin change flag is set; it sets the new count and starts a short
     * color effect on the bar.
     */
    private void updateCoinNumber() {
        AssetBar coin_unit = (AssetBar) GetChild(ID_COIN);
        if (coin_unit != null) {
            coin_unit.setCount(GlobalData.getInstance().getCoin());
            coin_unit.SetDynamicColorAdd(0, 1, 0, 0, 0, 0.5f, 0.5f, 0.5f, 0, 0, 0);
        }
    }


    private void setCoinVisible(boolean visible) {
        Log.print("@@@@", "setCoinVisible() : " + visible);
        AssetBar bar = (AssetBar) GetChild(ID_COIN);
        if (bar != null) {
            bar.SetVisible(visible);
        }
    }

    /**
     * Built like makeCoin but placed at x 673 and given an extra bar through addBar(-66, 10).
     */
    private void makeDiamond() {
        if (GetChild(ID_DIAMOND) == null) {
            long diamond = GlobalData.getInstance().getDiamond();
            AssetBar diamond_bar = new AssetBar(673, 45, 373, 68, 5);
            diamond_bar.setCount(diamond);
            AddChild(diamond_bar);
            diamond_bar.SetPageHandlerListener(this);
            diamond_bar.SetUserData(ID_DIAMOND);
            diamond_bar.SetDrawDepth(99);

            diamond_bar.addBar(-66, 10);
        }
    }

    /**
     * Diamond counterpart of updateCoinNumber, also driven by its change flag in Step.
     */
    private void updateDiamond() {
        AssetBar diamond_unit = (AssetBar) GetChild(ID_DIAMOND);
        if (diamond_unit != null) {
            diamond_unit.setCount(GlobalData.getInstance().getDiamond());
            diamond_unit.SetDynamicColorAdd(0, 1, 0, 0, 0, 0.5f, 0.5f, 0.5f, 0, 0, 0);
        }
    }

    private void setDiamondVisible(boolean visible) {
        AssetBar bar = (AssetBar) GetChild(ID_DIAMOND);
        if (bar != null) {
            bar.SetVisible(visible);
        }
    }

    /**
     * Event 1 hides the coin bar and event 2 shows it again; any other value does nothing.
     */
    public void OnTicketBar(int event) {

        if (event == 1) {
            setCoinVisible(false);
        }
        else if (event == 2) {
            setCoinVisible(true);
        }
    }

    public void OnCoinDiamondBarVisible(boolean visible) {
        setCoinVisible(visible);
        setDiamondVisible(visible);
    }

    /**
     * Picks app_id from a random number: results 0 and 1 from WipiRand.Rand(0, 3) give 5 and 4,
     * and any other result gives 1. Only one promotion popup exists at a time.
     */
    private void startPromotion() {
        if (GetChild(ID_PROMOTION) == null) {
            XYWH xywh = GetXYWH();
            int rnd = WipiRand.Rand(0, 3);
            int app_id;
            if (rnd == 0)
                app_id = 5;
            else if (rnd == 1)
                app_id = 4;
            else
                app_id = 1;
            PromotionWindow pw = new PromotionWindow(0, 0, xywh.W, xywh.H, mActivity, app_id);
            AddPopupChild(pw);
            pw.SetUserData(ID_PROMOTION);
            pw.SetPageHandlerListener(this);
            pw.SetDrawDepth(100);
        }
    }

    /**
     * Always selects 3. The value is passed to each new GameHandler.
     */
    private void chooseGameBackColor() {
        iGameBackColor = 3;
    }

    /**
     * Returns null when no game handler exists.
     */
    public GameStage getGameStage() {
        GameHandler gh = (GameHandler) GetChild(ID_GAMEHANDLER);
        if (gh == null)
            return null;
        return gh.getGameStage();
    }

    /**
     * Clears mGRM so the handler is built with no session, then builds a type-1 handler; events
     * 101 and 111 use it.
     */
    private void makeMenuGameHandler() {
        if (mGRM != null)
            mGRM = null;
        makeGameHandler(1, null);
    }

    /**
     * Does nothing if a handler already exists, so callers that need a new type release the old
     * one first, as events 101, 102 and 103 do.
     */
    private void makeGameHandler(int type, GoogleRealtimeMultiplayer grm) {
        GameHandler gh = (GameHandler) GetChild(ID_GAMEHANDLER);
        if (gh == null) {
            XYWH xywh = GetXYWH();
            gh = new GameHandler(0, 0, xywh.W, xywh.H, type, iGameBackColor, mActivity, grm, iPlayType);
            AddChild(gh);
            gh.SetUserData(ID_GAMEHANDLER);
            gh.SetPageHandlerListener(this);
        }
    }

    public void startGame() {
        GameHandler gh = (GameHandler) GetChild(ID_GAMEHANDLER);
        if (gh != null)
            gh.startGame();
    }

    private void releaseResultPage() {
        if (GetChild(ID_RESULT) != null) {
            GetChild(ID_RESULT).Release();
        }
    }

    private void setResultPageVisible(boolean state) {
        if (GetChild(ID_RESULT) != null)
            GetChild(ID_RESULT).SetVisible(state);
    }

    /**
     * Builds the result page the first time, otherwise shows and refreshes the existing one. When
     * screenshot is true, the page gets the current game stage, which requires a game handler to
     * exist.
     */
    private void startResult(boolean screenshot) {
        if (GetChild(ID_RESULT) == null) {
            XYWH xywh = GetXYWH();
            ResultPage cw = new ResultPage(0, 0, xywh.W, xywh.H, mActivity);
            cw.SetUserData(ID_RESULT);
            cw.SetPageHandlerListener(this);
            AddChild(cw);
        }
        else {
            setResultPageVisible(true);
            ((ResultPage) GetChild(ID_RESULT)).update();
        }

        if (screenshot == true && GetChild(ID_RESULT) != null) {
            ((ResultPage) GetChild(ID_RESULT)).setScreenshot(((GameHandler) GetChild(ID_GAMEHANDLER)).getGameStage());
        }

        if (GetChild(ID_GAMEHANDLER) != null) {
            ((GameHandler) GetChild(ID_GAMEHANDLER)).hideGameUI();
        }

        // Arms the banner for Step. If the reload timer has fired since the last show, a fresh
        // banner is requested first.
        bReadyBannerShow = true;
        bBannerShow = false;
        if (bBannerLoad == true) {
            GameAdHandler mGameAdHandler = GameAdHandler.getInstance();
            if (mGameAdHandler != null)
                mGameAdHandler.load(3);
            bBannerLoad = false;
            bBannerShow = false;
        }

        // Any result event popup is closed because the result page now covers the screen.
        if (GetChild(ID_RESULT_EVENT) != null)
            GetChild(ID_RESULT_EVENT).Release();

        setNowPage(ID_RESULT);
    }

    private void makeSelectMusicPage() {
        if (GetChild(ID_SELECT_MUSIC) == null) {
            XYWH xywh = GetXYWH();
            SelectMusicPage sbp = new SelectMusicPage(0, 0, xywh.W, xywh.H, mActivity);
            sbp.SetUserData(ID_SELECT_MUSIC);
            sbp.SetPageHandlerListener(this);
            AddChild(sbp);
        }
    }

    /**
     * Hides the current page and saves it in iGachaPrevPage so onGachaEventPageClosed can return
     * there.
     */
    private void makeGachaPage(int event) {
        iGachaPrevPage = iNowPage;
        if (GetChild(iNowPage) != null)
            GetChild(iNowPage).SetVisible(false);

        if (GetChild(ID_GACHA) == null) {
            XYWH xywh = GetXYWH();
            GachaEventPage gep = new GachaEventPage(0, 0, xywh.W, xywh.H, 1);
            gep.SetUserData(ID_GACHA);
            gep.SetGachaEventPageListener(this);
            gep.SetPageHandlerListener(this);
            AddChild(gep);
        }
        setNowPage(ID_GACHA);
    }

    /**
     * From the main menu, shows the menu again, makes it current and releases the gacha page. From
     * the result page, the gacha page is not released here, and any event other than -1 goes on to
     * OnPageEvent. For other previous pages nothing is done.
     */
    public void onGachaEventPageClosed(GachaEventPage object, int event) {
        Log.print("PageHandler", "onGachaEventPageClosed : " + iGachaPrevPage);
        if (iGachaPrevPage == ID_MAINMENU) {
            if (GetChild(iGachaPrevPage) != null)
                GetChild(iGachaPrevPage).SetVisible(true);
            iNowPage = iGachaPrevPage;

            if (object != null)
                object.Release();
        }
        else if (iGachaPrevPage == ID_RESULT) {
            if (event != -1)
                OnPageEvent(object, event);
        }
    }

    public void setNowPage(int page) {
        iNowPage = page;
        Log.print("PageHandler", "setNowPage() : page = " + iNowPage);
    }

    /**
     * Central dispatcher for event codes from children and from this class. object is usually the
     * sender, which many cases release after the switch. While the exit window is open, every
     * event is ignored; unknown codes have no effect.
     */
    public void OnPageEvent(BaseObject object, int event) {
        Log.print("PageHandler", "OnPageEvent() event = " + event);
        if (GetChild(ID_EXIT_WINDOW) != null) {
            return;
        }

        switch (event) {
            // Clears the session, stops sound and replaces the game handler with the menu one
            // before the menu page is built. The sender is released last, once the new page is in
            // place.
            case 101:       // main menu
                if (mGRM != null)
                    mGRM = null;
                bBannerShow = false;
                BaseSound.stop();
                sendAvocadoInit();
                setEventAlarmReward();

                if (object != null)
                    Log.print("PageHandler", "object.GetUserData() = " + object.GetUserData());

                if (GetChild(ID_GAMEHANDLER) != null) {
                    GetChild(ID_GAMEHANDLER).Release();
                }
                chooseGameBackColor();
                releaseResultPage();
                setSideMenuButtonVisible(true);
                setCoinVisible(true);
                setDiamondVisible(true);
                makeMenuGameHandler();
                startMainMenu(false);
                GlobalData.getInstance().log("PageHandler");

                if (object != null)
                    object.Release();
                break;
            // Replaces the game handler with a type-2 one that takes mGRM, which is null for a
            // normal game. iPlayType is set before construction because GameHandler reads it then.
            // The sender and the main menu are released after play starts.
            case 102:       // normal game
            case 103:       // battle
                if (GetChild(ID_GAMEHANDLER) != null) {
                    GetChild(ID_GAMEHANDLER).Release();
                }
                setCoinVisible(true);
                setDiamondVisible(false);

                onTopMenuButtonVisible(false);
                if (event == 102)
                    iPlayType = 0;
                else if (event == 103)
                    iPlayType = 1;
                GlobalData.getInstance().setGamePlayState(1);
                makeGameHandler(2, mGRM);

                startGame();

                if (object != null)
                    object.Release();

                if (GetChild(ID_MAINMENU) != null) {
                    GetChild(ID_MAINMENU).Release();
                }

                // Hides a banner that a result screen may have shown.
                if (bReadyBannerShow == true) {
                    GameAdHandler mGameAdHandler = GameAdHandler.getInstance();
                    if (mGameAdHandler != null) {
                        mGameAdHandler.hideAdmob(3);
                    }
                }

                break;
            // Matchmaking starts only with a network connection and a signed-in player; otherwise
            // Step shows the failure box on its next frame.
            case 104:       // random match
                if (object != null)
                    object.Release();

                if (StaticTools.isConnected(mActivity) && GameHelperHandler.getInstance().isSignedIn())
                {
                    makeWaitingWindow();
                    searchingPlayer();
                }
                else {
                    bPvPFail = true;
                }

                break;
            // Comes with a stage screenshot and brings back both bars and the top buttons hidden
            // during play.
            case 105:       // result
                startResult(true);
                setCoinVisible(true);
                setDiamondVisible(true);
                onTopMenuButtonVisible(true);
                break;
            // Opens results without a screenshot and releases the sender.
            case 106:
                startResult(false);

                if (object != null)
                    object.Release();
                break;
            // The page is marked current before it is built, and any result page is released
            // afterwards.
            case 107:       // select music
                setNowPage(ID_SELECT_MUSIC);
                makeSelectMusicPage();

                if (object != null)
                    object.Release();

                if (GetChild(ID_RESULT) != null)
                    GetChild(ID_RESULT).Release();
                break;
            case 108:       // gacha
                makeGachaPage(event);
                break;
            // Builds the whole menu layer after the logo or terms: it starts sign-in, creates the
            // menu game handler and page, then the side-menu button, the coin and diamond bars,
            // and finally closes the logo.
            case 111:       // google sign in
                signInGoogle();
                GlobalData.getInstance().setGamePlayState(0);
                chooseGameBackColor();
                makeMenuGameHandler();

                startMainMenu(true);

                makeSideMenuButton();
                makeCoin();
                makeDiamond();
                releaseLogo();
                if (object != null)
                    object.Release();
                break;
            case 112:       // all leaderboards
                showLeaderboard(null);
                break;
            // Shows one leaderboard by its ID rather than the full list.
            case 113:
                showLeaderboard("LEADERBOARD_ID_PLACEHOLDER");
                break;
            case 114:       // achievements
                showAchievement();
                break;
            case 133:       // promotion
                startPromotion();
                break;
            // Hides the coin bar and opens a result event popup with result type 1; 135 does the
            // same with type 2.
            case 134:
                setCoinVisible(false);
                makeResultEvent(1);
                break;
            case 135:
                setCoinVisible(false);
                makeResultEvent(2);
                break;
            // Restarts menu music for the selected mode and music with list type 1.
            case 136:       // restart menu music
            {
                GlobalData gd = GlobalData.getInstance();
                int list_type = 1;
                int mode_type = gd.getSelectModeType();
                int music_id = gd.getSelectMusicID();
                LoadPianoSoundHandler.getInstance().startMenuMusic(list_type, mode_type, music_id);
            }
                break;
            case 137:       // terms
                // Requires mActivity to be a MainActivity. Unaccepted terms show the terms window,
                // and onAgreeAllClick later fires 111; otherwise startup goes straight to 111.
                MainActivity activity = (MainActivity) mActivity;
                if (activity.checkTerms() == false) {
                    releaseLogo();
                    makeTermsWindow();
                }
                else
                    OnPageEvent(null, 111);
                break;
            // PvP result screens with result types 3 and 4. The session reference is cleared and
            // the top bars and buttons come back before the result page is built.
            case 138:
                if (mGRM != null)
                    mGRM = null;
                setCoinVisible(true);
                setDiamondVisible(true);
                onTopMenuButtonVisible(true);
                makeResultPvPEvent(3);
                break;
            case 139:
                if (mGRM != null)
                    mGRM = null;
                setCoinVisible(true);
                setDiamondVisible(true);
                onTopMenuButtonVisible(true);

                makeResultPvPEvent(4);
                break;

            case 140:        // 결과 화면에서 메인 메뉴로 빠져나간다.
                // Unlike 101 alone, this also releases the matchmaking session before clearing it.
                if (object != null)
                    object.Release();
                if (mGRM != null) {
                    mGRM.release();
                    mGRM = null;
                }
                OnPageEvent(null, 101);
                break;

            case 150:       // leave the room, then start the battle after a delay

                // The timer check stops repeated 150 events from leaving the room twice or
                // stacking timers. onTimer then fires 103 after 2000 ms, the same length as
                // ROOMREADY_TIME.
                if (GetTimer(ID_ROOMREADY_TIMER) == null) {
                    if (mGRM != null) {
                        mGRM.leave();
                    }
                    AddTimer(2000, ID_ROOMREADY_TIMER, this);
                }
                break;

            // 151 opens the shop on tab 0 and 152 on tab 1.
            case 151:
            case 152:       // shop
                makeShopWindow(event == 151 ? 0 : 1);
                break;

            case 153:       // pause
                makePauseWindow();
                break;
            case 154:       // unpause
                releasePauseWindow();
                break;
        }
    }

    /**
     * Only one timer box exists at a time, so an existing one is released first. A timer of 0
     * becomes 3000 ms. The box is a depth-100 popup that reports to listener, and timerbox_id
     * tells onTimerBox which box ended.
     */
    public void MakeTimerBox(String text, long timer, int timerbox_id, TimerBoxListener listener) {
        if (GetChild(ID_TIMTER_BOX) != null)
            GetChild(ID_TIMTER_BOX).Release();

        if (timer == 0)
            timer = 3000;

        TimerBox tb = new TimerBox();
        tb.set(text, 50, 0xFFFFFF, timer, true, listener, BaseImage.ImgBox3, 9);
        tb.setTimerBoxID(timerbox_id);
        tb.setBackgroundAlpha(242);
        tb.SetUserData(ID_TIMTER_BOX);
        tb.setTypeface(GlobalFont.GetFont(3));
        AddPopupChild(tb);
        tb.SetDrawDepth(100);
    }

    /**
     * The finished reward page releases itself through this callback.
     */
    public void onRewardEventFinish(RewardEventPage object) {
        if (object != null) {
            object.Release();
        }
    }

    /**
     * Reward pages reuse the same bar handling as the other pages.
     */
    public void OnRewardEventTicketBar(int event) {
        OnTicketBar(event);
    }

    public void OnRewardEventCoinDiamondBarVisible(boolean visible) {
        OnCoinDiamondBarVisible(visible);
    }

    /**
     * When the base class returns -1, the banner is hidden and the exit window opens, and 0 is
     * returned so the press counts as handled.
     */
    public int BackPress() {
        Log.print("PageHandler", "BackPress");
        int touchret = super.BackPress();
        if (touchret == -1) {
            if (bReadyBannerShow == true) {
                GameAdHandler mGameAdHandler = GameAdHandler.getInstance();
                if (mGameAdHandler != null) {
                    mGameAdHandler.hideAdmob(3);
                }
            }
            makeExitWindow();
            touchret = 0;
        }
        return touchret;
    }

    /**
     * Uses the same three-way app_id choice as startPromotion. While this window exists, Step and
     * OnPageEvent do nothing.
     */
    private void makeExitWindow() {
        if (GetChild(ID_EXIT_WINDOW) == null) {
            XYWH xywh = GetXYWH();
            int rnd = WipiRand.Rand(0, 3);
            int app_id;
            if (rnd == 0)
                app_id = 5;
            else if (rnd == 1)
                app_id = 4;
            else
                app_id = 1;
            ExitWindow ew = new ExitWindow(0, 0, xywh.W, xywh.H, mActivity, app_id, this);
            AddPopupChild(ew);
            ew.SetUserData(ID_EXIT_WINDOW);
            ew.SetDrawDepth(100);
        }
    }

    /**
     * Closing the exit window resumes any running game and clears bBannerShow, so Step can show an
     * armed banner again.
     */
    public void onCancelWindow(BaseObject object) {
        if (GetChild(ID_GAMEHANDLER) != null) {
            ((GameHandler) GetChild(ID_GAMEHANDLER)).resumeGame();
        }
        bBannerShow = false;
        if (object != null) {
            object.Release();
        }
    }


    //GoogleScoreListener
    public void onStageScoreResult(boolean bResult) {
    }


    /**
     * A null ID shows all leaderboards. When signed out, the request is saved in iGoogleSignInType
     * and sign-in starts; after the cloud load, onLoadResult calls showLeaderboard() with no ID.
     */
    private void showLeaderboard(String leaderboard_id) {
        GameHelperHandler ghh = GameHelperHandler.getInstance();
        if (ghh != null) {
            if (ghh.isSignedIn()) {
                Log.print("Leaderboard", "showLeaderboard");
                if (leaderboard_id != null)
                    ghh.showLeaderboard(leaderboard_id);
                else
                    ghh.showLeaderboard();
            }
            else {
                Log.print("Leaderboard", "777");
                iGoogleSignInType = GOOGLE_LEADERBOARD;
                ghh.signIn(this);
                StaticProgressBar.getInstance().startProgressBar();
            }
        }
    }

    /**
     * Same flow as showLeaderboard, but no progress bar starts when sign-in is needed.
     */
    private void showAchievement() {
        GameHelperHandler ghh = GameHelperHandler.getInstance();
        if (ghh != null) {
            if (ghh.isSignedIn()) {
                ghh.showAchievement();
            }
            else {
                iGoogleSignInType = GOOGLE_ACHIEVEMENT;
                ghh.signIn(this);
            }
        }
    }

    /**
     * Builds a result event popup for the selected mode and music, with a new popup on each call,
     * then hides the game UI beneath it.
     */
    private void makeResultEvent(int result_type) {
        XYWH xywh = GetXYWH();

        GlobalData gd = GlobalData.getInstance();
        int mode_type = gd.getSelectModeType();
        int music_id = gd.getSelectMusicID();

        ResultEventPage lep = new ResultEventPage(0, 0, xywh.W, xywh.H, mode_type, music_id, result_type);
        AddPopupChild(lep);
        lep.SetUserData(ID_RESULT_EVENT);
        lep.SetPageHandlerListener(this);


        if (GetChild(ID_GAMEHANDLER) != null)
            ((GameHandler) GetChild(ID_GAMEHANDLER)).hideGameUI();
    }

    /**
     * Sized to the full screen. The banner is hidden even if the window already existed.
     */
    public void makeWaitingWindow() {
        if (GetChild(ID_WAITING_WINDOW) == null) {
            XYWH xywh = GetScreenXYWH();
            WaitingWindow lw = new WaitingWindow(0, 0, xywh.W, xywh.H);
            lw.SetUserData(ID_WAITING_WINDOW);
            lw.SetDrawDepth(100);
            lw.SetPageHandlerListener(this);
            AddPopupChild(lw);
        }

        if (bReadyBannerShow == true) {
            GameAdHandler mGameAdHandler = GameAdHandler.getInstance();
            if (mGameAdHandler != null) {
                mGameAdHandler.hideAdmob(3);
            }
        }
    }

    /**
     * Shows a 3000 ms message box tagged ID_PVP_FAIL_WINDOW; when it ends, onTimerBox returns to
     * the main menu through event 101.
     */
    public void makePvPFailWindow() {
        String str = BaseString.loadText(GlobalData.getInstance().getLanguage(), 4, 19);
        MakeTimerBox(str, 3000, ID_PVP_FAIL_WINDOW, this);
    }

    /**
     * Every finished timer box is released here; only the PvP failure box also sends play back to
     * the menu.
     */
    public void onTimerBox(TimerBox object) {
        if (object != null) {
            if (object.getTimerBoxID() == ID_PVP_FAIL_WINDOW)
                OnPageEvent(null, 101);
            object.Release();
        }
    }

    /**
     * Arms the banner like startResult, adds the PvP result page as a normal child, hides the game
     * UI and makes this page current.
     */
    public void makeResultPvPEvent(int result_type) {
        bReadyBannerShow = true;
        bBannerShow = false;
        XYWH xywh = GetXYWH();
        ResultPvPEvent lep = new ResultPvPEvent(0, 0, xywh.W, xywh.H, result_type);
        AddChild(lep);
        lep.SetUserData(ID_RESULT_PVP);
        lep.SetPageHandlerListener(this);

        if (GetChild(ID_GAMEHANDLER) != null)
            ((GameHandler) GetChild(ID_GAMEHANDLER)).hideGameUI();

        setNowPage(ID_RESULT_PVP);
    }

    public void OnMakeScreenshot() {
        GameHandler gh = (GameHandler) GetChild(ID_GAMEHANDLER);
        if (gh != null)
            gh.makeScreenshot();
    }

    //PvP
    public void searchingPlayer() {
        // This object is the session's listener, so the result of the quick match arrives through
        // onRoomCreate and onRoomReady.
        mGRM = new GoogleRealtimeMultiplayer(mActivity, 2, 2, false, this);
        mGRM.startQuickGame();
    }

    //GoogleRealtimeMultiplayerListener
    public void onPlayerConnected(String participantid, Uri iconuri) {
    }

    public void onPlayerDisconnected(String participantid) {

    }

    /**
     * A failed room or a missing session raises bPvPFail for Step to handle.
     */
    public void onRoomCreate(boolean success) {
        if (!success)
            bPvPFail = true;

        if (mGRM == null) {
            bPvPFail = true;
        }
    }

    /**
     * Starts the delay timer once. A second ready call while the timer runs is ignored, and a
     * missing session raises the failure instead.
     */
    public void onRoomReady() {
        if (mGRM == null) {
            bPvPFail = true;
        }
        else {
            if (GetTimer(ID_ROOMREADY_TIMER) == null) {
                AddTimer(ROOMREADY_TIME, ID_ROOMREADY_TIMER, this);
            }
        }
    }

    public void onInviteDeclined(String participantid) {
    }

    /////////////////// side menu ////////////////////////
    private void setSideMenuButtonVisible(boolean visible) {
        DrawUnit bar = (DrawUnit) GetChild(ID_SIDEMENU_BUTTON);
        if (bar != null) {
            bar.SetVisible(visible);
        }
    }

    /**
     * Loads the button texture on demand when mTexture is -1, sizes the button from that image,
     * sets a touch area larger than the image, then adds the gift mark if gifts are waiting.
     */
    public void makeSideMenuButton() {
        if (BaseImage.ImgButton3[2].mTexture == -1)
            BaseImage.ImgButton3[2].Load();

        int button_w = (int) (BaseImage.ImgButton3[2].mWidth);
        int button_h = (int) (BaseImage.ImgButton3[2].mHeight);
        int button_x = 32;
        int button_y = 48;
        DrawUnit list_button = new DrawUnit(button_x, button_y, button_w, button_h);
        list_button.add(BaseImage.ImgButton3[2], 0, 255);
        AddChild(list_button);
        list_button.SetUserData(ID_SIDEMENU_BUTTON);
        list_button.SetDrawUnitButtonListener(this);
        list_button.setTouchDownEvent(6, 1.2f);
        list_button.setTouchChecker();
        list_button.setTouchArea(-20, -20, 40, 40);
        list_button.SetDrawDepth(99);

        checkSideMenuMark();
    }

    /**
     * The window is 164 wide and its SetDynamicMove is given -164, the same width; only one exists
     * at a time.
     */
    public void makeSideMenuWindow() {
        if (GetChild(ID_SIDEMENU_WINDOW) == null) {
            XYWH xywh = GetXYWH();
            SideMenuWindow smw = new SideMenuWindow(0, 0, 164, xywh.H, mActivity, this);
            AddPopupChild(smw);
            smw.SetPageHandlerListener(this);
            smw.SetUserData(ID_SIDEMENU_WINDOW);
            smw.SetDrawDepth(100);
            smw.SetDynamicMove(0, 10, 2, 0, 0, -164, 0, 0, 0);
        }
    }

    /**
     * The side-menu button hides itself and its mark while the window is open;
     * onSideMenuWindowClose shows them again.
     */
    public void onButton(DrawUnit unit) {
        if (unit != null) {
            if (unit.GetUserData() == ID_SIDEMENU_BUTTON) {
                makeSideMenuWindow();
                unit.SetVisible(false);
                if (GetChild(ID_SIDEMENU_MARK) != null) {
                    GetChild(ID_SIDEMENU_MARK).SetVisible(false);
                }
            }
        }
    }

    /**
     * Shows the button and mark again, releases the window, then checks the gifts again so the
     * mark matches the current gift count.
     */
    public void onSideMenuWindowClose(SideMenuWindow object) {
        if (GetChild(ID_SIDEMENU_BUTTON) != null) {
            GetChild(ID_SIDEMENU_BUTTON).SetVisible(true);
        }

        if (GetChild(ID_SIDEMENU_MARK) != null) {
            GetChild(ID_SIDEMENU_MARK).SetVisible(true);
        }

        if (object != null)
            object.Release();
        checkSideMenuMark();
    }

    /**
     * The return page is saved only when the shop is not already current, so switching tabs keeps
     * the first return page. Example: from ID_MAINMENU, event 151 saves ID_MAINMENU; a later 152
     * only calls makeBoard(1), and onShopPageClose still returns to the menu.
     */
    public void makeShopWindow(int tab_index) {

        if (iNowPage != ID_SHOP_WINDOW) {
            iShopPrevPage = iNowPage;
            if (GetChild(iNowPage) != null)
                GetChild(iNowPage).SetVisible(false);
        }

        ShopPage sp = (ShopPage) GetChild(ID_SHOP_WINDOW);
        if (sp == null) {
            XYWH xywh = GetScreenXYWH();
            sp = new ShopPage(0, 0, xywh.W, xywh.H, tab_index, mActivity, this);
            AddChild(sp);
            sp.SetUserData(ID_SHOP_WINDOW);
            sp.SetShopPageListener(this);
        }
        else {
            sp.makeBoard(tab_index);
        }
        setNowPage(ID_SHOP_WINDOW);
    }

    /**
     * Shows the saved page again and makes it current before the shop page is released.
     */
    public void onShopPageClose(ShopPage page) {
        if (GetChild(iShopPrevPage) != null)
            GetChild(iShopPrevPage).SetVisible(true);
        iNowPage = iShopPrevPage;

        if (page != null)
            page.Release();
    }

    public void makePauseWindow() {
        if (GetChild(ID_PAUSE_WINDOW) == null) {
            XYWH xywh = GetScreenXYWH();
            PauseWindow pw = new PauseWindow(0, 0, xywh.W, xywh.H);
            AddPopupChild(pw);
            pw.SetUserData(ID_PAUSE_WINDOW);
            pw.SetPauseWindowListener(this);
            pw.SetDrawDepth(100);
        }
    }

    public void releasePauseWindow() {
        if (GetChild(ID_PAUSE_WINDOW) != null) {
            GetChild(ID_PAUSE_WINDOW).Release();
        }
    }

    //PauseWindowListener
    public void onPlayButtonClick(PauseWindow object) {
        if (GetChild(ID_GAMEHANDLER) != null) {
            ((GameHandler) GetChild(ID_GAMEHANDLER)).resumeProcess();
        }
    }

    /**
     * Releases the pause window and the game handler before event 101 rebuilds the menu.
     */
    public void onExitButtonClick(PauseWindow object) {
        if (object != null)
            object.Release();

        if (GetChild(ID_GAMEHANDLER) != null)
            GetChild(ID_GAMEHANDLER).Release();

        OnPageEvent(null, 101);
    }
    //PauseWindowListener

    public void makeTermsWindow() {
        // Sized to the full screen and added as a popup; closed by onAgreeAllClick.
        XYWH xywh = GetScreenXYWH();
        TermsWindow tw = new TermsWindow(0, 0, xywh.W, xywh.H, mActivity);
        AddPopupChild(tw);
        tw.SetUserData(ID_TERMS_WINDOW);
        tw.SetTermsWindowListener(this);
    }

    public void onAgreeAllClick(TermsWindow object) {
        // The agreement is saved with CheckFile before startup continues through event 111.
        CheckFile.save(mActivity, "agreed_use.dat");

        if (object != null)
            object.Release();
        OnPageEvent(null, 111);
    }

    ////////////////// side menu mark ///////////////////
    public void checkSideMenuMark() {
        // Shows the mark while any gift is waiting and removes it when the list is empty.
        GlobalData gd = GlobalData.getInstance();
        if (gd.getGiftDataListCount() > 0) {
            makeSideMenuMark();
        }
        else {
            releaseSideMenuMark();
        }
    }

    public void releaseSideMenuMark() {
        DrawUnit mark = (DrawUnit) GetChild(ID_SIDEMENU_MARK);
        if (mark != null) {
            mark.Release();
        }
    }

    /**
     * Needs the side-menu button. The mark sits 15 in from the button's right edge and 15 above
     * its top, at half the image size. Example: a button at x 32, y 48 with width 100 puts the
     * mark at 117, 33.
     */
    public void makeSideMenuMark() {
        DrawUnit unit = (DrawUnit) GetChild(ID_SIDEMENU_BUTTON);
        if (unit != null) {

            if (GetChild(ID_SIDEMENU_MARK) == null) {
                int mark_x = (int) (unit.GetXYWH().X + unit.GetXYWH().W) - 15;
                int mark_y = (int) (unit.GetXYWH().Y - 15);

                if (BaseImage.ImgSelect3[24].mTexture == -1)
                    BaseImage.ImgSelect3[24].Load();
                int img_w = (int) (BaseImage.ImgSelect3[24].mWidth * 0.5f);
                int img_h = (int) (BaseImage.ImgSelect3[24].mHeight * 0.5f);

                DrawUnit mark = new DrawUnit(mark_x, mark_y, img_w, img_h);
                mark.add(BaseImage.ImgSelect3[24], 0, 255);
                AddChild(mark);
                mark.SetUserData(ID_SIDEMENU_MARK);
                mark.SetDrawDepth(2);
            }
        }
    }

    /**
     * On every 50th frame by GetFrame, starts a rotation whose sign is chosen at random, plus a
     * brief color effect.
     */
    public void stepSideMenuMark() {
        DrawUnit mark = (DrawUnit) GetChild(ID_SIDEMENU_MARK);
        if (mark != null) {
            if (GetFrame() % 50 == 0) {
                mark.SetDynamicRotate(0, 20, 2, 1, 0, WipiRand.CheckPercent(50) ? 2000 : -2000, 0);
                mark.SetDynamicColorAdd(0, 10, 0, 0, 0, 0.2f, 0.2f, 0.2f, 0, 0, 0);
            }
        }
    }

    /**
     * When at least one day has passed, resets the event alarm received state before the reward
     * check.
     */
    public void checkDay() {
        GlobalData gd = GlobalData.getInstance();

        if (gd.getDiffDay() >= 1) {
            EventAlarmHandler evnet_alarm_handler = new EventAlarmHandler();
            evnet_alarm_handler.resetRecvState();
            Log.print("PageHandler", "resetRecvState()");
        }

        setEventAlarmReward();
    }

    //이벤트 알람
    public void setEventAlarmReward() {
        // Runs the event alarm reward check, then adds any reward it granted as a gift.
        EventAlarmHandler evnet_alarm_handler = new EventAlarmHandler();
        evnet_alarm_handler.checkEventAlarmReward();
        setPushAlarmReward();
    }

    /**
     * Adds one gift per raised reward flag and clears the flag first. The current time in
     * milliseconds is used as the gift number. The data is saved whether or not a gift was added.
     */
    public void setPushAlarmReward() {
        GlobalData gd = GlobalData.getInstance();

        if (gd.getEventAlarmReward() == true) {
            gd.setEventAlarmReward(false);
            Log.print("TEST", "setPushAlarmReward()");
            GiftData data = new GiftData();
            long gift_number = System.currentTimeMillis();
            data.set(2, gift_number, 5, 0, 100, "PushAlarm", "Push Alarm Gift", 1);
            gd.addGiftData(data);
            if (data != null)
                data.release();
        }
        DataStoreHandler.getInstance().save(null);
    }
}
