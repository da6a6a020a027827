/*
 * Builds a GameStage from the player's selections and items in GlobalData, hosts it as a child,
 * and sits between the stage, its popup windows, a pause button and the page-level listener. The
 * constructor assembles the GameStageData, startGame starts play, and Step fades the in-game UI
 * and polls a deferred result. Results arrive through onGameStageSend_GameResult. Networked
 * matches go straight to gotoResult, while solo games go through a short timer to either the clear
 * result or a continue window. That window answers through OnGameEvent. The shared iGameState
 * decides whether back presses and Activity pauses pause play and whether a game-over event is
 * accepted.
 */
package com.valravan.beatpiano;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.valravan.beatpiano.Analytics.AnalyticsHandler;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.Google.GameHelper;
import com.valravan.beatpiano.Google.GameHelperHandler;
import com.valravan.beatpiano.Google.GoogleScoreListener;
import com.valravan.beatpiano.Main.MainGame;
import com.valravan.beatpiano.Menu.ContinueWindow;
import com.valravan.beatpiano.Menu.PauseButton;
import com.valravan.beatpiano.Menu.PauseButtonListener;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseSound;
import com.valravan.beatpiano.Resource.BaseString;
import com.solmerex.base.BaseObject;
import com.solmerex.base.Timer;
import com.solmerex.base.TimerListener;
import com.solmerex.base.XY;
import com.solmerex.base.XYWH;
import com.solmerex.base.XYWHi;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;
import com.solmerex.wipi.WipiRand;
import com.google.android.gms.games.Games;
import com.alrevio.common.ColorData;
import com.alrevio.common.Log;
import com.alrevio.common.StaticProgressBar;
import com.alrevio.tabblockgame.game.GameStage;
import com.alrevio.tabblockgame.game.GameStageData;
import com.alrevio.tabblockgame.game.GameStageSendListener;
import com.alrevio.tabblockgame.game.object.Chara;
import com.alrevio.tabblockgame.googlerealtimemultiplayer.GoogleRealtimeMultiplayer;
import com.alrevio.tabblockgame.network.NetworkModule;

public class GameHandler extends BaseObject implements GameHandlerListener, GoogleScoreListener, PauseButtonListener, TimerListener, GameStageSendListener {

	/**
	 * Fade direction stored in iGameUIState; 0 means no fade is running, so the stage and pause
	 * button stop receiving alpha updates.
	 */
	private final int SHOW_GAMEUI = 1;
	private final int HIDE_GAMEUI = 2;
	
	/**
	 * User-data tags stored on children and timers, later passed to GetChild and matched in
	 * onTimer and onPauseButtonClick.
	 */
	private final int ID_GAMESTAGE = 1;
	private final int ID_CONTINUE_WINDOW = 4;
	private final int ID_TIMER_GAMEOVER = 5;
	private final int ID_TIMER_CLEAR = 6;
	private final int ID_GOLDTICKET_COUNT = 7;
	private final int ID_TICKET_COUNT = 8;
	private final int ID_PAUSE_BUTTON = 9;
	private final int ID_PAUSE_WINDOW = 10;
	private final int ID_PAUSE_BUTTON_TIMER = 11;
	
	/**
	 * iGameState values: PLAY lets back presses and onPause pause the game, CONTINUE is the only
	 * state in which a game-over event ends the run, and RESULT blocks both.
	 */
	private final int GAMESTATE_READY = 0;
	private final int GAMESTATE_PLAY = 1;
	private final int GAMESTATE_CONTINUE = 2;
	private final int GAMESTATE_RESULT = 3;

	private Activity mActivity;
	
	/**
	 * Alpha runs from 0 to 255 and starts at 0, matching the stage's initial UI alpha.
	 */
	private int iGameUIState;
	private int iGameUIAlpha;
	
	private int iModeType;
	private int iMusicID;
	private int iGameState;
	private int iContinueCount;
	
	private boolean bPaused;
	
	/**
	 * Copies of the last result arguments, kept so stepWaitCloudSnapshotLoading can replay
	 * onGameStageSend_GameResult unchanged; iAdTicketCount is also handed to the continue window.
	 */
	private int     iAdTicketCount;
    private boolean bGameClear;
    private long    lScore;
    private int     iSuccessBlockCount;
    private int     iExp;
    private int     iGamePercent;
    private NetworkModule mNetworkModule;
    
