/*
 * Runs a coin-paid draw screen with two choices: a song draw costing 3000 coins and an effect draw
 * costing 500. makeGacha builds the menu: a board, a close button, a backdrop, two price buttons,
 * a title and two sliding tutorial messages. A button tap charges the coins, tears the menu down,
 * picks a result in startEvent and shows it in a full-screen child whose close callback calls
 * makeGacha again. Song draws favour three fixed songs, then songs the player does not own, and
 * they write the result into GlobalData and save it. Children are found again by the integer tags
 * given to SetUserData, and taps that arrive while a cloud snapshot is loading are replayed from
 * Step once loading ends.
 */
package com.valravan.beatpiano.Menu.Gacha;

import com.valravan.beatpiano.Analytics.AnalyticsHandler;
import com.valravan.beatpiano.Avocado.AvocadoLog;
import com.valravan.beatpiano.Data.DataStoreHandler;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.GameDefine;
import com.valravan.beatpiano.Google.AchievementHandler;
import com.valravan.beatpiano.Menu.OKCancelWindow;
import com.valravan.beatpiano.Menu.OKCancelWindowListener;
import com.valravan.beatpiano.Menu.RewardData;
import com.valravan.beatpiano.Menu.RewardEventPage;
import com.valravan.beatpiano.Menu.RewardEventPageListener;
import com.valravan.beatpiano.PageHandler;
import com.valravan.beatpiano.PageHandlerListener;
import com.valravan.beatpiano.R;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseSound;
import com.valravan.beatpiano.Resource.BaseString;
import com.solmerex.base.BaseObject;
import com.solmerex.base.IconImageList;
import com.solmerex.base.XYWH;
import com.solmerex.wipi.WipiRand;
import com.solmerex.wipi.WipiTools;
import com.alrevio.common.Log;
import com.alrevio.common.StaticProgressBar;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.tabblockgame.game.object.TutorialMessage;
import com.alrevio.tabblockgame.globaldata.GlobalFont;

