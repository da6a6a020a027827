/*
 * Shows the end-of-song result screen: a dimmed background and a board with a mode label and
 * divider line, then a per-frame state machine in Step that drops in a title, counts level points,
 * score and in-game coins up to their totals, and finally either opens a reward popup or tells the
 * page handler to move on. Reward items come from clear reward data, only for result type 2, and
 * are filtered by checkReward in the constructor. Both endings run on timers: ID_TIMER_COIN tears
 * down the result widgets and opens RewardEventPage, whose finish callback reports event 105,
 * while ID_TIMER_FINISH reports 105 directly. Children are found and replaced by their user-data
 * IDs, so each ID must stay unique.
 */
package com.valravan.beatpiano.Menu;

import com.valravan.beatpiano.Avocado.AvocadoLog;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.GameDefine;
import com.valravan.beatpiano.Main.MainGame;
import com.valravan.beatpiano.Menu.Setting.SettingButton;
import com.valravan.beatpiano.PageHandlerListener;
import com.valravan.beatpiano.Resource.BaseImage;
import com.solmerex.base.BaseObject;
import com.solmerex.base.Timer;
import com.solmerex.base.TimerListener;
import com.solmerex.base.XYWH;
import com.alrevio.common.Log;
import com.alrevio.common.StaticNumber;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;