	/**
	 * Static so getScreenshotPath still answers after this handler is released; only destory
	 * clears it.
	 */
	static private String mScreenshotPath;
	
	private PageHandlerListener mPageHandlerListener;
	
	/**
	 * Set when a result arrives while PageHandler reports cloud snapshot loading; polled every
	 * Step.
	 */
	private boolean bWaitCloudSnapshotLoading;
	
	/**
	 * Type 2 gets owned background effects, an owned character, the PvP AI level, tutorial and
	 * guide flags, a touchable stage and this handler as send listener. Any other type gets seven
	 * random effects, a random character and an untouchable stage with no listener.
	 */
	public GameHandler(float x, float y, float w, float h, int type, int back_color, Activity activity, GoogleRealtimeMultiplayer grm, int play_type)
    {
		super(x, y, w, h);
		Log.print("GameHandler", "GameHandler() 1");
		// Activity
		mActivity = activity;
		
		// Pause
		bPaused = false;
		
		//===================================================================
		// GameState
		setGameState(GAMESTATE_READY);
		//===================================================================
		
		//===================================================================
		// Mode Type
		GlobalData gd = GlobalData.getInstance();
		// Mode and music are read once here; later scores, counts and analytics all use these
		// cached values.
		iModeType = gd.getSelectModeType();
		iMusicID = gd.getSelectMusicID();
		Log.print("GameHandler", "GameHandler() mode = " + iModeType);
		Log.print("GameHandler", "GameHandler() music_id = " + iMusicID);
		//===================================================================
		
		int[] backColors = null;
		int backColorsCount = 0;
		// The color array is allocated only when the count is positive; otherwise null goes into
		// GameStageData.
		gd.getItemID(2, 1, 2);
		backColorsCount = gd.getItemCount(2, 1, 2);
		
		int i;
		if(backColorsCount > 0)
		{
			backColors = new int[backColorsCount];
			gd.getItemIDList(2, 1, 2, backColors);
			for(i = 0; i < backColorsCount; i++) {
				// Item ids become skin space indices; an id with no mapping becomes 0.
				backColors[i] = changeGameSkinSpaceID(backColors[i]);
			}
		}
		
		//===================================================================
		// 1-5.GameStage 스킨정보
		int backSkinCount = 1;
		// One skin slot, always filled with the same skin image.
		Gl2dImage[] blockSkinImage = new Gl2dImage[backSkinCount];
		for(i = 0; i < backSkinCount; i++) {
			blockSkinImage[i] = BaseImage.ImgSkin[13];
		}
		
		//===================================================================
		// 1-6.GameStage Effect 정보
		Gl2dImage[] effectImage = new Gl2dImage[1];
		effectImage[0] = BaseImage.ImgEffect[0];
		
		int[] backEffect = null;
		// Effect ids in both branches go through GameDefine.getEffectImageIndex, so the stage only
		// sees image indices.
		if(type == 2) {
			int backEffectCount = 0;
			backEffectCount = gd.getItemCount(3, 1, 2);
			if(backEffectCount > 0) {
				backEffect = new int[backEffectCount];
				gd.getItemIDList(3, 1, 2, backEffect);
				for(i = 0; i < backEffectCount; i++) {
					backEffect[i] = GameDefine.getEffectImageIndex(backEffect[i]);
				}
			}
		}
		else {
			// random background effects
			int backEffectCount = 7;
			if(backEffectCount > 0) {
				backEffect = new int[backEffectCount];
				for(i = 0; i < backEffectCount; i++) {
					// Each of the seven slots is drawn independently, so duplicates are possible.
					backEffect[i] = WipiRand.Rand(0, 13);
					backEffect[i] = GameDefine.getEffectImageIndex(backEffect[i]);
				}
			}
		}
		
		int[] blockEffect = null;
		int blockEffectCount = 0;
		blockEffectCount = gd.getItemCount(3, 2, 2);
		if(blockEffectCount > 0) {
			blockEffect = new int[blockEffectCount];
			gd.getItemIDList(3, 2, 2, blockEffect);
			for(i = 0; i < blockEffectCount; i++) {
				blockEffect[i] = GameDefine.getEffectImageIndex(blockEffect[i]);
			}
		}
		
		// Only type 2 passes this handler as the stage's send listener, which is what the
		// onGameStageSend_ callbacks below rely on.
		GameStageSendListener listener = null;
    	boolean bTutorial = false;
    	boolean bGuide = false;
    	if(type == 2)
    	{
    		listener = this;
    		bTutorial = gd.isTutorialOn();
    		bGuide = gd.isGuideOn();
    	}
    	
		int competence = gd.getCompetence();
		
		//===================================================================
		// highest best score over all modes
		long best_score;
		// Highest best score across modes 0 to 2: for example 100, 250 and 180 give 250.
		if(gd.getBestScore(0) > gd.getBestScore(1))
		{
			best_score = gd.getBestScore(0);
		}
		else
		{
			best_score = gd.getBestScore(1);
		}
		if(gd.getBestScore(2) > best_score)
		{
			best_score = gd.getBestScore(2);
		}
		//===================================================================
		
		float screen_x = 204.0f;
		float screen_y = 70.0f;
		
    	// The random character is overwritten for type 2 by the equipped item.
    	int character_id = WipiRand.Rand(0, 10);
    	int ai_level = 0;
    	if(type == 2) {
    		character_id = gd.getItemID(10, 0, 2);
    		ai_level = gd.getPvPAILevel();
    	}
    	
    	int language_id = gd.getLanguage();
    	
    	// 국가
    	TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
    	// The country flag index comes from the network's country code through
    	// Chara.GetCountryImageIdx.
    	String strCountry = tm.getNetworkCountryIso();
    	int country = Chara.GetCountryImageIdx(strCountry);
    	
    	GameStageData gsd = new GameStageData(
    			1,
    			iMusicID,
    			changeGameMode(iModeType),
    			backColors,
    			blockSkinImage,
    			effectImage,
    			backEffect,
    			blockEffect,
    			bTutorial,
    			bGuide,
    			competence,
    			best_score,
    			new XY(screen_x, screen_y),
    			character_id,
    			ai_level,
    			language_id,
    			country,
    			grm, 
    			listener);
    	
    	if(type == 2) {
    		GameStage.SetDebugMode(false, false);
    	}
    	else {
    		GameStage.SetDebugMode(false, false);
    	}
    	
        // The stage fills the whole handler and starts with UI alpha 0, so its UI only fades in
        // after startGame sets SHOW_GAMEUI.
        GameStage gs = new GameStage(0, 0, w, h, gsd);
		gs.SetUserData(ID_GAMESTAGE);
		gs.SetUIAlpha(0);
	    AddChild(gs);
	    
		if(type == 2) {
			gs.SetTouchable(true);
		}
		else {
			gs.SetTouchable(false);
		}
    }
	