public class GachaEventPage extends BaseObject implements
	GachaEventListener, 
	GachaMusicEventListener, 
	OKCancelWindowListener, 
	RewardEventPageListener, 
	DrawUnitButtonListener
{
	/**
	 * Receives onGachaEventPageClosed from BackKeyProcess; Release sets it to null, and every call
	 * site checks for null first.
	 */
	private GachaEventPageListener 	mGachaEventPageListener;
	private PageHandlerListener		mPageHandlerListener;
	
	/**
	 * Tags passed to SetUserData so that GetChild can find a child again; each child built here
	 * needs its own value.
	 */
	private final int ID_BACKGROUND 							= 1;
	private final int ID_BACK_BUTTON							= 4;
	private final int ID_GETBALL_TEXT							= 6;
	private final int ID_REWARD_EVENT_WINDOW					= 7;
	private final int ID_DUPLICATION_TIMER						= 8;
	private final int ID_GACHA_MUSIC							= 9;
	private final int ID_GACHA_EFFECT							= 10;
	private final int ID_GET_MUSIC_BUTTON						= 11;
	private final int ID_GET_EFFECT_BUTTON						= 12;
	private final int ID_EVENT_MUSIC							= 13;
	private final int ID_EVENT_EFFECT							= 14;
	private final int ID_TUTORIAL_BOARD1						= 15;
	private final int ID_TUTORIAL_BOARD2						= 16;
	private final int ID_BACK_BOARD								= 17;
	private final int ID_GACHA_BACK								= 18;
	private final int ID_SHORTAGE_COIN_WINDOW					= 19;
	
	/**
	 * Draw type of the current result; onGachaEvent shows the song result for 1 and the effect
	 * result for any other value.
	 */
	private int iGachaType;
	private int iMusicID;
	private int iModeType;
	/**
	 * True when the drawn song was already owned before this draw; it is passed on to the song
	 * result view.
	 */
	private boolean bDuplication;
	/**
	 * Set by the first draw and never cleared, so it makes BackKeyProcess report 107 instead of
	 * 106.
	 */
	private boolean bBuyItem;
	
	/**
	 * Owned here: built for an effect draw and released by onRewardEventFinish or Release.
	 */
	private RewardData mRewardData;
	
	/**
	 * Together with iButtonType, holds one pending tap while a cloud snapshot loads; a second tap
	 * replaces the first.
	 */
	private boolean bWaitCloudSnapshotLoading;
	private int iButtonType;
	public GachaEventPage(float x, float y, float w, float h, int gacha_type)
	{
		super(x, y, w, h);
		
		// Builds the menu as soon as the page exists.
		makeGacha();
	}
	
	public void Release()
	{
		mPageHandlerListener = null;
		mGachaEventPageListener = null;
		
		// Releases the reward data before the base Release, so an effect result still on screen
		// does not leave it behind.
		if(mRewardData != null){
			mRewardData.release();
			mRewardData = null;
		}
		
		super.Release();
	}
	
	public void SetGachaEventPageListener(GachaEventPageListener l)
	{
		mGachaEventPageListener = l;
	}
	
	public void SetPageHandlerListener(PageHandlerListener l)
	{
		mPageHandlerListener = l;
	}
	
	public void makeGacha()
	{
		// makeBoard must run first, because the backdrop, buttons and title all read the board's
		// position and skip themselves when it is missing.
		makeBoard();
		makeGachaBack();
		
		makeButtons();
		makeTitle();
		makeTutorialBoard();
	}
	
	
	public void makeGachaBack()
	{
		// Skips the work when there is no board or when the backdrop already exists, so repeated
		// calls never stack two backdrops.
		if(GetChild(ID_BACK_BOARD)!=null && GetChild(ID_GACHA_BACK)==null){
			
			XYWH xywh = GetChild(ID_BACK_BOARD).GetXYWH();
			
			int back_w = (int)xywh.W;
			int back_h = (int)xywh.H;
			int back_x = (int)xywh.X;
			// The backdrop takes the board's size but starts 100 pixels lower.
			int back_y = (int)xywh.Y+100;
			
			GachaEventBack back = new GachaEventBack(back_x, back_y, back_w, back_h);
			AddChild(back);
			back.SetUserData(ID_GACHA_BACK);
		}
	}
	
	public void releaseGachaMachines()
	{
		//제거하는 부분 
		if (GetChild(ID_GACHA_MUSIC) != null) {
			GetChild(ID_GACHA_MUSIC).Release();
		}
		if (GetChild(ID_GACHA_EFFECT) != null) {
			GetChild(ID_GACHA_EFFECT).Release();
		}
				
	}
	
	private void startEvent(int gacha_type)
	{
		iGachaType 	= gacha_type;
		
		Log.print("GachaEventPage", "startEvent() : type = " + gacha_type);
		
		GlobalData gd = GlobalData.getInstance();
		
		// Type 1 is the song draw; gachaMusic fills iMusicID and iModeType before anything below
		// reads them.
		if ( gacha_type == 1 )
		{
			bBuyItem = true;
			
			gachaMusic();
			// Ownership must be read before setMusic on the next line, otherwise every draw would
			// count as a duplicate.
			bDuplication = gd.hasMusic(iModeType, iMusicID);
			
			gd.setMusic(iModeType, iMusicID);
			
			// 얻은 곡을 선택해 놓는다.
			gd.setSelectModeType(iModeType);
			gd.setSelectMusicID(iMusicID);
			gd.setSelectListType(1);
			
			// A duplicate adds one to the stored streak and a new song sets it back to 0;
			// getRandomMusicID reads this streak to decide whether repeats are allowed.
			if ( bDuplication )
			{
				gd.addGachaDuplicationCount(1);
			}
			else
			{
				gd.setGachaDuplicationCount(0);
			}
			
			// Saves once, after the song, the selection and the streak are all updated.
			DataStoreHandler.getInstance().save(null);
			
			BaseSound.playSound(R.raw.menu_space);
	        
	        AnalyticsHandler.sendDrawMusic(iModeType, iMusicID, bDuplication);
	        
	        AnalyticsHandler.sendResultDrawMusicShow();
	        
	        AchievementHandler.submitAchievement();
	        
			AvocadoLog.sendUseCoinLog(
					AvocadoLog.getStringUseItem("음원 뽑기", GameDefine.getMusicID(iModeType, iMusicID)), 3000);
			
		}
		else if ( gacha_type == 2 )
		{
			bBuyItem = true;
			
			mRewardData = new RewardData();
			mRewardData.alloc(1);
			
			// The reward type is fixed at 3, so only the type 3 branch below runs.
			int reward_type = 3;
			int reward_id = 7;
			
			int reward_count = 1;
			
			if ( reward_type == 2 )
			{
				if ( WipiRand.Rand(0,2) == 0 )
					reward_id = WipiRand.Rand(0,13) + 4;
				else
					reward_id = WipiRand.Rand(0,4);
			}
			else if ( reward_type == 3 )
			{
				// The outer Rand call chooses between ids offset by 13 and ids without the offset.
				if ( WipiRand.Rand(0,2) == 0 )
					reward_id = WipiRand.Rand(0,13) + 13;
				else
					reward_id = WipiRand.Rand(0,13);
			}		
			
			mRewardData.set(0, 0, 1, reward_type, reward_id, reward_count);
			
			AvocadoLog.sendUseCoinLog(
					AvocadoLog.getStringUseItem("이펙트 뽑기", GameDefine.getEffectID(reward_type, reward_id)), 500);
		}
		
		// Both draw types end here and show their result at once.
		onGachaEvent(1);
	}
	
	private void gachaMusic()
	{
		GlobalData gd = GlobalData.getInstance();
		
		int has_music_count = gd.getHasMusicCount();
		
		// Three fixed songs come first, in this order: mode 0 id 8, then mode 1 id 4, then mode 1
		// id 0. Only when all three are owned does the draw become random.
		if ( !gd.hasMusic(0, 8) )
		{
			iMusicID 	= 8;
			iModeType 	= GameDefine.getMusicModeByID(iMusicID);
		}
		else if ( !gd.hasMusic(1, 4) )
		{
			iMusicID 	= 4;
			iModeType 	= GameDefine.getMusicModeByID(iMusicID);
		}
		else if ( !gd.hasMusic(1, 0) )
		{
			iMusicID 	= 0;
			iModeType 	= GameDefine.getMusicModeByID(iMusicID);
		}
		else if ( has_music_count <= 3 )	// 보유 곡 수가 3 이하이면
		{
			Log.print("GachaEventPage", "그룹2중 랜덤  (중복X)");
			iMusicID 	= getRandomNoHasMusicID(2);	// 그룹2중에서 랜덤 난수로 나옴
			iModeType 	= GameDefine.getMusicModeByID(iMusicID);
		}
		else if ( has_music_count <= 4 )	// 보유 곡 수가 4 이하이면
		{
			Log.print("GachaEventPage", "그룹2중 랜덤  (중복X)");
			iMusicID 	= getRandomNoHasMusicID(2);	// 그룹2중에서 랜덤 난수로 나옴
			iModeType 	= GameDefine.getMusicModeByID(iMusicID);
		}
		else
		{
			Log.print("GachaEventPage", "모든 곡 중 랜덤");
			// Sets iMusicID and iModeType itself, so nothing is assigned here.
			getRandomMusicID();		// 모든곡중에서 
		}
	}
	
	/**
	 * Returns a random song id from group that is not owned and is not among the first six ids of
	 * group 2, or -1 when no such song exists; a group of -1 takes all 17 ids.
	 */
	private int getRandomNoHasMusicID(int group)
	{
		Log.print("GachaEventPage", "getRandomNoHasMusicID()");
		
		GlobalData gd = GlobalData.getInstance();
		int i, j;
		
		int[] music_id_list = new int[17];
		int music_id = -1;
		
		int 	bad_count=0;
		int		count = 0;
		int		rnd, rnd_count;
		
		// Packs matching ids to the front of the array. count never passes i, so writing at count
		// never overwrites an id that is still needed.
		for ( i=0 ; i<17 ; i++ )
		{
			music_id_list[i] = -1;	// 초기화 
			
			if ( group == -1 || GameDefine.getMusicGroup(i) == group )	// i번째의 곡이 group에 해당이 되면
			{
				music_id_list[count] = i;	// 곡의 번호를 넣어준다.
				
				count++;
			}
		}
		
		Log.print("GachaEventPage", "group = " + group);
		// group에 해당하는 곡들의 아이디를 출력한다.
		for ( i=0 ; i<count ; i++ )
		{
			Log.print("GachaEventPage", "music_id_list["+i+"] = " + music_id_list[i]);
		}
		
		for ( i=0 ; i<count ; i++ )
		{
			// Owned ids and the excluded group 2 ids are set to -1 in place, so count still covers
			// the whole packed range.
			if ( gd.hasMusic(music_id_list[i]) )	// 가지고 있으면
			{	
				music_id_list[i] = -1;	// 하지 않도록 처리한다.
			}
		}
		
		// 그룹2의 앞 6곡은 제외한다.
		for ( i=0 ; i<count ; i++ )
		{
			for ( j=0 ; j<6 ; j++ )
			{
				if ( music_id_list[i] == GameDefine.getMusicIDByIndex(2, j) )
				{
					music_id_list[i] = -1;
				}
			}
		}
		
		Log.print("GachaEventPage", "가지고 있는 노래 제거 후");
		for ( i=0 ; i<count ; i++ )
		{
			Log.print("GachaEventPage", "music_id_list["+i+"] = " + music_id_list[i]);
		}
		
		for ( i=0 ; i<count ; i++ )
		{
			if ( music_id_list[i] < 0 )
			{
				bad_count++;
			}
		}
	
		Log.print("GachaEventPage", "bad_count = " + bad_count + ", count = " + count);
		
		// 새로 얻을 노래가 있으면...
		if ( bad_count < count )
		{
			// 랜덤 난수 추출
			rnd = WipiRand.Rand(0,count);
			Log.print("GachaEventPage", "랜덤 : " + rnd);
			rnd_count = 0;
	
			i=0;
			// Walks the list in a circle and counts only valid entries until rnd of them have been
			// passed, so a rnd above the number of valid ids wraps around. Example: with count 5,
			// valid ids at positions 1 and 3 and rnd 3, the walk passes position 1, then 3, then 1
			// again, and picks position 3.
			while (true)
			{
				if ( music_id_list[i] >= 0 )
				{
					if ( rnd_count == rnd )
					{
						music_id = music_id_list[i];
						break;
					}
					else
					{
						rnd_count++;
					}
				}
				i++;
				if ( i>count-1 )
					i = 0;
			}
		}
		
		Log.print("GachaEventPage", "music_id = " + music_id);
		
		return music_id;
	}	
	
	/**
	 * Picks a song from the whole 3 by 17 table of modes and index slots, and writes the result
	 * straight into iMusicID and iModeType. When every slot has been removed, the id stays -1.
	 */
	private void getRandomMusicID()
	{
		GlobalData gd = GlobalData.getInstance();
		
		int i, j, k;
		boolean bDuplicationOK;
		int has_music_count = gd.getHasMusicCount();
		int duplication_count = gd.getGachaDuplicationCount();
		
		Log.print("GachaEventPage", "has_music_count = " + has_music_count + ", duplication_count = " + duplication_count);
		bDuplicationOK = true;
		
		// Repeats are blocked after 1 duplicate in a row while 6 or fewer songs are owned, and
		// after 2 in a row while 7 or 8 are owned. Example: with 5 songs owned and a streak of 1,
		// owned songs are removed from this draw.
		if (
			( has_music_count <= 6 && duplication_count >= 1 ) ||
			( 7 <= has_music_count && has_music_count <= 8  && duplication_count >= 2 )
			)
		{
			bDuplicationOK = false;
		}
		
		if ( bDuplicationOK ) 
			Log.print("GachaEventPage", "중복 허용O");
		else
			Log.print("GachaEventPage", "중복 허용X");
		
		int[][] music_id_list = new int[3][17];
		
		for ( i=0 ; i<3 ; i++ )
		{
			for ( j=0 ; j<17 ; j++ )
			{
				music_id_list[i][j] = GameDefine.getMusicIDByIndex(i, j);	// 해당곡의 아이디를 반환해준다. 
			}
		}
		
		if ( !bDuplicationOK )	// 중복이 되지 안으면...
		{
			for ( i=0 ; i<3 ; i++ )
			{
				for ( j=0 ; j<17 ; j++ )
				{
					// Here the row index i is passed as the mode, so ownership is checked per mode
					// and id.
					if ( music_id_list[i][j] >= 0 && gd.hasMusic(i, music_id_list[i][j]) )
					{
						music_id_list[i][j] = -1;
					}
				}
			}	
		}
		
		// The first six group 2 ids are removed in every case, whether repeats are allowed or not.
		for ( i=0 ; i<3 ; i++ )
		{
			for ( j=0 ; j<17 ; j++ )
			{
				for ( k=0 ; k<6 ; k++ )
				{
					if ( music_id_list[i][j] == GameDefine.getMusicIDByIndex(2, k) )
					{
						music_id_list[i][j] = -1;
					}
				}
			}
		}		
		
		
		Log.print("GachaEventPage", "제거 후 ");
		for ( i=0 ; i<3 ; i++ )
		{
			for ( j=0 ; j<17 ; j++ )
			{
				if ( music_id_list[i][j] >= 0 )
					Log.print("GachaEventPage", "music_id_list["+i+"]["+j+"] = " + music_id_list[i][j]);
			}
		}
		
		int music_id = -1;
		
		int 	bad_count=0;
		// 51 is the full table of 3 rows by 17 slots, so rnd can point past the surviving entries;
		// the walk below wraps to cover that case.
		int		count = 51;
		int		rnd=0;
		
		rnd = WipiRand.Rand(0,count);
		Log.print("GachaEventPage", "랜덤 : " + rnd);	
		
		int		rnd_count=0;
		
		for ( i=0 ; i<3 ; i++ )
		{
			for ( j=0 ; j<17 ; j++ )
			{
				if ( music_id_list[i][j] < 0 )
				{
					bad_count++;
				}
			}
		}
		
		Log.print("GachaEventPage", "bad_count = " + bad_count + ", count = " + count + ", rnd = " + rnd);
		
		// 새로 얻을 노래가 있으면...
		if ( bad_count < count )
		{
			rnd_count = 0;

			i=0;
			j=0;
			// Moves along each row, goes to the next row after slot 16, and returns to row 0 slot
			// 0 after row 2. It stops when the rnd-th valid entry, counted over repeated passes,
			// is reached. It writes one log line on every step.
			while (true)
			{
				Log.print("while", "while i : " + i + ", j = " + j);
				if ( music_id_list[i][j] >= 0 )
				{
					if ( rnd_count == rnd )
					{
						music_id = music_id_list[i][j];
						break;
					}
					else
					{
						rnd_count++;
					}
				}
				j++;
				if ( j>16 ) {
					j=0;
					i++;					
				}

				if ( i>2 ) {
					i = 0;
					j = 0;
				}
				
			}
		}
		
		iMusicID 	= music_id;
		iModeType 	= GameDefine.getMusicModeByID(iMusicID);
		
		Log.print("GachaEventPage", "iModeType = " + iModeType + ", iMusicID = " + iMusicID);
	}	
	
	/**
	 * The prices 3000 and 500 also appear in chargeGacha, the button labels, the tutorial text and
	 * the coin logs, so a price change must be made in all of these places. Any other type returns
	 * false.
	 */
	private boolean isPossibleCharge(int gacha_type)
	{
		if ( gacha_type == 1 &&
				GlobalData.getInstance().getCoin() >= 3000L )
		{
			return true;
		}
		else if ( gacha_type == 2 &&
				GlobalData.getInstance().getCoin() >= 500L )
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Takes the coins only after the balance check passes, so a failed charge leaves the balance
	 * as it was. The draw result is picked only after this succeeds.
	 */
	private boolean chargeGacha(int gacha_type)
	{
		
		if ( isPossibleCharge(gacha_type) )
		{
			if ( gacha_type == 1 )
			{
				GlobalData.getInstance().calCoin(-3000);
				
				return true;
			}
			else if ( gacha_type == 2 )
			{
				GlobalData.getInstance().calCoin(-500);

				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Only step 1 does anything. It removes any leftover draw children and then adds the result
	 * view at depth 100 so that it covers the menu.
	 */
	public void onGachaEvent(int step)
	{
		switch (step)
		{
			case 1:
				
				releaseGachaMachines();
				
				if ( iGachaType == 1 )
				{
					makeMusicEvent();
				}
				else
				{
					makeEffectEvent();
				}
				
				BaseSound.playSound(R.raw.menu_wow);
				
				break;
		}
	}
	
	private void releaseEvent()
	{
		if(GetChild(ID_EVENT_MUSIC)!=null)
			GetChild(ID_EVENT_MUSIC).Release();
		if(GetChild(ID_EVENT_EFFECT)!=null)
			GetChild(ID_EVENT_EFFECT).Release();
	}
	
	/**
	 * The song result covers the whole screen, and its close callback, onGachaMusicEventClosed,
	 * rebuilds the menu.
	 */
	private void makeMusicEvent()
	{
		XYWH xywh = GetScreenXYWH();
		GachaMusicEvent geb = new GachaMusicEvent(0, 0, xywh.W, xywh.H);
		geb.makeMusicEvent(0, iModeType, iMusicID, bDuplication);
		geb.SetUserData(ID_EVENT_MUSIC);
		geb.SetGachaMusicEventListener(this);
		geb.SetDrawDepth(100.0f);
		AddChild(geb);
	}
	
	public void onGachaMusicEventClosed(BaseObject object)
	{
		if(object!=null)
			object.Release();

		// The close button, price buttons and tutorial messages were removed when the draw
		// started, so makeGacha builds them all again.
		makeGacha();
	}
	
	public void makeEffectEvent()
	{
		Log.print("GachaEventPage", "makeEffectEvent()");
		XYWH xywh = GetScreenXYWH();
		// Receives mRewardData, which stays alive until onRewardEventFinish releases it.
		RewardEventPage cw = new RewardEventPage(0, 0, xywh.W, xywh.H, mRewardData, this);
		cw.SetUserData(ID_EVENT_EFFECT);
		AddChild(cw);
		cw.SetDrawDepth(100.0f);
	}
	
	public void makeBoard()
	{	
		int board_x = 51;
		int board_y = 246;
		int board_w = 978;
		// The board uses fixed coordinates, and the other menu parts are placed relative to it.
		int board_h = 1450;
		
		DrawBoard bottom = new DrawBoard(board_x, board_y, board_w, board_h, 0, 255);
		bottom.setImage(BaseImage.ImgBox3, 0);
		AddChild(bottom);
		bottom.SetUserData(ID_BACK_BOARD);
		
		// Loads the texture when mTexture is -1, so that mWidth and mHeight are valid before they
		// are read.
		if(BaseImage.ImgButton3[5].mTexture == -1)
			BaseImage.ImgButton3[5].Load();
		
		int button_w 	= (int)BaseImage.ImgButton3[5].mWidth;
		int button_h 	= (int)BaseImage.ImgButton3[5].mHeight;
		// Places the close button on the top-right corner: with the board at x 51, width 978 and y
		// 246, the button sits at x 949 and y 232.
		int button_x	= board_x+board_w-80;
		int button_y 	= board_y-14;
		
		DrawUnit close_button = new DrawUnit(button_x, button_y, button_w, button_h);
		close_button.add(BaseImage.ImgButton3[5],	0, 255);
		AddChild(close_button);
		close_button.SetUserData(ID_BACK_BUTTON);
		close_button.SetDrawUnitButtonListener(this);
		close_button.setTouchDownEvent(6, 1.2f);
		close_button.setTouchChecker();
		close_button.setTouchArea(-20, -20, 40, 40);
	}
	
	/**
	 * Also removes the close button, so while a result is showing BackPress no longer closes the
	 * page.
	 */
	public void releaseBoard()
	{
		if(GetChild(ID_BACK_BOARD)!=null)
			GetChild(ID_BACK_BOARD).Release();
		
		if(GetChild(ID_BACK_BUTTON)!=null)
			GetChild(ID_BACK_BUTTON).Release();
		
		if(GetChild(ID_GACHA_BACK)!=null)
			GetChild(ID_GACHA_BACK).Release();
	}
	
	private void releaseButtons()
	{
		if(GetChild(ID_GET_MUSIC_BUTTON)!=null)
			GetChild(ID_GET_MUSIC_BUTTON).Release();
		if(GetChild(ID_GET_EFFECT_BUTTON)!=null)
			GetChild(ID_GET_EFFECT_BUTTON).Release();
		
		// 텍스트를 제거한다.
		if(GetChild(ID_GETBALL_TEXT)!=null)
			GetChild(ID_GETBALL_TEXT).Release();
	}
	
	private void makeButtons()
	{
		if(GetChild(ID_BACK_BOARD)!=null)
		{			
			XYWH xywh = GetChild(ID_BACK_BOARD).GetXYWH();			
			
			// make get music button
			int button_w 	= 268;
			int button_h 	= 116;
			// Centres the button in the left half of the board, and the effect button in the right
			// half; with the board at y 246 and height 1450, both buttons sit at y 1396.
			int button_x	= (int)(xywh.X+(xywh.HalfW-button_w)/2);
			int button_y 	= (int)(xywh.Y+(xywh.H-300));
			
			String str_coins 	= String.format("%d", 3000);
			
			DrawUnit get_music_button = new DrawUnit(button_x, button_y, button_w, button_h);			
			
			DrawBoard button_board = new DrawBoard(0, 0, button_w, button_h, 0, 255);
			button_board.setImage(BaseImage.ImgBox3, 9);
			get_music_button.add(button_board);
			
			int icon_index		= 1;
			
			if ( BaseImage.ImgIcon3[icon_index].mTexture == -1 )
			{
				BaseImage.ImgIcon3[icon_index].Load();
			}
			
			int icon_w  		= (int)BaseImage.ImgIcon3[icon_index].mWidth;
			int icon_h  		= (int)BaseImage.ImgIcon3[icon_index].mHeight;
			// Centres the coin icon on x 63 inside the button, to the left of the price text drawn
			// at x 188.
			int icon_x	  		= 63-icon_w/2;
			int icon_y 	  		= (button_h-icon_h)/2;
			
			
			get_music_button.add(BaseImage.ImgIcon3[icon_index], icon_x, icon_y, icon_w, icon_h, 0, 255);
			get_music_button.add(str_coins, 188, 63, 48, 0xFFFFFF, 60, GlobalFont.GetFont(3));
			
			get_music_button.SetUserData(ID_GET_MUSIC_BUTTON);
			AddChild(get_music_button);
			get_music_button.SetDrawUnitButtonListener(this);
			get_music_button.setTouchDownEvent(6, 1.2f);
			get_music_button.setTouchChecker();
			
			
			// make get effect button

			button_w 	= 268;
			button_h 	= 116;
			button_x	= (int)(xywh.X+(xywh.HalfW+(xywh.HalfW-button_w)/2));
			button_y 	= (int)(xywh.Y+(xywh.H-300));
			
			str_coins	= String.format("%d", 500);

			DrawUnit get_effect_button = new DrawUnit(button_x, button_y, button_w, button_h);
			
			DrawBoard button_board2 = new DrawBoard(0, 0, button_w, button_h, 0, 255);
			button_board2.setImage(BaseImage.ImgBox3, 9);
			get_effect_button.add(button_board2);
			
			icon_index			= 1;
			
			if ( BaseImage.ImgIcon3[icon_index].mTexture == -1 )
			{
				BaseImage.ImgIcon3[icon_index].Load();
			}
			
			icon_w  			= (int)BaseImage.ImgIcon3[icon_index].mWidth;
			icon_h  			= (int)BaseImage.ImgIcon3[icon_index].mHeight;
			icon_x	  			= 63-icon_w/2;
			icon_y 	  			= (button_h-icon_h)/2;
			
			get_effect_button.add(BaseImage.ImgIcon3[icon_index], icon_x, icon_y, icon_w, icon_h, 0, 255);
			get_effect_button.add(str_coins, 188, 63, 48, 0xFFFFFF, 60, GlobalFont.GetFont(3));
			
			get_effect_button.SetUserData(ID_GET_EFFECT_BUTTON);
			AddChild(get_effect_button);
			get_effect_button.SetDrawUnitButtonListener(this);
			get_effect_button.setTouchDownEvent(6, 1.2f);
			get_effect_button.setTouchChecker();
			
		}
	}
	public void makeTitle()
	{	
		// Builds the title only once and only when the board exists, 110 pixels below the board's
		// top and centred across it.
		if(GetChild(ID_GETBALL_TEXT)==null){
			if(GetChild(ID_BACK_BOARD)!=null){
				
				XYWH xywh = GetChild(ID_BACK_BOARD).GetXYWH();
				
				if(BaseImage.ImgText3[10].mTexture==-1)
					BaseImage.ImgText3[10].Load();
				
				int img_w 		= (int)BaseImage.ImgText3[10].mWidth;
				int img_h 		= (int)BaseImage.ImgText3[10].mHeight;
				
				int img_x		= (int)(xywh.X+(xywh.W-img_w)/2);
				int img_y		= (int)(xywh.Y)+110;
					
				DrawUnit getball_text = new DrawUnit(img_x, img_y, img_w, img_h);
				getball_text.add(BaseImage.ImgText3[10], 0, 255);
				getball_text.SetUserData(ID_GETBALL_TEXT);
				AddChild(getball_text);
			}
		}
		
	}
	
	public void onButton(DrawUnit button)
	{
		if ( button != null )
		{
			switch ( button.GetUserData() )
			{
				case ID_BACK_BUTTON:
					
					BaseSound.stop();
					BackKeyProcess();
					
					break;
					
				case ID_GET_MUSIC_BUTTON:
				
					// While a cloud snapshot is loading, the tap is only recorded and a progress
					// bar is shown; stepWaitCloudSnapshotLoading runs it later.
					if(PageHandler.isCloudSnapshotLoading())
					{
						StaticProgressBar.getInstance().startProgressBar();
						bWaitCloudSnapshotLoading = true;
						iButtonType = ID_GET_MUSIC_BUTTON;
						return;
					}
					else
						clickMusicButton();
				
					break;
					
				case ID_GET_EFFECT_BUTTON:
				
					if(PageHandler.isCloudSnapshotLoading())
					{
						StaticProgressBar.getInstance().startProgressBar();
						bWaitCloudSnapshotLoading = true;
						iButtonType = ID_GET_EFFECT_BUTTON;
						return;
					}
					else
						clickEffectButton();
					break;
			}
		}
	}
	
	public int Step() 
	{
		// Checks for a pending tap on every frame before the base step runs.
		stepWaitCloudSnapshotLoading();
		
		return super.Step();
	}
	
	public void stepWaitCloudSnapshotLoading()
	{
		if(bWaitCloudSnapshotLoading)
		{
			// When loading ends, the bar is stopped and the flag cleared before the recorded click
			// runs, so the click runs only once.
			if(!PageHandler.isCloudSnapshotLoading())
			{
				StaticProgressBar.getInstance().forcedStopProgessBar();
				bWaitCloudSnapshotLoading = false;
				if(iButtonType == ID_GET_MUSIC_BUTTON ) clickMusicButton();
				else if(iButtonType == ID_GET_EFFECT_BUTTON) clickEffectButton();
			}
		}
	}
	
	public void clickMusicButton()
	{
		// Clears any old result view and the whole menu before the draw, because startEvent adds
		// the new result view on a bare page.
		if ( chargeGacha(1) )
		{
			BaseSound.stop();
			
			releaseEvent();
			releaseBoard();
			releaseButtons();
			releaseTutorialBoard();
			startEvent(1);
		}
		else
		{
			Log.print("GachaEventPage", "onButton() : ID_GET_MUSIC_BUTTON");
			makeShortageCoinWindow();
		}
	}
	
	public void clickEffectButton()
	{
		if ( chargeGacha(2) )
		{
			BaseSound.stop();
			
			releaseEvent();
			releaseBoard();
			releaseButtons();
			releaseTutorialBoard();
			startEvent(2);
		}
		else
		{
			Log.print("GachaEventPage", "onButton() : ID_GET_EFFECT_BUTTON");
			makeShortageCoinWindow();
		}		
	}

	public void SetVisible(boolean b)
	{
		super.SetVisible(b);
	}
	/**
	 * Reports 107 if any draw was made while this page was open, and 106 otherwise.
	 */
	private void BackKeyProcess()
	{
		if(bBuyItem) 
		{
			if(mGachaEventPageListener!=null)
				mGachaEventPageListener.onGachaEventPageClosed(this, 107);
		}
		else{
			if(mGachaEventPageListener!=null)
				mGachaEventPageListener.onGachaEventPageClosed(this, 106);
		}
	}
	public int BackPress(){
		
		int touchret = super.BackPress();

		// A result of -1 from the base BackPress leads here. The page closes only when the close
		// button exists, that is, while the menu is showing; a back press during a result is
		// absorbed by returning 0.
		if(touchret == -1){
			if(GetChild(ID_BACK_BUTTON)!=null)
				BackKeyProcess();
			touchret = 0;		
		}
		
		return touchret;		//자식처리하기 
	}
	
	public void onRewardEventFinish(RewardEventPage object)
	{
		// Frees the reward data before the menu is rebuilt, so the next effect draw starts with
		// new data.
		if(mRewardData != null){
			mRewardData.release();
			mRewardData = null;
		}
		
		if(object!=null)
			object.Release();
		
		makeGacha();
	}
	
	public void OnRewardEventTicketBar(int type){}
	public void OnRewardEventCoinDiamondBarVisible(boolean b){}
	
	public void makeTutorialBoard()
	{
		XYWH xywh = GetScreenXYWH();
		
		int board_w = 500;
		int board_h = 200;
		// Centres each message in its half of the screen, 200 pixels below the middle. The first
		// slides in from -board_w, off the left edge, and the second from xywh.W, off the right
		// edge.
		int board_x = (int)(xywh.HalfW-board_w)/2;
		int board_y = (int)(xywh.HalfH+200);
		
		if ( BaseImage.ImgIcon3[1].mTexture == -1 )
		{
			BaseImage.ImgIcon3[1].Load();
		}
		
		// The coin icon is scaled to 60% of its width and uses that width for both sides.
		int coin_w 		= (int)(BaseImage.ImgIcon3[1].mWidth*0.6f);
		int i			= (int)(BaseImage.ImgIcon3[1].mHeight*0.6f);
				
		IconImageList list = new IconImageList(1);
		list.add(BaseImage.ImgIcon3[1], coin_w, coin_w);
		
		int language_id = GlobalData.getInstance().getLanguage();
		
		String str_text1 = BaseString.loadText(language_id, 12, 6);
		// Inserts the price into the loaded text; the text is read for the current language each
		// time the messages are built.
		String str_text2 = WipiTools.Replace(str_text1, 0, 3000);
		TutorialMessage tm1 = new TutorialMessage(str_text2, 2, 250, list, 45, board_x, board_y, board_w, board_h);
		AddChild(tm1);
		tm1.SetDrawDepth(100.0f);
		tm1.SetUserData(ID_TUTORIAL_BOARD1);
		tm1.SetDynamicMove(0, 15, 2, 0, 0, -board_w, board_y, board_x, board_y);
		
		// 리워드 박스 가격
		
		board_x = (int)(xywh.HalfW+(xywh.HalfW-board_w)/2);
		str_text1 = BaseString.loadText(language_id, 12, 7);
		str_text2 = WipiTools.Replace(str_text1, 0, 500);
		TutorialMessage tm2 = new TutorialMessage(str_text2, 2, 250, list, 45, board_x, board_y, board_w, board_h);
		AddChild(tm2);
		tm2.SetDrawDepth(100.0f);
		tm2.SetUserData(ID_TUTORIAL_BOARD2);
		tm2.SetDynamicMove(0, 15, 2, 0, 0, xywh.W, board_y, board_x, board_y);
	}
	
	public void releaseTutorialBoard()
	{
		if ( GetChild(ID_TUTORIAL_BOARD1) != null )
		{
			GetChild(ID_TUTORIAL_BOARD1).Release();
		}
		if ( GetChild(ID_TUTORIAL_BOARD2) != null )
		{
			GetChild(ID_TUTORIAL_BOARD2).Release();
		}
	}
	
	/**
	 * The tutorial text is fixed when it is built, so a language change needs the messages
	 * rebuilt.
	 */
	public void updateLanguage()
	{
		releaseTutorialBoard();
		makeTutorialBoard();
	}
	
	//코인이 모자릅니다....
	public void makeShortageCoinWindow()
	{
		XYWH xywh = GetScreenXYWH();
		
		int language_id = GlobalData.getInstance().getLanguage();
		
		String text = BaseString.loadText(language_id, 4, 22);
		OKCancelWindow window = new OKCancelWindow(0, 0, xywh.W, xywh.H, text);
		window.SetOKCancelWindowListener(this);
		// Added as a popup and tagged so that onOKClicked can tell this window apart from others.
		AddPopupChild(window);
		window.SetDrawDepth(100.0f);
		window.SetUserData(ID_SHORTAGE_COIN_WINDOW);
	}
	
	public void onOKClicked(OKCancelWindow object)
	{
		if(object != null){
			
			// OK on the shortage window hides this page and sends page event 152 to the page
			// handler. The window is released whichever window it was.
			if ( object.GetUserData() == ID_SHORTAGE_COIN_WINDOW )
			{
				Log.print("SelectMusicPage", "onTimerBox()");
			
				this.SetVisible(false);
				
				if(mPageHandlerListener!=null)	
					mPageHandlerListener.OnPageEvent(this, 152);
			}
			
			object.Release();
			
		}
	}
	
	public void onCancelClicked(OKCancelWindow object)
	{
		if(object != null){
			object.Release();
		}
	}

}