public class ResultEventPage 
extends BaseObject
implements RewardEventPageListener, TimerListener, DrawUnitButtonListener
{
	/**
	 * User-data keys for GetChild lookups; releaseWithoutItem releases every child keyed 1 through
	 * 8 in a loop, which is how the title keyed 1 gets removed.
	 */
	private final int ID_RESULT_TEXT_1 			= 1;
	
	private final int ID_BLUE_BOARD 			= 9;
	private final int ID_WHITE_BOARD 			= 10;
	private final int ID_SCORE					= 12;
	private final int ID_LEVEL					= 16;
	private final int ID_COIN_COUNT				= 17;
	private final int ID_TIMER_FINISH			= 21;
	private final int ID_GRAY_BOARD				= 23;
	private final int ID_BACKGROUND				= 24;
	
	private final int ID_COIN_ICON				= 25;
	
	private final int ID_GRAY_UNIT				= 29;
	private final int ID_TIMER_COIN				= 30;
	private final int ID_BACK_BUTTON			= 31;
	private final int ID_COIN_EVENT_PAGE 		= 32;
	
	private final int ID_CLEAR					= 33;
	private final int ID_CLEAR_EFFECT			= 34;
	
	
	private final int ID_TUTORIAL_BUTTON		= 35;
	private final int ID_GUIDE_BUTTON			= 36;
	
	private final int ID_REWARD_PAGE			= 37;
	private final int ID_MODE_TEXT				= 38;
	private final int ID_LINE					= 39;
	
	/**
	 * Step moves through these in order: RESULT, LEVEL, SCORE, then COIN only when coins were
	 * earned, then READY_ITEM or FINISH; ITEM is set by the coin timer.
	 */
	private final int STATE_RESULT							= 0;
	private final int STATE_LEVEL							= 1;
	private final int STATE_SCORE							= 2;
	private final int STATE_COIN							= 3;
	private final int STATE_READY_ITEM						= 4;
	private final int STATE_ITEM							= 5;
	private final int STATE_FINISH							= 6;

	private int iModeType;
	private int iMusicID;
	private int iResultType;
	private int iState;
	
	/**
	 * lScore is the target and lScoreNum the value drawn so far; the level-point and coin pairs
	 * below follow the same target/counter pattern.
	 */
	private long lScore;
	private long lScoreNum;
	

	private long lGameLevelPoint;
	private long lGameLevelPointNum;
	
	/**
	 * Starts at the level points held before this game and grows with each counted step, so iLevel
	 * follows the level while the count animates.
	 */
	private long lLevelPoint;
	private int iLevel;
	
	private int iGameCoinCount;
	private int iDrawGameCoinCount;
	
	private RewardData mRewardData;
	private int iItemIndex;
	/**
	 * Left at its default of 0 and then raised by the reward counts in the constructor; a value
	 * above 0 routes the end of the count to the reward popup instead of the finish timer.
	 */
	private int iItemCount;

	
	private PageHandlerListener mPageHandlerListener;
	
	/**
	 * result_type 2 is handled as a clear and 1 as game over in Step; any other value never leaves
	 * STATE_RESULT.
	 */
	public ResultEventPage (float x, float y, float w, float h, final int mode_type, final int music_id, final int result_type) {
		super (x, y, w, h);
		
		
		iModeType = mode_type;
		iMusicID = music_id;
		iResultType = result_type;


		iState = STATE_RESULT;

		GlobalData gd = GlobalData.getInstance();
		
		lScore =  gd.getScore();
		lScoreNum = 0;
		
		lGameLevelPoint = gd.getGameLevelPoint();
		lGameLevelPointNum = 0;
		
		lLevelPoint = gd.getPrevLevelPoint();
		iLevel = getLevel(iModeType, lLevelPoint);
		
		iGameCoinCount = gd.getGameCoinCount();
		iDrawGameCoinCount = 0;
		
		iItemIndex = 0;
		

		int clear_count = GlobalData.getInstance().getClearCount(iModeType, iMusicID);
		
		int clear_reward_count = 0;
		int levelup_reward_count = 0;
		// Only the reward at index 0 is tested here; if it passes checkReward, the number of clear
		// rewards is read from field 2 of the clear reward data.
		if (iResultType == 2) {
			int reward_type = GameDefine.getClearRewardData(iMusicID, 3, 0, mode_type, clear_count);
			int reward_id = GameDefine.getClearRewardData(iMusicID, 4, 0, mode_type, clear_count);
			
			if (checkReward(reward_type, reward_id)) {
				clear_reward_count = GameDefine.getClearRewardData(iMusicID, 2, 0, mode_type, clear_count);
			}
			
		}
		
		
		iItemCount += clear_reward_count;
		iItemCount += levelup_reward_count;
		
		Log.print("ResultEventPage", "iItemCount = " + iItemCount);
		
		if (iItemCount > 0) {
			mRewardData = new RewardData();
			mRewardData.alloc(iItemCount);
			
			int index = 0;
			for (int i = 0; i < clear_reward_count; i++) {
				int reward_type = GameDefine.getClearRewardData(iMusicID, 3, index, mode_type, clear_count);
				int reward_id = GameDefine.getClearRewardData(iMusicID, 4, index, mode_type, clear_count);
				// The reward id doubles as the amount for types other than 2 and 3, so a type 4
				// reward with id 500 is stored with count 500, while types 2 and 3 always give 1.
				int reward_count = reward_id;
				
				if (reward_type == 2 || reward_type == 3) {
					reward_count = 1;
				}
				
				
				if (checkReward(reward_type, reward_id)) {
					mRewardData.set(iModeType, iMusicID, 2, reward_type, reward_id, reward_count);
				}
				
				index++;
			}
			
		}
		
		
		
		
		
		// 0x99 is 153 of 255, so the background dims the screen without fully hiding it.
		int back_alpha = 0x99;
		Background background = new Background(0, 0, w, h, 0, back_alpha, true);
		AddChild(background);
		background.SetUserData(ID_BACKGROUND);
		
		
		makeBoard();
		
		
		// The tutorial button is only added while the tutorial is on, and releaseSettingButton
		// removes it before the reward popup opens.
		if (gd.isTutorialOn()) {
			//튜토리얼 버튼
			int button_w = 300;	
			int button_x = (int) (w - button_w - 24);
			int button_y = 24;
			SettingButton sb = new SettingButton(button_x, button_y, button_w, button_w, 3, 2);
			AddChild (sb);
			sb.SetUserData(ID_TUTORIAL_BUTTON);
		}
		
	}

	@Override
	public void Release () {
		
		mPageHandlerListener = null;
		
		if (mRewardData != null) {
			mRewardData.release();
			mRewardData = null;
		}
		
		
		super.Release();
	}
	
	public void SetPageHandlerListener (PageHandlerListener listener) {
		mPageHandlerListener = listener;
	}
	
	private void releaseSettingButton () {
		if (GetChild(ID_GUIDE_BUTTON) != null) GetChild(ID_GUIDE_BUTTON).Release();
		if (GetChild(ID_TUTORIAL_BUTTON) != null) GetChild(ID_TUTORIAL_BUTTON).Release();
	}
	
	private boolean checkReward (int reward_type, int reward_id) {
		
		
		GlobalData gd = GlobalData.getInstance();
		
		// Any id other than 1 or 2 leaves count at 0, so the owned-count test fails and the reward
		// is refused; types 4, 5 and 6 always pass, and every other type fails.
		if (reward_type == 2 || reward_type == 3) {

			// reward types 2 and 3 are only given while the owned count is below the limit
			int count = 0;
		
			if (reward_type == 2) {
				if (reward_id == 1) {
					count = 4;
				} else if (reward_id == 2) {
					count = 13;
				}
			} else if (reward_type == 3) {
				if (reward_id == 1) {
					count = 13;
				} else if (reward_id == 2) {
					count = 13;
				}
			}
			
			if (gd.getItemCount(reward_type, reward_id, 1, 2) < count) {
				return true;
			}
			
		} else if (reward_type == 4 || reward_type == 5
				|| reward_type == 6) {
			
			return true;
		}
		
		return false;
		
	}
	
	@Override
	public synchronized int Step () {

		
		if (iState == STATE_RESULT) {
			
			if (iResultType == 2) {
				stepClear();
			} else if (iResultType == 1) {
				stepGameOver();
			}
			
		} else if (iState == STATE_LEVEL) {
			
			int iLevel = this.iLevel;
			
			if (lGameLevelPoint > lGameLevelPointNum) {
				// Steps by one thirtieth of the total, at least 1, and clamps the last step. For
				// example, 95 points gives steps of 3: after 31 frames the counter is at 93, the
				// next adds 2, and one more frame switches to STATE_SCORE.
				long value = lGameLevelPoint / 30;
				if (value < 1) value = 1;
				if (lGameLevelPointNum + value > lGameLevelPoint) value = lGameLevelPoint - lGameLevelPointNum;
				lGameLevelPointNum += value;
				
				lLevelPoint += value;
				this.iLevel = getLevel(iModeType, lLevelPoint);
			} else {
				iState = STATE_SCORE;
			}
			
			
		} else if (iState == STATE_SCORE) {
			
			if (lScore > lScoreNum) {
				// The score uses the same one-thirtieth stepping, and makeScore rebuilds the
				// digits after each step.
				long value = lScore / 30;
				if (value < 1) value = 1;
				if (lScoreNum + value > lScore) value = lScore - lScoreNum;
				lScoreNum += value;
				makeScore();
			} else {
				// The coin log is sent once, on entering STATE_COIN, and the coin stage is skipped
				// when no coins were earned.
				if (iGameCoinCount > 0) {
					iState = STATE_COIN;
					AvocadoLog.sendIncreaseCoinLog("게임중 획득", iGameCoinCount);
				} else {
					setNextState();
				}
			}
			
		} else if (iState == STATE_COIN) {
			
			// Steps by one tenth of the total, but totals below 100 give a step under 10 and are
			// shown whole. For example, 250 coins take 10 frames of 25, while 80 coins appear in
			// one frame.
			int value = iGameCoinCount / 10;
			if (value < 10) value = iGameCoinCount;
			if (iDrawGameCoinCount + value > iGameCoinCount) value = iGameCoinCount - iDrawGameCoinCount;
			iDrawGameCoinCount += value;
			
			// setNextState runs once the counter reaches the total, which changes the state so
			// this branch is not entered again; makeCoinCount still redraws the final value on
			// that frame.
			if(iGameCoinCount == iDrawGameCoinCount) {
				setNextState();
			}
			makeCoinCount();
			
		} 
		
		return super.Step();
	}
	
	/**
	 * Both branches wait 2000 timer units so the final numbers stay on screen before onTimer acts.
	 */
	private void setNextState () {
		if (iItemCount > 0) {
			iState = STATE_READY_ITEM;
			AddTimer(2000, ID_TIMER_COIN, this);
		} else {
			iState = STATE_FINISH;
			AddTimer(2000, ID_TIMER_FINISH, this);
		}
	}
	/**
	 * Removes every result widget but keeps the background, the back button and the reward popup.
	 */
	private void releaseWithoutItem () {
		for (int i = 0; i < 8; i++) {
			if (GetChild(i+1) != null) GetChild(i+1).Release();
		}
		
		if (GetChild(ID_BLUE_BOARD) != null) GetChild(ID_BLUE_BOARD).Release();
		if (GetChild(ID_WHITE_BOARD) != null) GetChild(ID_WHITE_BOARD).Release();
		if (GetChild(ID_MODE_TEXT) != null) GetChild(ID_MODE_TEXT).Release();
		if (GetChild(ID_LINE) != null) GetChild(ID_LINE).Release();
		
		if (GetChild(ID_SCORE) != null) GetChild(ID_SCORE).Release();
		if (GetChild(ID_LEVEL) != null) GetChild(ID_LEVEL).Release();
		if (GetChild(ID_COIN_COUNT) != null) GetChild(ID_COIN_COUNT).Release();
		if (GetChild(ID_GRAY_BOARD) != null) GetChild(ID_GRAY_BOARD).Release();

		if (GetChild(ID_COIN_ICON) != null) GetChild(ID_COIN_ICON).Release();
	
		if (GetChild(ID_CLEAR) != null) GetChild(ID_CLEAR).Release();
		if (GetChild(ID_CLEAR_EFFECT) != null) GetChild(ID_CLEAR_EFFECT).Release();
	}

	/**
	 * The title is created only on frame 4, centered horizontally, and startEvent runs it between
	 * y -300 and y 400; the texture is loaded on demand if it is not yet loaded.
	 */
	private void stepClear () {
		XYWH xywh = GetScreenXYWH();
		
		int text_y = 400;
		int text_y2 = -300;
		
		if (BaseImage.ImgText3[6].mTexture == -1) BaseImage.ImgText3[6].Load();
		
		int text_w = (int)BaseImage.ImgText3[6].mWidth;
		int text_h = (int)(BaseImage.ImgText3[6].mHeight);
		int text_x = ((int)(xywh.W - text_w)) / 2;
				
		if (GetFrame() == 4) {

			//타이틀
			DrawUnit title = new DrawUnit (text_x, text_y, text_w, text_h);
			title.add(BaseImage.ImgText3[6], 0, 255);
			AddChild(title);
			title.SetUserData(ID_RESULT_TEXT_1);
			title.startEvent(2, text_y2, text_y);
			
			iState = STATE_LEVEL;
		}
	}
	
	
	/**
	 * Same as stepClear, using the game-over title image at index 5.
	 */
	private void stepGameOver () {
		XYWH xywh = GetScreenXYWH();
		
		int text_y = 400;
		int text_y2 = -300;
		
		if (BaseImage.ImgText3[5].mTexture == -1) BaseImage.ImgText3[5].Load();
		
		int text_w = (int)BaseImage.ImgText3[5].mWidth;
		int text_h = (int)(BaseImage.ImgText3[5].mHeight);
		int text_x = ((int)(xywh.W - text_w)) / 2;
				
		if (GetFrame() == 4) {

			//타이틀
			DrawUnit title = new DrawUnit (text_x, text_y, text_w, text_h);
			title.add(BaseImage.ImgText3[5], 0, 255);
			AddChild(title);
			title.SetUserData(ID_RESULT_TEXT_1);
			title.startEvent(2, text_y2, text_y);
			
			iState = STATE_LEVEL;
		}
	}
	
	/**
	 * Centers an 823 by 574 board at y 610; modes 0, 1 and 2 pick label images 9, 10 and 11, and
	 * any other mode falls back to image 0. The 740-wide line at offset 41 sits within (823 - 740)
	 * / 2 = 41.5 of center.
	 */
	private void makeBoard() {
		XYWH xywh = GetScreenXYWH();
		
		int board_w = 823;
		int board_h = 574;
		int board_x = ((int)(xywh.W - board_w)) / 2;
		int board_y = 610;
		
		DrawBoard board = new DrawBoard(board_x, board_y, board_w, board_h, 0, 0xff);
		board.setImage(BaseImage.ImgBox3, 9);
		AddChild(board);
		board.SetUserData(ID_BLUE_BOARD);
		

		int img_index = 0;
		if (iModeType == 0) {
			img_index = 9;	
		} else if (iModeType == 1) {
			img_index = 10;
		} else if (iModeType == 2) {
			img_index = 11;
		}
		
		if (BaseImage.ImgSelect3[img_index].mTexture == -1) BaseImage.ImgSelect3[img_index].Load();
		
		int img_w = (int)(BaseImage.ImgSelect3[img_index].mWidth);
		int	img_h = (int)(BaseImage.ImgSelect3[img_index].mHeight);
		
		int img_x = board_x + (board_w - img_w) / 2;
		int img_y = board_y + 55;
		
		DrawUnit mode_unit = new DrawUnit(img_x, img_y, img_w, img_h);
		mode_unit.add(BaseImage.ImgSelect3[img_index], 0, 0xff);
		AddChild(mode_unit);
		mode_unit.SetUserData(ID_MODE_TEXT);
		
		
		img_index = 8;
		
		if (BaseImage.ImgSelect3[img_index].mTexture == -1) BaseImage.ImgSelect3[img_index].Load();
		
		img_w = 740;
		img_h = (int)BaseImage.ImgSelect3[img_index].mHeight;
		
		img_x = board_x + 41;
		img_y = board_y + 400;
		
		DrawUnit line_unit = new DrawUnit(img_x, img_y, img_w, img_h);
		line_unit.add(BaseImage.ImgSelect3[img_index], 0, 0xff);
		AddChild(line_unit);
		line_unit.SetUserData(ID_LINE);
		
		// Draws the coin row once with the counter still at 0, so it is visible before the coin
		// stage starts.
		makeCoinCount();
		
	}
	
	
	/**
	 * Replaces the previous score unit and shrinks the digit size one step at a time from 80 until
	 * the number is narrower than the board width minus 10.
	 */
	private void makeScore () {
		
		if (GetChild(ID_SCORE) != null) GetChild(ID_SCORE).Release();
		
		
		if (GetChild(ID_BLUE_BOARD) != null) {
			XYWH xywh = GetChild(ID_BLUE_BOARD).GetXYWH();
			
			int score_x = (int)(xywh.X);
			int score_y = (int)(xywh.Y) + 200;
			int score_w = (int)(xywh.W);
			int score_h = 200;
			
			int num_size = 80;
			int num_gap = 0;
			int num_width = StaticNumber.GetNumberWidth(MainGame.sGl2dDraw, lScoreNum, BaseImage.ImgNumberWhite3, num_size, num_gap);
			
			while (num_width > score_w - 10) {
				num_size--;
				num_width = StaticNumber.GetNumberWidth(MainGame.sGl2dDraw, lScoreNum, BaseImage.ImgNumberWhite3, num_size, num_gap);
			}
			
		
			DrawUnit score = new DrawUnit (score_x, score_y, score_w, score_h);
			score.add(5
					, lScoreNum
					, BaseImage.ImgNumberWhite3
					, BaseImage.ImgNumberWhite3[10]
				    , null
				    , 0, score_w / 2, 0
				    , 17
				    , num_size, num_gap
				    , 0, 0);
			AddChild(score);
			score.SetUserData(ID_SCORE);
		} 
	}
	
	/**
	 * Centers the coin icon and the number as one group: the x offset is (unit width - (icon width
	 * + number width + gap)) / 2, and the number starts 25 past the icon.
	 */
	private void makeCoinCount () {
		
		if (GetChild(ID_COIN_COUNT) != null) GetChild(ID_COIN_COUNT).Release();
		
		if (GetChild(ID_BLUE_BOARD) != null) {
			XYWH xywh = GetChild(ID_BLUE_BOARD).GetScreenXYWH();
			
			int unit_x = (int)(xywh.X);
			int unit_y = (int)(xywh.Y) + 450;
			int unit_w = (int)(xywh.W);
			int unit_h = 70;
			
			int size = 50;
			
			
			DrawUnit unit = new DrawUnit (unit_x, unit_y, unit_w, unit_h);
			
			
			int img_index = 1;
			if (BaseImage.ImgIcon3[img_index].mTexture == -1) BaseImage.ImgIcon3[img_index].Load();
			int img_w = (int)(BaseImage.ImgIcon3[img_index].mWidth);
			int img_h = (int)(BaseImage.ImgIcon3[img_index].mHeight);
			
			
			int num_gap = 25;
			int num_align = 36;
			int num_width = StaticNumber.GetNumberPreWidth(MainGame.sGl2dDraw, iDrawGameCoinCount, BaseImage.ImgNumberWhite3, BaseImage.ImgNumberWhite3[11], size, 0, num_gap);
			
			int img_x = (unit_w - (img_w + num_width + num_gap)) / 2;
			int img_y = (unit_h - img_h) / 2;
			
			unit.add(BaseImage.ImgIcon3[img_index], img_x, img_y, img_w, img_h, 0, 0xff);
			
			img_x += img_w + 25;
			img_y = img_h / 2 - 8;
			
			
			unit.add(3, iDrawGameCoinCount
					, BaseImage.ImgNumberWhite3
					, BaseImage.ImgNumberWhite3[11]
				    , null, 0
					, img_x, img_y
					, num_align, size, 0
					, num_gap, 0, null);
			
			AddChild(unit);
			unit.SetUserData(ID_COIN_COUNT);
		
			
		}
		
	}
	
	
	
	/**
	 * Replaces any existing reward page and adds the new one as a popup child, with this page as
	 * its listener.
	 */
	private void makeRewardPage () {
		Log.print("RewardEventPage", "makeRewardPage()1");
		if (GetChild(ID_REWARD_PAGE) != null) {
			Log.print("RewardEventPage", "makeRewardPage()2");
			GetChild(ID_REWARD_PAGE).Release();
		}
		XYWH xywh = GetScreenXYWH();
		
		RewardEventPage page = new RewardEventPage(0, 0, xywh.W, xywh.H, mRewardData, this);
		
		AddPopupChild(page);
		page.SetUserData(ID_REWARD_PAGE);
		
		iItemIndex++;
	}
	
	@Override
	public void onRewardEventFinish(RewardEventPage page) {
		if (page != null) page.Release();
		
		if (mPageHandlerListener != null) mPageHandlerListener.OnPageEvent(this, 105);
	}
	
	@Override
	public void OnRewardEventTicketBar(int event) {
		if (mPageHandlerListener != null) mPageHandlerListener.OnTicketBar(event);
	}
	
	@Override
	public void OnRewardEventCoinDiamondBarVisible(boolean visible) {
		if (mPageHandlerListener != null) mPageHandlerListener.OnCoinDiamondBarVisible(visible);
	}

	
	/**
	 * Covers the whole screen and registers this page as its button listener, so taps reach
	 * onButton while the reward popup is up.
	 */
	private void makeBackButton () {
		XYWH xywh = GetScreenXYWH();
		DrawUnit button = new DrawUnit(0, 0, xywh.W, xywh.H);
		AddChild(button);;
		button.SetUserData(ID_BACK_BUTTON);
		button.SetDrawUnitButtonListener(this);
	}
	
	private int getLevel (final int mode_type, final long level_point) {
		
		return GameDefine.getLevelByLevelPoint(mode_type, level_point);
	}
	
	/**
	 * The coin timer sets STATE_ITEM first, then releases the coin event, setting buttons and
	 * result widgets before adding the back button and reward page, so the popup is added last.
	 */
	@Override
	public void onTimer (final Timer timer, final int timerid) {
		
		if (timerid == ID_TIMER_COIN) {
			iState = STATE_ITEM;
			releaseGameCoinEvent();
			releaseSettingButton();
			releaseWithoutItem();
			makeBackButton();
			makeRewardPage();
		} else if (timerid == ID_TIMER_FINISH) {
			if (mPageHandlerListener != null) mPageHandlerListener.OnPageEvent(this, 105);
		}
	}
	
	@Override
	public void onButton (DrawUnit unit) {
		
		 if (unit != null) {
			 int id = unit.GetUserData();
			 
		 }
		
	}
	
	@Override
	public int BackPress () {
		int touchret = super.BackPress();
		if (touchret == -1) {
			
			DrawUnit unit = (DrawUnit)GetChild(ID_BACK_BUTTON);
			
			touchret = 0;
		}
		
		return touchret;
	}
	
	/**
	 * Each child is released only if present, so calling this when none of them exist does
	 * nothing.
	 */
	private void releaseGameCoinEvent () {
		if (GetChild(ID_COIN_EVENT_PAGE) != null) {
			GetChild(ID_COIN_EVENT_PAGE).Release();
		}
		
		if (GetChild(ID_GRAY_BOARD) != null) {
			GetChild(ID_GRAY_BOARD).Release();
		}
		if (GetChild(ID_GRAY_UNIT) != null) {
			GetChild(ID_GRAY_UNIT).Release();
		}
	}

}