    /**
     * Drops the listener and network module references first, then lets the base class release the
     * children.
     */
    public void Release()
    {
        Log.print("GameHandler", "Release");
        mPageHandlerListener = null;
        mNetworkModule = null;
		super.Release();
    }
    
	/**
	 * Static counterpart of Release for the screenshot path, which outlives any single handler.
	 */
	static public void destory()
	{
		mScreenshotPath = null;
	}
    
    public void SetPageHandlerListener(PageHandlerListener listener) {
    	mPageHandlerListener = listener;
    }
    
    private void setGameState(int state) {
    	iGameState = state;
    }
    
    /**
     * The fade and the deferred result are stepped before the children, so a replayed result is
     * handled before the stage's next step; synchronized together with Draw.
     */
    public synchronized int Step()
    {
    	stepGameUIAlpha();
    	
    	stepWaitCloudSnapshotLoading();
    	
    	int touchret = super.Step();
    	
		return touchret;
    }
    
    /**
     * Children are drawn in full-screen mode, and the screen is restored afterwards.
     */
    public synchronized void Draw(Gl2dDraw gl2ddraw)
    {
    	MainGame.setScreenFull(gl2ddraw);
        super.Draw(gl2ddraw);
        MainGame.resetScreen(gl2ddraw);
    }

    /**
     * Called by child windows such as the continue window, which register this handler as their
     * listener. The ticket bar is set to 2 for every event, and the sending object is released at
     * the end whatever the event.
     */
    public void OnGameEvent(BaseObject object, int event)
	{
    	Log.print("GameHandler", "OnGameEvent : event = " + event);
		
    	if(mPageHandlerListener != null) {
    		mPageHandlerListener.OnTicketBar(2);
    	}
    	
		switch(event)
		{
		// Ignored unless the game is waiting in CONTINUE, so a repeat after the result has started
		// does nothing.
		case 1:
			// game over
			if(iGameState == GAMESTATE_CONTINUE){
				setGameState(GAMESTATE_RESULT);
				gotoResult(1);
				AnalyticsHandler.sendGameOver(iModeType, iContinueCount);
			}
			break;
			
		// Events 2 to 4 resume play from the continue window; only 4 continues without a bonus.
		// Each continue raises iContinueCount, which goes into analytics, and the pause button is
		// re-created by its timer.
		case 2:
		case 3:
		case 4:
			// continue the game
			GameStage ggs = (GameStage)GetChild(ID_GAMESTAGE);
			if(ggs != null) {
				setGameState(GAMESTATE_PLAY);
				boolean bonus = true;
				if(event == 4) bonus = false;
				iContinueCount += 1;
				((GameStage)GetChild(ID_GAMESTAGE)).ContinueGame(bonus);
			}
			
			// MgrPause
			AddTimer(1000, ID_PAUSE_BUTTON_TIMER, this);
			break;
			
		// Event 5 only resumes the stage; event 6 forwards page event 101.
		case 5:
			GameStage gs = (GameStage)GetChild(ID_GAMESTAGE);
			if(gs != null) {
				gs.Resume();
			}
			break;
			
		// Unknown event numbers fall through to the release below.
		case 6:
			if(mPageHandlerListener != null) {
				mPageHandlerListener.OnPageEvent(this, 101);
			}
			break;
		}
		
		if(object != null) {
			object.Release();
		}
    }

    /**
     * Result types: 1 solo game over, 2 solo clear, 3 match win, 4 match loss. Every path closes
     * the pause window at the end.
     */
    private void gotoResult(int result_type) {
    	int result_event;
    	
    	// 3 = matching win, 4 = matching lose
    	if(result_type == 3 || result_type == 4) {
    		// Setting the state directly keeps the match result from being entered twice through
    		// the game-over event.
    		iGameState = GAMESTATE_RESULT;
    		
    		if(result_type == 3) {
    			BaseSound.playSound(R.raw.menu_wow);
    		}
    		else if(result_type == 4) {
    			BaseSound.playSound(R.raw.menu_result);
    		}
    		
			// PvP points are only credited, and the leaderboard only updated, while signed in.
			if(GameHelperHandler.getInstance() != null && GameHelperHandler.getInstance().isSignedIn())
			{
				// The winner gets 3 and the loser 1; the opponent record gets the other value, so
				// a win adds 3 to mine and 1 to theirs.
				long score = 1;
				if(result_type == 3) {
					// 내가 이김
					score = 3;
				}
				else {
					// 내가 짐
					score = 1;
				}
				
				GlobalData gd = GlobalData.getInstance();
				// 내 스코어 누적
				gd.addMyPvPScore(score);
				
				// 상대 AI에게 스코어 이양
				gd.addAdPvPScore(score==1?3:1);

				// The accumulated PvP total is submitted, not the points from this match.
				long myScore = gd.getMyPvPScore();
				
				GameHelperHandler.getInstance().sendScore("YOUR_LEADERBOARD_ID_MATCHING", myScore, this);
			}
			// Page event 138 for a win and 139 for a loss.
			if(mPageHandlerListener != null) {
	    		if(result_type == 3) {
	    			result_event = 138;
	    		}
	    		else {
	    			result_event = 139;
	    		}
	    		
	    		mPageHandlerListener.OnPageEvent(this, result_event);
	    	}

    	}
    	else {
	    	// Solo path: closes the continue window, records the play state and counts for the
	    	// mode, and submits the mode's best score.
	    	if(GetChild(ID_CONTINUE_WINDOW) != null) GetChild(ID_CONTINUE_WINDOW).Release();
	    	
	    	if(mPageHandlerListener != null) {
	    		mPageHandlerListener.OnTicketBar(2);
	    	}
	    	
	    	GlobalData gd = GlobalData.getInstance();
	    	if(gd != null) {
	        	long best_score = gd.getBestScore(iModeType);
	        	gd.getScore();

	        	gd.setGamePlayState(2);
	        	gd.addTotalPlayCount(1);

	        	if(iModeType == 0) {
	        		gd.addEasyPlayCount(1);
	        	}
	        	else if(iModeType == 1) {
	        		gd.addNormalPlayCount(1);
	        	}
	        	else if(iModeType == 2) {
	        		gd.addHardPlayCount(1);
	        	}
	        	
				
				// A best score of 0 is never submitted.
				if(best_score > 0)
				{
					if(GameHelperHandler.getInstance() != null && GameHelperHandler.getInstance().isSignedIn())
					{
						String leaderboard_id = null;
						
						if(iModeType == 0) {
							leaderboard_id = "YOUR_LEADERBOARD_ID_EASY";
						}
						else if(iModeType == 1) {
							leaderboard_id = "YOUR_LEADERBOARD_ID_NORMAL";
						}
						else if(iModeType == 2) {
							leaderboard_id = "YOUR_LEADERBOARD_ID_HARD";
						}

						Log.print("GameHandler", "Leaderboard id = " + leaderboard_id + ", score = " + best_score);
						GameHelperHandler.getInstance().sendScore(leaderboard_id, best_score, this);
					}
				}
	    	}
			
	    	// 1 = game over, otherwise clear
	    	if(result_type == 1) {
				// Sound and page event 134 for game over; a clear uses the other sound and 135.
				BaseSound.playSound(R.raw.menu_result);
			}
			else {
				BaseSound.playSound(R.raw.menu_wow);
			}
	    	
	    	if(mPageHandlerListener != null) {
	    		if(result_type == 1) {
	    			result_event = 134;
	    		}
	    		else {
	    			result_event = 135;
	    		}
	    		
	    		mPageHandlerListener.OnPageEvent(this, result_event);
	    	}
    	}
    	
    	// Runs on both match and solo paths.
    	if(GetChild(ID_PAUSE_WINDOW) != null) GetChild(ID_PAUSE_WINDOW).Release();
    }
    
	@Override
	public void onStageScoreResult(boolean bResult) {

	}
	
    /**
     * Does nothing without the stage. Otherwise it resets continues, the best-score flag, coins
     * and the clear flag, sends start analytics, and schedules the pause button.
     */
    public void startGame()
    {
    	GameStage gs = (GameStage)GetChild(ID_GAMESTAGE);
    	if(gs != null) {
    		gs.StartGame();
    		
        	// Starts the UI fade-in that stepGameUIAlpha advances.
        	iGameUIState = SHOW_GAMEUI;
        	iContinueCount = 0;
        	setGameState(GAMESTATE_PLAY);
        	
        	GlobalData gd = GlobalData.getInstance();
        	gd.setBestScore(false);
        	gd.initGameCoinCount();
        	gd.setClearGame(false);

        	
        	AnalyticsHandler.sendGameStart(iModeType);
        	AnalyticsHandler.sendPlayMusic(iModeType, iMusicID);
        	AnalyticsHandler.sendPlayWithGuide(iModeType, gd.isGuideOn());
        	AnalyticsHandler.sendPlayWithGuideTutorial(iModeType, gd.isTutorialOn());
        	
        	// MgrPause
        	AddTimer(1000, ID_PAUSE_BUTTON_TIMER, this);
    	}
    }
    
    /**
     * Starts a fade-out; the stage and pause button follow it through stepGameUIAlpha.
     */
    public void hideGameUI()
    {
    	iGameUIState = HIDE_GAMEUI;
    }
    
    /**
     * Moves 5 per step, so a full fade from 0 to 255 takes 51 steps. Once a bound is reached, the
     * state returns to 0 and updates stop.
     */
    private void stepGameUIAlpha() {
    	if(iGameUIState == HIDE_GAMEUI) {
    		iGameUIAlpha -= 5;
    		if(iGameUIAlpha < 0) iGameUIAlpha = 0;
    	}
    	else if(iGameUIState == SHOW_GAMEUI) {
    		iGameUIAlpha += 5;
    		if(iGameUIAlpha > 255) iGameUIAlpha = 255;
    	}
    	
    	if(iGameUIState != 0) {
        	GameStage gs = (GameStage)GetChild(ID_GAMESTAGE);
        	if(gs != null) {
        		gs.SetUIAlpha(iGameUIAlpha);
        	}
        	
        	updatePauseButton(iGameUIAlpha);
	    	if(iGameUIAlpha <= 0 || iGameUIAlpha >= 255) {
	    		iGameUIState = 0;
	    	}
    	}
    }
    
	/**
	 * An Activity pause auto-pauses only during play and only if not already paused, so the pause
	 * page event is not sent twice.
	 */
	public void onPause() {
    	Log.print("GameHandler", "onPause() iGameState = " + iGameState);
		if(iGameState == GAMESTATE_PLAY) {
			if(!bPaused) pauseProcess();
		}
		super.onPause();
	}
	
	public GameStage getGameStage()
	{
		return (GameStage)GetChild(ID_GAMESTAGE);
	}
	
	private int changeGameMode(int mode_type) {
		int gamemode = 0;
		return gamemode;
	}
	
	// maps a background item id to a stage skin space id
	private int changeGameSkinSpaceID(int pattern_id) {
		int image_index = 0;
		switch(pattern_id) {
		case 0:
			image_index = 2;
			break;
		case 2:
			image_index = 1;
			break;
		case 16:
			image_index = 3;
			break;
		}
		return image_index;
	}
	
    /**
     * The window is built only once, scaled in as a popup, and the ticket bar is switched to 1.
     * The beep plays on every call, even when the window already exists.
     */
    private void makeContinueWindow()
	{
		if(GetChild(ID_CONTINUE_WINDOW) == null)
		{
			XYWH xywh = GetXYWH();
			ContinueWindow cw = new ContinueWindow(0, 0, xywh.W, xywh.H, iAdTicketCount, mActivity);
			cw.SetUserData(ID_CONTINUE_WINDOW);
			cw.SetGameHandlerListener(this);
			AddPopupChild(cw);
			
			cw.SetDynamicScale(0, 20, 0, 0, 0, 0.1f, 0.1f, 1.0f, 1.0f);
			if(mPageHandlerListener != null) {
	    		mPageHandlerListener.OnTicketBar(1);
	    	}
		}
		
		BaseSound.playSound(R.raw.menu_beep);
	}

    /**
     * Clears both PvP records so no stale data remains if the new data is only partly set.
     */
    public void resetPlayerData() {
		GlobalData gd = GlobalData.getInstance();
		
		gd.setMyPvPPlayerData(null, null, null, 0, 0);
		gd.setAdPvPPlayerData(null, null, null, 0, 0);
    }
    
	/**
	 * All arguments are stored first, so a call deferred during cloud snapshot loading can be
	 * replayed later with the same values.
	 */
	@Override
	public void onGameStageSend_GameResult(boolean gameClear, long score, int successBlockCount, int exp,
			int continueTicketCount, int percent, NetworkModule network_module) {
		bGameClear = gameClear;
	    lScore = score;
	    iSuccessBlockCount = successBlockCount;
	    iExp = exp;
	    iAdTicketCount = continueTicketCount;
	    iGamePercent = percent;
	    mNetworkModule = network_module;
	    
	    Log.print("GameHandler", "iGamePercent = " + iGamePercent);
	    
	    if(PageHandler.isCloudSnapshotLoading()) {
	    	StaticProgressBar.getInstance().startProgressBar();
	    	bWaitCloudSnapshotLoading = true;
	    }
	    else {
		    // A non-null network module marks a multiplayer match.
		    if(network_module != null) {
		    	resetPlayerData();
		    	
		    	// Two participants: if mine is 0 the opponent is 1; any other number makes the
		    	// opponent 0.
		    	int my_number = network_module.GetMyParticipantNumber();
		    	int ad_number = 0;
		    	if(my_number == 0) ad_number = 1;
		    	else ad_number = 0;
		    	
		    	GlobalData gd = GlobalData.getInstance();
		    	
        		Gl2dImage img1 = network_module.GetIcon(my_number);
        		Uri myUri = null;
        		if(img1 != null) {
        			myUri = img1.mResURI;
        		}
        		Gl2dImage img2 = network_module.GetIcon(ad_number);
        		Uri adUri = null;
        		if(img2 != null) {
        			adUri = img2.mResURI;
        		}

        		// My name falls back to the signed-in Games player; the opponent's falls back to
        		// "???".
        		String my_name = network_module.GetDisplayName(my_number);
        		if(my_name == null) {
        			GameHelper mGameHelper = GameHelperHandler.getInstance().getGameHelper();
        			my_name = Games.Players.getCurrentPlayer(mGameHelper.getApiClient()).getDisplayName();
        		}
        		String ad_name = network_module.GetDisplayName(ad_number);
        		if(ad_name == null) {
        			ad_name = "???";
        		}
        		
        		gd.setMyPvPPlayerData(network_module.GetPlayerId(my_number), my_name, myUri,
        				network_module.GetScore(my_number), network_module.GetCharaIdx(my_number));
        		gd.setAdPvPPlayerData(network_module.GetPlayerId(ad_number), ad_name, adUri,
        				network_module.GetScore(ad_number), network_module.GetCharaIdx(ad_number));

        		if(network_module.IsBot(ad_number) == true)
        		{
        			int level = 1;
        			if(gameClear == false) {
        				level = -2;
        			}
        			gd.addPvPAILevel(level);
        			Log.print("GameHandler", "PvPAILevel = " + gd.getPvPAILevel());
        		}

		    	if(gameClear == true) {
		    		gotoResult(3);
		    	}
		    	else {
		    		gotoResult(4);
		    	}
		    }
		    else {
		    	// Solo clear: enter RESULT, remove the pause button, then finish through the clear
		    	// timer.
		    	if(gameClear) {
		    		setGameState(GAMESTATE_RESULT);
		    		releasePauseButton();
		        	AddTimer(500, ID_TIMER_CLEAR, this);
		        	GlobalData.getInstance().setClearGame(true);
		    	}
		    	else {
		    		// Solo failure: the screenshot is taken at once, and the state becomes
		    		// CONTINUE so a later game-over event is accepted.
		    		makeScreenshot();
		    		setGameState(GAMESTATE_CONTINUE);
		    		releasePauseButton();
		        	AddTimer(500, ID_TIMER_GAMEOVER, this);
		    	}
		    }
	    }
	}

	/**
	 * Replays the stored result once loading ends. The flag is cleared first, so the replay only
	 * waits again if loading restarts.
	 */
	public void stepWaitCloudSnapshotLoading() {
		if(bWaitCloudSnapshotLoading == true && 
				PageHandler.isCloudSnapshotLoading() == false) {
			StaticProgressBar.getInstance().forcedStopProgessBar();
			bWaitCloudSnapshotLoading = false;
			onGameStageSend_GameResult(bGameClear, lScore, iSuccessBlockCount, iExp, iAdTicketCount, iGamePercent, mNetworkModule);
		}
	}
	
	/**
	 * Game over opens the continue window. A clear takes the screenshot, counts the clear for this
	 * mode and music, sends analytics and shows the result. The pause timer builds the button.
	 */
	@Override
	public void onTimer(Timer timer, int timerid) {
		if(timerid == ID_TIMER_GAMEOVER) {
			makeContinueWindow();
			releasePauseButton();
			return;
		}
		else if(timerid == ID_TIMER_CLEAR) {
			makeScreenshot();
			
			GlobalData gd = GlobalData.getInstance();
			gd.addClearCount(iModeType, iMusicID, 1);
			AnalyticsHandler.sendGameClear(iModeType, iContinueCount);
			gotoResult(2);

			return;
		}
		else if(timerid == ID_PAUSE_BUTTON_TIMER) {
			Log.print("GameHandler", "onTimer = " + timerid);
			makePauseButton();
			return;
		}
	}

	/**
	 * Adds to the game coin count and also passes the count to calCoin.
	 */
	@Override
	public void onGameStageSend_AddCoin(int count) {
		GlobalData.getInstance().addGameCointCount(count);
		Log.print("GameHandler", "onGameStageSend_AddCoin() : count = " + count + ", GameCoinCount = " + 
				GlobalData.getInstance().getGameCoinCount());
		
		GlobalData.getInstance().calCoin(count);
	}

	/**
	 * The live score is stored under the current mode.
	 */
	@Override
	public void onGameStageSend_UpdateScore(long score) {
		Log.print("GameHandler", "onGameStageSend_UpdateScore() : score = " + score);
		
		GlobalData.getInstance().setScore(iModeType, score);
	}

	/**
	 * Passes the stage's competence straight into GlobalData.
	 */
	@Override
	public void onGameStageSend_UpdateCompetence(int competence) {
		GlobalData.getInstance().setCompetence(competence);
	}
	
	/**
	 * Needs both the stage and a MainGame top parent. It draws in full-screen mode, titles the
	 * image with the music name in the current language, and stores the path statically.
	 */
	public void makeScreenshot() {
		GameStage gamestage = (GameStage)GetChild(ID_GAMESTAGE);
		if(gamestage == null) return;
		
		MainGame mg = (MainGame)GetTopParent();
		if(mg == null) return;
		
		MainGame.setScreenFull(MainGame.sGl2dDraw);
		
		int language = GlobalData.getInstance().getLanguage();
		
		int name_index = GameDefine.getMusicNameStringIndex(iMusicID);
		
		String str_title = BaseString.loadText(language, 1, name_index);
		mScreenshotPath = gamestage.ScreenShot("screenshot_piano", str_title);
		
		MainGame.resetScreen(MainGame.sGl2dDraw);
		
		Log.print("ResultPage", "makeScreenshot() : mScreenshotPath = " + mScreenshotPath);
	}
	
	/**
	 * Holds null until a screenshot is taken, and again after destory.
	 */
	static public String getScreenshotPath() {
		return mScreenshotPath;
	}
	
	/**
	 * Only sets the flag and pauses the stage; pauseProcess adds the page notification.
	 */
	public void pauseGame() {
		bPaused = true;
		
		GameStage gs = (GameStage)GetChild(ID_GAMESTAGE);
		if(gs != null) {
			gs.Pause();
		}
	}
	
	/**
	 * Only clears the flag and resumes the stage; resumeProcess adds the page notification.
	 */
	public void resumeGame() {
		bPaused = false;
		
		GameStage gs = (GameStage)GetChild(ID_GAMESTAGE);
		if(gs != null) {
			gs.Resume();
		}
	}
	
	/**
	 * Pauses first, then sends page event 153.
	 */
	public void pauseProcess() {
		pauseGame();
		
		if(mPageHandlerListener != null) {
			mPageHandlerListener.OnPageEvent(this, 153);
		}
	}
	
	/**
	 * Sends page event 154 first, then resumes.
	 */
	public void resumeProcess() {
		if(mPageHandlerListener != null) {
			mPageHandlerListener.OnPageEvent(this, 154);
		}
		
		resumeGame();
	}
	
	/**
	 * Children get the back press first.
	 */
	public int BackPress()
    {
		int touchret;
		
		touchret = super.BackPress();
		
		// -1: not handled by children
		if(touchret == -1)
    	{
			// A back press the children did not handle is only consumed during play, where it
			// toggles pause and returns 0.
			Log.print("GameHandler", "BackPress() iGameState = " + iGameState + ", bPaused = " + bPaused);
			
			if(iGameState == GAMESTATE_PLAY) {
				if(!bPaused) pauseProcess();
				else resumeProcess();
				
        		touchret = 0;
			}
			else {
				// Outside play, the base handler is asked again and its value is returned.
				touchret = super.BackPress();
			}
    	}
        return touchret;
    }
    
	//========================================
	
	private void makePauseButton() {
		// Builds the button only once, as a 104-pixel square placed 24 pixels from the top and
		// right edges.
		Log.print("GameHandler", "makePauseButton 1");
		if(GetChild(ID_PAUSE_BUTTON) == null) {
			Log.print("GameHandler", "makePauseButton 2");
			XYWHi xywh = GetScreenXYWHi();
			PauseButton unit;
			
			ColorData new_color_data = new ColorData();
			new_color_data.setColorMultiply(0x3e5368);
			
			int button_w = 104;
			
			int button_x = xywh.W-button_w-24;
			int button_y = 24;
			Log.print("GameHandler", "button_x = " + button_x + ", button_y = " + button_y);
			unit = new PauseButton(button_x, 
					button_y, 
					button_w, 
					button_w);
			AddChild(unit);
			unit.SetPauseButtonListener(this);
			unit.SetUserData(ID_PAUSE_BUTTON);
		}
	}
	
	/**
	 * Called on every result path so the button cannot pause a finished game.
	 */
	private void releasePauseButton() {
		if(GetChild(ID_PAUSE_BUTTON) != null) GetChild(ID_PAUSE_BUTTON).Release();
	}
    
    /**
     * Keeps the button's alpha in step with the stage UI fade.
     */
    private void updatePauseButton(int alpha) {
    	PauseButton unit = (PauseButton)GetChild(ID_PAUSE_BUTTON);
    	if(unit != null) {
    		unit.setAlpha(alpha);
    	}
    }
    
	/**
	 * Only the button tagged ID_PAUSE_BUTTON triggers a pause.
	 */
	@Override
	public void onPauseButtonClick(PauseButton object) {
		switch(object.GetUserData())
		{
		case ID_PAUSE_BUTTON:
			pauseProcess();
			break;
		}
	}
}
