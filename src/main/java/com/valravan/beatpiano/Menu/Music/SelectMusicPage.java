/*
 * Runs the music selection screen: four tabs (easy, normal, hard, favorite) sit above a circular
 * carousel of songs with a dot scroll bar, circle buttons for character and effect windows, and a
 * play or buy button for the centered song. A tab click goes through selectTab, which sets
 * iListType and iModeType and rebuilds the carousel in makeListBoard. When the carousel stops,
 * onCircularListBoardStop fills its three slots and calls makeSelectMusic, which records the
 * centered song, rebuilds its buttons and marks, loads its note package and starts its menu
 * preview. Step runs each frame: it plays the preview, and after play is clicked it waits for
 * sound loading or 3 s, then stores the selection and raises page event 102.
 */
package com.valravan.beatpiano.Menu.Music;

import android.app.Activity;

import com.valravan.beatpiano.Analytics.AnalyticsHandler;
import com.valravan.beatpiano.Avocado.AvocadoLog;
import com.valravan.beatpiano.Data.DataStoreHandler;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.GameDefine;
import com.valravan.beatpiano.Google.AchievementHandler;
import com.valravan.beatpiano.Menu.Character.CharacterPage;
import com.valravan.beatpiano.Menu.Character.CharacterPageListener;
import com.valravan.beatpiano.Menu.CircleButtonEvent;
import com.valravan.beatpiano.Menu.LoadPianoSoundHandler;
import com.valravan.beatpiano.Menu.OKCancelWindow;
import com.valravan.beatpiano.Menu.OKCancelWindowListener;
import com.valravan.beatpiano.PageHandlerListener;
import com.valravan.beatpiano.R;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseSound;
import com.valravan.beatpiano.Resource.BaseString;
import com.solmerex.base.BaseObject;
import com.solmerex.base.Timer;
import com.solmerex.base.TimerListener;
import com.solmerex.base.XYWH;
import com.solmerex.base.XYWHi;
import com.solmerex.wipi.WipiRand;
import com.alrevio.common.ColorData;
import com.alrevio.common.Log;
import com.alrevio.common.StaticProgressBar;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.common.scroll.CircularListBoard;
import com.alrevio.common.scroll.CircularListBoardListener;
import com.alrevio.common.scroll.DotScrollBar;
import com.alrevio.common.scroll.ListBoardMoveListener;
import com.alrevio.tabblockgame.game.NodePackageList;
import com.alrevio.tabblockgame.globaldata.GlobalNode;

public class SelectMusicPage extends BaseObject implements CharacterPageListener, ItemPageListener, ItemUnitListener, SelectMusicUnitListener, OKCancelWindowListener, TimerListener, DrawUnitButtonListener, CircularListBoardListener, ListBoardMoveListener {
	
	/**
	 * Each child is tagged with one of these ids through SetUserData and found again with
	 * GetChild. Mark ids are ranges: item marks use ID_ITEM_MARK plus 1 or 3 (30, 32), and
	 * stepItemNewMark scans 29 to 32; tab marks use ID_MUSIC_MARK plus the tab index (36 to 38). A
	 * new id must stay clear of these ranges and of the arrow ids 33 and 34.
	 */
	private final int ID_BACK_BUTTON = 3;
	private final int ID_PLAY_BUTTON = 4;
	private final int ID_BUY_BUTTON = 5;
	
	private final int ID_CHARACTER_BUTTON = 11;
	private final int ID_EFFECT_BUTTON = 17;
	
	private final int ID_CIRCULARLISTBOARD = 18;
	private final int ID_CHARACTER_WINDOW = 20;
	private final int ID_PATTERN_WINDOW = 21;
	private final int ID_EFFECT_WINDOW = 22;
	private final int ID_DOTSCROLLBAR = 28;
	private final int ID_ITEM_MARK = 29;
	private final int ID_ARROW_LEFT = 33;
	private final int ID_ARROW_RIGHT = 34;
	private final int ID_MUSIC_MARK = 36;
	private final int ID_AUTO_TIMER = 39;	
	private final int ID_SHORTAGE_DIAMOND_WINDOW = 40;
	
	private final int ID_TOP_BOARD = 41;
	private final int ID_BOTTOM_BOARD = 42;
	private final int ID_EASY_BUTTON = 43;
	private final int ID_NORMAL_BUTTON = 44;
	private final int ID_HARD_BUTTON = 45;
	private final int ID_FAVORITE_BUTTON = 46;
	
	/**
	 * Tab indexes 0 to 2 equal the mode type their tab shows, so selectTab can map them straight
	 * to iModeType. They are also offsets added to ID_MUSIC_MARK for the per-tab new marks.
	 */
	private final int INDEX_EASY	 = 0;
	private final int INDEX_NORMAL	 = 1;
	private final int INDEX_HARD	 = 2;
	private final int INDEX_FAVORITE = 3;
	
	private PageHandlerListener mPageHandlerListener;
	private Activity mActivity;
	
	private int iListType;
	/**
	 * Mode of the current list, 0 to 2. In the favorite list, makeSelectMusic overwrites it with
	 * the centered favorite's own mode.
	 */
	private int iModeType;
	private int iMusicID;
	
	/**
	 * Note package of the centered song, owned by this page. makeListBoard and Release free it,
	 * and makeSelectMusic loads a new one.
	 */
	private NodePackageList mPianoNode;
	/**
	 * Time the preview was requested in makeSelectMusic. Step starts playback after 1500 ms even
	 * if loading has not finished.
	 */
	private long lPlaySoundStartTime;
	
	/**
	 * Is 0 while browsing and 1 after clickPlay. Step moves it back to 0 once the game is started.
	 */
	private int iCheckGameStart;
	
	/**
	 * Time of the play click. Step waits at most 3000 ms from here for the main sound to load.
	 */
	private long lStartTime;
	
	/**
	 * Restores the last list, mode and song from GlobalData, builds the fixed layout, highlights
	 * the matching tab and builds the carousel centered on the saved song.
	 */
	public SelectMusicPage(float X, float Y, float W, float H, Activity activity) {
		super(X, Y, W, H);

		mActivity = activity;
		
		GlobalData gd = GlobalData.getInstance();
		iListType = gd.getSelectListType();
		iModeType = gd.getSelectModeType();
		iMusicID = gd.getSelectMusicID();
		
		// list type 0 is the favorite list, 1 the full list
		if(iListType == 0){
			// A saved favorite selection is kept only if the song is still in the favorites. Index
			// -1 drops back to the full list, so makeListBoard(true) below never has to look up a
			// missing favorite.
			int index = gd.getFavoriteIndex(iModeType, iMusicID);
			if(index == -1){
				iListType = 1;
			}
		}
		
		iCheckGameStart = 0;
		
		{
			// Fixed pixel layout. The bottom board starts where the top ends (176 + 256 = 432) and
			// is 1522 - 256 = 1266 tall, so the two boards together span 1522 px.
			int top_board_x = 52;
			int top_board_y = 176;
			int top_board_w = 978;
			int top_board_h = 256;
			DrawUnit top = new DrawUnit(top_board_x, top_board_y, top_board_w, top_board_h);
			top.add(BaseImage.ImgTab3[0], 0, 0xff);
			AddChild(top);
			top.SetUserData(ID_TOP_BOARD);
					
			int bottom_board_x = 52;
			int bottom_board_y = top_board_y + top_board_h;
			int bottom_board_w = 978;
			int bottom_board_h = 1522 - top_board_h;
			DrawBoard bottom = new DrawBoard(bottom_board_x, bottom_board_y, bottom_board_w, bottom_board_h, 0, 0xff);
			bottom.setImage(BaseImage.ImgBox3, 0);
			AddChild(bottom);
			bottom.SetUserData(ID_BOTTOM_BOARD);
			bottom.setType(2);
			
			//easy
			{
				// Tabs are 216 px wide and 220 px apart (a 4 px gap): easy at x 72, normal at 292,
				// hard at 512, favorite at 732.
				int tag_w = 216;
				int tag_h = 80;
				int tag_x = top_board_x + 20;
				int tag_y = top_board_y;
				
				{
					// Only the empty, clickable unit is made here and the icon texture is made
					// ready. The tab's images are added by updateTabButton.
					int img_index = 13;
					if(BaseImage.ImgSelect3[img_index].mTexture == -1){
						BaseImage.ImgSelect3[img_index].Load();
					}
					int easy_img_w = (int)BaseImage.ImgSelect3[img_index].mWidth;
					int easy_img_h = (int)BaseImage.ImgSelect3[img_index].mHeight;
					
					DrawUnit easy_unit = new DrawUnit(tag_x, tag_y, tag_w, tag_h);
					AddChild(easy_unit);
					easy_unit.SetDrawUnitButtonListener(this);
					easy_unit.SetUserData(ID_EASY_BUTTON);
				}
			}
			
			//normal	
			{
				int tag_w = 216;
				int tag_h = 80;
				int tag_x = top_board_x + 20 + 216 + 4;
				int tag_y = top_board_y;
				
				{
					int img_index = 14;
					if(BaseImage.ImgSelect3[img_index].mTexture == -1){
						BaseImage.ImgSelect3[img_index].Load();
					}
					int normal_img_w = (int)BaseImage.ImgSelect3[img_index].mWidth;
					int normal_img_h = (int)BaseImage.ImgSelect3[img_index].mHeight;
					
					DrawUnit normal_unit = new DrawUnit(tag_x, tag_y, tag_w, tag_h);
					AddChild(normal_unit);
					normal_unit.SetDrawUnitButtonListener(this);
					normal_unit.SetUserData(ID_NORMAL_BUTTON);
				}
			}
			
			//hard
			{
				int tag_w = 216;
				int tag_h = 80;
				int tag_x = top_board_x + 20 + 440;
				int tag_y = top_board_y;
				
				{
					int img_index = 15;
					if(BaseImage.ImgSelect3[img_index].mTexture == -1){
						BaseImage.ImgSelect3[img_index].Load();
					}
					int hard_img_w = (int)BaseImage.ImgSelect3[img_index].mWidth;
					int hard_img_h = (int)BaseImage.ImgSelect3[img_index].mHeight;
					
					DrawUnit hard_unit = new DrawUnit(tag_x, tag_y, tag_w, tag_h);
					AddChild(hard_unit);
					hard_unit.SetDrawUnitButtonListener(this);
					hard_unit.SetUserData(ID_HARD_BUTTON);
				}
			}
			
			//star
			{
				int tag_w = 216;
				int tag_h = 80;
				int tag_x = top_board_x + 20 + 660;
				int tag_y = top_board_y;
				
				{
					int img_index = 16;
					if(BaseImage.ImgSelect3[img_index].mTexture == -1){
						BaseImage.ImgSelect3[img_index].Load();
					}
					int star_img_w = (int)BaseImage.ImgSelect3[img_index].mWidth;
					int star_img_h = (int)BaseImage.ImgSelect3[img_index].mHeight;
					
					DrawUnit star_unit = new DrawUnit(tag_x, tag_y, tag_w, tag_h);
					AddChild(star_unit);
					star_unit.SetDrawUnitButtonListener(this);
					star_unit.SetUserData(ID_FAVORITE_BUTTON);
				}
			}
			
		}
		
		makeBackButton();
		
		// Starts at -1, not at the chosen tab, so selectTab does not ignore even a first click on
		// the tab that is already shown.
		iPrevIndex = -1;
		int tab_index = 0;
		// Example: a saved mode of 1 picks the normal tab, but a favorite list type overrides it
		// with the favorite tab.
		if(iModeType == 1){
			tab_index = INDEX_NORMAL;
		}
		else if(iModeType == 2){
			tab_index = INDEX_HARD;
		}
		if(iListType == 0){
			tab_index = INDEX_FAVORITE;
		}
		updateTabButton(tab_index);
		
		// true centers the carousel on the song stored in GlobalData instead of index 0.
		makeListBoard(true);
	}

	@Override
	public void Release() {
		mActivity = null;
		mPageHandlerListener = null;
		
		// The preview note package is freed before the base release.
		if(mPianoNode != null){
			mPianoNode.Release();
			mPianoNode = null;
		}
		
		super.Release();
	}

	public void SetPageHandlerListener(PageHandlerListener listener)
	{
		mPageHandlerListener = listener;
	}	

	@Override
	public synchronized int Step() {
		
		// While browsing, PlayMusic is called on every frame once the main piano sound has loaded
		// or 1.5 s have passed since the song was centered, but only when sound is on and a note
		// package was loaded.
		if(iCheckGameStart == 0){
			//음악 로딩 완료 전에 play
			if(GlobalData.getInstance().isSoundOn()){
				if(LoadPianoSoundHandler.getInstance().isFinishLoadMain() || lPlaySoundStartTime+1500 < System.currentTimeMillis()){
					if(mPianoNode != null){
						mPianoNode.PlayMusic();
					}
				}
			}
		}
		else if(iCheckGameStart == 1){
			// After a play click, this waits for the main sound or 3 s. The state is set back to 0
			// first, so the game start runs only once.
			if(LoadPianoSoundHandler.getInstance().isFinishLoadMain() || lStartTime+3000 < System.currentTimeMillis()){
				
				Log.print("LoadPianoSoundThread", "Step()-startGameMusic() = true");
				
				iCheckGameStart = 0;
				LoadPianoSoundHandler.getInstance().startGameMusic(iModeType, iMusicID);
				
				GlobalData gd = GlobalData.getInstance();

				Log.print("SelectMusicPage", "iMusicID = " + iMusicID);
				// The selection is written to GlobalData before event 102 is raised, so the
				// handler sees the song that was actually centered. The progress bar started in
				// clickPlay is then stopped.
				gd.setSelectListType(iListType);
				gd.setSelectModeType(iModeType);
				gd.setSelectMusicID(iMusicID);
				
				if(mPageHandlerListener != null)
				{
					mPageHandlerListener.OnPageEvent(this, 102);
				}
				DataStoreHandler.getInstance().save(null);
				
				StaticProgressBar.getInstance().stopProgressBar();
				
				Log.print("####", "SelectMusicPage()");
				Log.print("####", "iListType = " + iListType + ", iModeType = " + iModeType + ", iMusicID = " + iMusicID);
				
			}
		}

		{
			// Mark and arrow animations run in both states.
			stepItemNewMark();
			stepMusicNewMark();
			
			stepArrowMove();
		}
		
		return super.Step();
	}
	
	@Override
	public void onButton(DrawUnit unit) {
		// The click sound plays before the null check, so it plays for any callback. Taps are then
		// routed by the unit's user data.
		BaseSound.playSound(R.raw.menu_click);
		if(unit != null){
			int user_data = unit.GetUserData();
			switch(user_data)
			{
			case ID_BACK_BUTTON:
				BackKeyProcess();
				break;
			case ID_PLAY_BUTTON:
				clickPlay();
				break;
			case ID_BUY_BUTTON:
				buyMusic();
				break;
			case ID_CHARACTER_BUTTON:
				clickCharacterButton();
				break;
			case ID_EFFECT_BUTTON:
				clickEffectButton();
				break;
			case ID_ARROW_LEFT:
				moveLeft();
				break;
			case ID_ARROW_RIGHT:
				moveRight();
				break;
			case ID_EASY_BUTTON:
				selectTab(INDEX_EASY);
				break;
			case ID_NORMAL_BUTTON:
				selectTab(INDEX_NORMAL);
				break;
			case ID_HARD_BUTTON:
				selectTab(INDEX_HARD);
				break;
			case ID_FAVORITE_BUTTON:
				selectTab(INDEX_FAVORITE);
				break;
			}
		}
	}
	
	/**
	 * Rebuilds all four tab units from scratch. The selected tab gets an underline
	 * (ImgSelect3[12], 164 by 2) and a full-color icon, and every other icon is tinted with a
	 * multiply of 0xaaaaaa. Example: select_index 2 underlines hard and dims easy, normal and
	 * favorite. The values 108 and 40 are half of the 216 by 80 tab, and 80 is its bottom edge.
	 */
	public void updateTabButton(int select_index){
		int tag_h = 80;
		
		ColorData cd = null;
		
		DrawUnit easy_unit = (DrawUnit)GetChild(ID_EASY_BUTTON);
		if(easy_unit != null){
			easy_unit.DeleteChild();
			
			int img_index = 13;
			if(BaseImage.ImgSelect3[img_index].mTexture == -1){
				BaseImage.ImgSelect3[img_index].Load();
			}
			int img_w = (int)BaseImage.ImgSelect3[img_index].mWidth;
			int img_h = (int)BaseImage.ImgSelect3[img_index].mHeight;
			if(select_index == INDEX_EASY)
				easy_unit.add(BaseImage.ImgSelect3[12], 108, tag_h, 164, 2, 18, 0xff, cd);
			else{
				cd = new ColorData();
				cd.setColorMultiply(0xaaaaaa);
			}
			easy_unit.add(BaseImage.ImgSelect3[img_index], 108, 40, img_w, img_h, 48, 0xff, cd);
		}
		// The tint is released and set back to null after each tab, so the next tab starts
		// untinted unless its own branch creates one.
		if(cd != null){
			cd.release();
			cd = null;
		}
		
		DrawUnit normal_unit = (DrawUnit)GetChild(ID_NORMAL_BUTTON);
		if(normal_unit != null){
			normal_unit.DeleteChild();
	
			int img_index = 14;
			if(BaseImage.ImgSelect3[img_index].mTexture == -1){
				BaseImage.ImgSelect3[img_index].Load();
			}
			int img_w = (int)BaseImage.ImgSelect3[img_index].mWidth;
			int img_h = (int)BaseImage.ImgSelect3[img_index].mHeight;
			if(select_index == INDEX_NORMAL)
				normal_unit.add(BaseImage.ImgSelect3[12], 108, tag_h, 164, 2, 18, 0xff);
			else{
				cd = new ColorData();
				cd.setColorMultiply(0xaaaaaa);
			}
			normal_unit.add(BaseImage.ImgSelect3[img_index], 108, 40, img_w, img_h, 48, 0xff, cd);			
		}
		if(cd != null){
			cd.release();
			cd = null;
		}
		
		DrawUnit hard_unit = (DrawUnit)GetChild(ID_HARD_BUTTON);
		if(hard_unit != null){
			hard_unit.DeleteChild();
	
			int img_index = 15;
			if(BaseImage.ImgSelect3[img_index].mTexture == -1){
				BaseImage.ImgSelect3[img_index].Load();
			}
			int img_w = (int)BaseImage.ImgSelect3[img_index].mWidth;
			int img_h = (int)BaseImage.ImgSelect3[img_index].mHeight;
			if(select_index == INDEX_HARD)
				hard_unit.add(BaseImage.ImgSelect3[12], 108, tag_h, 164, 2, 18, 0xff);
			else{
				cd = new ColorData();
				cd.setColorMultiply(0xaaaaaa);
			}
			hard_unit.add(BaseImage.ImgSelect3[img_index], 108, 40, img_w, img_h, 48, 0xff, cd);			
		}
		if(cd != null){
			cd.release();
			cd = null;
		}
		
		DrawUnit favorite_unit = (DrawUnit)GetChild(ID_FAVORITE_BUTTON);
		if(favorite_unit != null){
			favorite_unit.DeleteChild();
	
			int img_index = 16;
			if(BaseImage.ImgSelect3[img_index].mTexture == -1){
				BaseImage.ImgSelect3[img_index].Load();
			}
			int img_w = (int)BaseImage.ImgSelect3[img_index].mWidth;
			int img_h = (int)BaseImage.ImgSelect3[img_index].mHeight;
			if(select_index == INDEX_FAVORITE)
				favorite_unit.add(BaseImage.ImgSelect3[12], 108, tag_h, 164, 2, 18, 0xff);
			else{
				cd = new ColorData();
				cd.setColorMultiply(0xaaaaaa);
			}
			favorite_unit.add(BaseImage.ImgSelect3[img_index], 108, 40, img_w, img_h, 48, 0xff, cd);			
		}	
	}
	
	/**
	 * Moving does nothing when the list is empty, because makeListBoard creates no board then.
	 */
	private void moveLeft()
	{
		CircularListBoard board = (CircularListBoard)GetChild(ID_CIRCULARLISTBOARD);
		if(board != null){
			board.moveLeft();
		}
	}
	private void moveRight()
	{
		CircularListBoard board = (CircularListBoard)GetChild(ID_CIRCULARLISTBOARD);
		if(board != null){
			board.moveRight();
		}
	}

	@Override
	public void onResume() {
		Log.print("SelectBallPage", "onResume()");
		super.onResume();
	}

	/**
	 * Last tab handled by selectTab. A repeated click on the same tab is ignored.
	 */
	private int iPrevIndex;
	/**
	 * Switches list type and mode for the tab and rebuilds the carousel. The favorite tab changes
	 * only the list type and keeps iModeType.
	 */
	public void selectTab(int select_index){
		Log.print("SelectMusicPage", "selectTab() : " + select_index);
		if(iPrevIndex != select_index){
			iPrevIndex = select_index;
			
			updateTabButton(select_index);
			
			iListType = 1;
			if(select_index == INDEX_FAVORITE){
				iListType = 0;
			}
			else{
				if(select_index == INDEX_EASY)
					iModeType = 0;
				else if(select_index == INDEX_NORMAL)
					iModeType = 1;
				else if(select_index == INDEX_HARD)
					iModeType = 2;
			}
			
			Log.print("SelectMusicPage", "onSelectTab() : iListType = " + iListType + ", iModeType = " + iModeType);
			boolean select = false;
			// For a full list whose tab shows a new mark, the first new song among the owned count
			// is stored as the selection, and the carousel opens on it. Example: if index 2 is the
			// first new one, select becomes true and makeListBoard centers on it. Otherwise the
			// carousel starts at index 0.
			if(iListType == 1){
				GlobalData gd = GlobalData.getInstance();
				if(gd.checkTabMusicNewMarkShow(iModeType)){
					int count = gd.getHasMusicCount(iModeType);
					for(int i=0;i<count;i++){
						if(gd.isMusicNewByIndex(iModeType, i)){
							select = true;
							gd.setSelectModeType(iModeType);
							gd.setSelectMusicID(gd.getAllMusicIDByIndex(iModeType, i));
							Log.print("SelectMusicPage", "333 iModeType = " + iModeType + ", iMusicID = " + gd.getAllMusicIDByIndex(iModeType, i));
							break;
						}
					}
				}
			}
			
			// Clears the old song's buttons before the rebuild. Those buttons are remade only when
			// the new carousel stops on a song.
			releaseSelectMusicTitle();
			makeListBoard(select);
		}
	}
	
	/**
	 * Created at most once, because of the GetChild check. The button sits at x 949, y 234.
	 */
	private void makeBackButton(){
		
		if(GetChild(ID_BACK_BUTTON) == null){
			//back button
			{
				if(BaseImage.ImgButton3[5].mTexture == -1){
					BaseImage.ImgButton3[5].Load();
				}
				int button_w = (int)BaseImage.ImgButton3[5].mWidth;
				int button_h = (int)BaseImage.ImgButton3[5].mHeight;
				int button_x = 978 - 29;
				int button_y = 116 + 118;
				DrawUnit close_button = new DrawUnit(button_x, button_y, button_w, button_h);
				close_button.add(BaseImage.ImgButton3[5], 0, 0xff);
				AddChild(close_button);
				close_button.SetUserData(ID_BACK_BUTTON);
				close_button.SetDrawUnitButtonListener(this);
				close_button.setTouchDownEvent(6, 1.2f);
				close_button.setTouchChecker();
				close_button.setTouchArea(-20, -20, 40, 40);
			}
			
		}
		
	}
	
	/**
	 * Tears down the preview node, arrows, carousel and dot bar, then rebuilds the carousel for
	 * the current list type. With select true it centers on the GlobalData selection, otherwise on
	 * index 0.
	 */
	private void makeListBoard(boolean select){
		
		if(mPianoNode != null){
			mPianoNode.Release();
			mPianoNode = null;
		}
		
		releaseArrow();
		
		if(GetChild(ID_CIRCULARLISTBOARD)!=null){
			GetChild(ID_CIRCULARLISTBOARD).Release();
		}
		if(GetChild(ID_DOTSCROLLBAR)!=null){
			GetChild(ID_DOTSCROLLBAR).Release();
		}
		
		GlobalData gd = GlobalData.getInstance();
		
		int mode_type = iModeType;
		int music_id;
		int music_index;
		int count;
		if(iListType == 0){
			count = gd.getFavoriteMusicCount();
			
			// In the favorite list, select is true only when called from the constructor, which
			// has already fallen back to the full list if the saved song is not a favorite. The
			// index found here is therefore valid.
			if(select){
				music_id = gd.getSelectMusicID();
				mode_type = gd.getSelectModeType();
				music_index = gd.getFavoriteIndex(mode_type, music_id);
			}
			else{
				music_index = 0;
				music_id = gd.getFavoriteMusicIDByIndex(music_index);
				mode_type = gd.getFavoriteModeTypeByIndex(music_index);
			}
		}
		else{
			// A full list counts every song of the mode, including songs not owned yet. Ownership
			// only shows on the dot bar below.
			count = GameDefine.getTotalMusicCountByMode(mode_type);
			
			if(select){
				music_id = gd.getSelectMusicID();
				music_index = gd.getAllMusicIndexByID(mode_type, music_id);
			}
			else{
				music_index = 0;
				music_id = gd.getAllMusicIDByIndex(mode_type, music_index);
			}
		}
		
		Log.print("SelectMusicPage", "iListType = " + iListType + ", count = " + count);
		Log.print("SelectMusicPage", "mode_type = " + mode_type + ", music_id = " + music_id + ", music_idex = " + music_index);
		
		// The three slot units and the centered song's buttons are filled in by
		// onCircularListBoardStop when the board reports a stop. music_id and mode_type here are
		// only logged.
		if(count > 0){
			XYWH xywh = GetScreenXYWH();
			
			{
				int listboard_w = 972;
				int listboard_h = 700;
				int listboard_x = 55;
				int listboard_y = 358;
				CircularListBoard board = new CircularListBoard(listboard_x, listboard_y, listboard_w, listboard_h, count, 0, this);
				board.setCenterIndex(music_index);
				board.SetUserData(ID_CIRCULARLISTBOARD);
				board.setUnit(listboard_w, listboard_h, 0, 0, 0, 0);
				AddChild(board);
				board.SetListBoardMoveListener(this);
				
				
				{
					// Spans the page width minus 80 px on each side, at y 1092.
					DotScrollBar dot = new DotScrollBar(80, 50+1042, (int)xywh.W-160, 18);
					AddChild(dot);
					dot.SetUserData(ID_DOTSCROLLBAR);
					dot.setTotalCount(count);
					dot.setDotImage(BaseImage.ImgSelect3[29], BaseImage.ImgSelect3[30]);
					dot.setMaxDotGap(24);
					dot.setNowIndex(board.getCenterIndex());
					
					// Dots up to has_count get the special image. That is the owned-song count for
					// a full list and every entry for favorites.
					int has_count = count;
					if(iListType == 1)
						has_count = gd.getHasMusicCount(iModeType);
					dot.setSpecial(has_count, BaseImage.ImgSelect3[31]);
					
					Log.print("SelectMusicPage", "has_count = " + has_count + ", count = " + count);
					
				}
				
				makeArrow();
				
			}
		}
		else{
			// With no songs there is no board, no arrows and no note package, so Step plays
			// nothing. The song buttons and item marks are removed as well.
			releaseSelectMusicTitle();
			releaseItemNewMark(ID_CHARACTER_BUTTON);
			releaseItemNewMark(ID_EFFECT_BUTTON);
		}
		
	}
	
	@Override
	public void onCircularListBoardStop(CircularListBoard board) {
		if(board != null){
			
			int left_mode = iModeType;
			int center_mode = iModeType;
			int right_mode = iModeType;
			
			GlobalData gd = GlobalData.getInstance();
			
			GetScreenXYWH();

			int listboard_x = 0;
			int listboard_y = 0;
			int listboard_w = 978;
			int listboard_h = 700;
			
			int left_id;
			if(iListType == 0){
				left_mode = gd.getFavoriteModeTypeByIndex(board.getLeftIndex());
				left_id = gd.getFavoriteMusicIDByIndex(board.getLeftIndex());
			}
			else{
				left_id = gd.getAllMusicIDByIndex(left_mode, board.getLeftIndex());
			}
			SelectMusicUnit left_music = new SelectMusicUnit(listboard_x, listboard_y, listboard_w, listboard_h, 0, left_mode, left_id);
			board.setUnitByIndex(0, left_music);
			
			int center_id;
			if(iListType == 0){
				center_mode = gd.getFavoriteModeTypeByIndex(board.getCenterIndex());
				center_id = gd.getFavoriteMusicIDByIndex(board.getCenterIndex());
			}
			else{
				center_id = gd.getAllMusicIDByIndex(center_mode, board.getCenterIndex());
			}
			
			SelectMusicUnit center_music = new SelectMusicUnit(listboard_x, listboard_y, listboard_w, listboard_h, 1, center_mode, center_id);
			center_music.SetSelectMusicUnitListener(this);
			board.setUnitByIndex(1, center_music);
			
			int right_id;
			if(iListType == 0){
				right_mode = gd.getFavoriteModeTypeByIndex(board.getRightIndex());
				right_id = gd.getFavoriteMusicIDByIndex(board.getRightIndex());
			}
			else{
				right_id = gd.getAllMusicIDByIndex(right_mode, board.getRightIndex());
			}
			SelectMusicUnit right_music = new SelectMusicUnit(listboard_x, listboard_y, listboard_w, listboard_h, 2, right_mode, right_id);
			board.setUnitByIndex(2, right_music);
			
			Log.print("SelectMusicPage", "setMusicNode() center_id = " + center_id + ", board.getCenterIndex() = " + board.getCenterIndex());
			Log.print("SelectMusicPage", "setMusicNode() left_id = " + left_id + ", board.getLeftIndex() = " + board.getLeftIndex());
			Log.print("SelectMusicPage", "setMusicNode() right_id = " + right_id + ", board.getRightIndex() = " + board.getRightIndex());
			
			makeSelectMusic(center_mode, center_id);
			
			if(GetChild(ID_DOTSCROLLBAR) != null){
				int index = board.getCenterIndex();
				((DotScrollBar)GetChild(ID_DOTSCROLLBAR)).setNowIndex(index);
			}
		}
	}
	
	/**
	 * Removes the character, effect, play and buy buttons. The item and tab marks are handled
	 * separately.
	 */
	private void releaseSelectMusicTitle(){
		
		if(GetChild(ID_CHARACTER_BUTTON) != null){
			GetChild(ID_CHARACTER_BUTTON).Release();
		}
		if(GetChild(ID_EFFECT_BUTTON) != null){
			GetChild(ID_EFFECT_BUTTON).Release();
		}
		if(GetChild(ID_PLAY_BUTTON) != null){
			GetChild(ID_PLAY_BUTTON).Release();
		}
		if(GetChild(ID_BUY_BUTTON) != null){
			GetChild(ID_BUY_BUTTON).Release();
		}
		
	}
	
	/**
	 * Makes the centered song the current one. The fields are set first because every step after
	 * this reads them: the new-song flag, the circle buttons' dimming, ownership, the buy price
	 * and the note load.
	 */
	private void makeSelectMusic(int mode_type, int music_id){
		
		int iModeType = this.iModeType;
		int iMusicID = this.iMusicID;
		
		this.iModeType = mode_type;
		this.iMusicID = music_id;

		// Sets the song's shown flag before checkMusicNewMark below recomputes the tab marks.
		checkNewMusicMarkShow();
		
		releaseSelectMusicTitle();
		
		makeButton(ID_CHARACTER_BUTTON);
		makeButton(ID_EFFECT_BUTTON);
		
		releasePlayButton();
		releaseBuyButton();
		releaseItemNewMark();
		
		checkMusicNewMark();
		// An owned song gets item marks and a play button. A song not owned gets a buy button only
		// in hard mode, so an easy or normal song not owned shows neither.
		if(GlobalData.getInstance().hasMusic(this.iModeType, this.iMusicID)){
			checkItemNewMark();
			makePlayButton();
		}
		else{
			if(checkShowBuyButton())
				makeBuyButton();
		}
		
		Log.print("SelectMusicPage", "LoadNode : iMusicID = " + this.iMusicID);
		// Replaces the field with the new song's package, then requests the menu preview. The
		// timestamp taken after it drives Step's 1500 ms fallback.
		mPianoNode = GlobalNode.LoadNode(this.iMusicID, 2);
		if(mPianoNode != null){
			Log.print("SelectMusicPage", "mPianoNode != null");
		}
		else{
			Log.print("SelectMusicPage", "mPianoNode == null");
		}

		Log.print("LoadPianoSound", "startMenuMusic()1 : iListType = " + iListType);
		
		LoadPianoSoundHandler.getInstance().startMenuMusic(iListType, this.iModeType, this.iMusicID);
		lPlaySoundStartTime = System.currentTimeMillis();
	}
	
	private void releasePlayButton(){
		if(GetChild(ID_PLAY_BUTTON) != null){
			GetChild(ID_PLAY_BUTTON).Release();
		}
	}
	
	/**
	 * Centered horizontally, for example (1080 - 700) / 2 = 190 on a 1080-wide page, at y 1480.
	 * The buy button uses the same spot, and only one of the two exists at a time.
	 */
	private void makePlayButton(){
			XYWHi xywh = GetScreenXYWHi();
			
			int btn_w = 700;
			int btn_h = 120;
			int btn_x = (xywh.W - btn_w) / 2;
			int btn_y = 218 + 1262;
			if(BaseImage.ImgSelect3[1].mTexture == -1){
				BaseImage.ImgSelect3[1].Load();
			}
			int img_w = (int)BaseImage.ImgSelect3[1].mWidth;
			int img_h = (int)BaseImage.ImgSelect3[1].mHeight;
			DrawUnit btn = new DrawUnit(btn_x, btn_y, btn_w, btn_h);
			DrawBoard blue_board = new DrawBoard(0, 0, btn_w, btn_h, 0, 0xff);
			blue_board.setImage(BaseImage.ImgBox3, 9);
			btn.add(blue_board);
			btn.add(BaseImage.ImgSelect3[1], 50 + 300, 60, img_w, img_h, 48, 0xff);
			
			btn.SetUserData(ID_PLAY_BUTTON);
			btn.SetDrawUnitButtonListener(this);
			btn.setTouchDownEvent(6, 1.2f);
			btn.setTouchChecker();
			AddChild(btn);		
	}
	
	private void releaseBuyButton(){
		if(GetChild(ID_BUY_BUTTON) != null){
			GetChild(ID_BUY_BUTTON).Release();
		}
	}
	
	/**
	 * Shows the price from getMusicBuyData field 2. checkBuyMusic and buyMusic read the same
	 * field, so the price shown is the price charged.
	 */
	private void makeBuyButton(){
		
			XYWHi xywh = GetScreenXYWHi();
			
			int btn_w = 700;
			int btn_h = 120;
			int btn_x = (xywh.W - btn_w) / 2;
			int btn_y = 218 + 1262;
			DrawUnit btn = new DrawUnit(btn_x, btn_y, btn_w, btn_h);
			DrawBoard blue_board = new DrawBoard(0, 0, btn_w, btn_h, 0, 0xff);
			blue_board.setImage(BaseImage.ImgBox3, 9);
			btn.add(blue_board);
			{
				if(BaseImage.ImgIcon3[2].mTexture == -1){
					BaseImage.ImgIcon3[2].Load();
				}
				int img_w = (int)BaseImage.ImgIcon3[2].mWidth;
				int img_h = (int)BaseImage.ImgIcon3[2].mHeight;
				int img_x = 50 + 150;
				int img_y = btn_h / 2;
				btn.add(BaseImage.ImgIcon3[2], img_x, img_y, img_w, img_h, 36, 0xff);
			
				int buy_price = GameDefine.getMusicBuyData(iModeType, iMusicID, 2);
				int num_size = 28;
				btn.add(3, buy_price, BaseImage.ImgNumberWhite3, BaseImage.ImgNumberWhite3[13], null, 0, img_x+img_w+20, 55, 36, num_size, 0, 10, 0);
			}
			
			btn.SetUserData(ID_BUY_BUTTON);
			btn.SetDrawUnitButtonListener(this);
			btn.setTouchDownEvent(6, 1.2f);
			btn.setTouchChecker();
			AddChild(btn);		
	}
	
	/**
	 * Builds a circle button at y 1215. Its width comes from GameDefine for a 203 px base. Example
	 * with a width of 203: character x = 0 + 52 + 160 = 212, and effect x = 212 + (203 + 252) + 0
	 * = 667.
	 */
	private void makeButton(int button_id){
		{
			GetScreenXYWHi();
			
			int img_w;
			int img_h;
	
			int button_real_w = 203;
			int button_w = GameDefine.getCircleButtonWidth(button_real_w);
			int button_h = button_w;
			int button_x = 0;
			int button_y = 136 + 1079;
			{
				int i = 978 - 726;
				button_y = 1079 + 136;
			}
			int img_index = 0;
			if(button_id == ID_CHARACTER_BUTTON){
				button_x = (button_real_w - button_w) / 2 + 52 + 160;
				img_index = 17;
			}
			else if(button_id == ID_EFFECT_BUTTON){
				button_x = (button_real_w - button_w) / 2 + 52 + 160 + (button_w + 52 + 200) + (button_real_w - button_w) ;
				img_index = 0;
			}
			
			if(BaseImage.ImgSelect3[img_index].mTexture == -1){
				BaseImage.ImgSelect3[img_index].Load();
			}
			
			img_w = (int)BaseImage.ImgSelect3[img_index].mWidth;
			img_h = (int)BaseImage.ImgSelect3[img_index].mHeight;
			DrawUnit button = new DrawUnit(button_x, button_y, button_w, button_w);
	
			// dimmed when the music is not owned yet
			int alpha = 0xff;
			if(!GlobalData.getInstance().hasMusic(iModeType, iMusicID))
				alpha = 0x4c;
			button.add(new CircleButtonEvent(button, alpha));
			button.add(BaseImage.ImgSelect3[img_index], button_w/2, button_h/2, img_w, img_h, 48, alpha);
					
			AddChild(button);
			
			
			button.SetUserData(button_id);
			if(GlobalData.getInstance().hasMusic(iModeType, iMusicID)){
				button.SetDrawUnitButtonListener(this);
				button.setTouchDownEvent(6, 1.2f);
				button.setTouchChecker();
			}
		}
	}

	/**
	 * Item types 3 and 10 drive the marks on the effect and character buttons.
	 */
	private void checkItemNewMark(){
		GlobalData gd = GlobalData.getInstance();
		if(gd.isItemNew(3)){
			makeItemNewMark(ID_EFFECT_BUTTON);
		}
		else{
			releaseItemNewMark(ID_EFFECT_BUTTON);
		}
		if(gd.isItemNew(10)){
			makeItemNewMark(ID_CHARACTER_BUTTON);
		}
		else{
			releaseItemNewMark(ID_CHARACTER_BUTTON);
		}
	}

	public void releaseItemNewMark()
	{
		releaseItemNewMark(ID_EFFECT_BUTTON);
		releaseItemNewMark(ID_CHARACTER_BUTTON);
	}
	
	/**
	 * Places a mark at the button's top-right, with x = right edge - 60 and y = button top (-20 +
	 * 20). Its id is ID_ITEM_MARK + 1 for character (30) or + 3 for effect (32). A mark that
	 * already exists is not duplicated.
	 */
	private void makeItemNewMark(int button_id){
		Log.print("SelectMusicPage", "makeItemNewMark() : " + button_id);
		DrawUnit unit = (DrawUnit)GetChild(button_id);
		if(unit != null){

			int index = 0;
			if(button_id == ID_CHARACTER_BUTTON){
				index = 1;
			}
			else if(button_id == ID_EFFECT_BUTTON){
				index = 3;
			}
			
			if(GetChild(index + ID_ITEM_MARK) == null){
				
				int mark_x = (int)(unit.GetXYWH().X+unit.GetXYWH().W) - 40 - 20;
				int mark_y = (int)unit.GetXYWH().Y - 20 + 20;
				if(BaseImage.ImgSelect3[24].mTexture == -1){
					BaseImage.ImgSelect3[24].Load();
				}
				int img_w = (int)BaseImage.ImgSelect3[24].mWidth;
				int img_h = (int)BaseImage.ImgSelect3[24].mHeight;
				DrawUnit mark = new DrawUnit(mark_x, mark_y, img_w, img_h);
				mark.add(BaseImage.ImgSelect3[24], 0, 0xff);
				AddChild(mark);
				mark.SetUserData(index + ID_ITEM_MARK);
				mark.SetDrawDepth(2);
			}
		}
	}
	/**
	 * Uses the same id mapping as makeItemNewMark. Any other button id maps to 29, which nothing
	 * here creates, so the call does nothing.
	 */
	private void releaseItemNewMark(int button_id){
		Log.print("SelectMusicPage", "releaseItemNewMark() : " + button_id);
		int index = 0;
		if(button_id == ID_CHARACTER_BUTTON){
			index = 1;
		}
		else if(button_id == ID_EFFECT_BUTTON){
			index = 3;
		}
		
		DrawUnit mark = (DrawUnit)GetChild(index + ID_ITEM_MARK);
		if(mark != null){
			mark.Release();
		}
	}
	/**
	 * Every 50 frames each item mark gets a short wobble, whose direction
	 * WipiRand.CheckPercent(50) picks with even odds, plus a color-add pulse.
	 */
	private void stepItemNewMark(){
		
		for(int i=0;i<4;i++){
			DrawUnit mark = (DrawUnit)GetChild(i + ID_ITEM_MARK);
			if(mark != null){
				if(GetFrame() % 50 == 0){
					mark.SetDynamicRotate(0, 20, 2, 1, 0,
							WipiRand.CheckPercent(50)?2000:-2000, 0.f);
					mark.SetDynamicColorAdd(0, 10, 0, 0, 0, 0.2f, 0.2f, 0.2f, 0, 0, 0);
				}
			}
		}
	}
	
	private void checkNewMusicMarkShow(){
		GlobalData gd = GlobalData.getInstance();
		if(gd.isMusicNew(iModeType, iMusicID)){
			gd.setMusicShow(iModeType, iMusicID, true);
		}
	}

	/**
	 * Rebuilds the new marks on the easy, normal and hard tabs from GlobalData. The favorite tab
	 * never gets one.
	 */
	private void checkMusicNewMark(){
		GlobalData gd = GlobalData.getInstance();
		
		releaseMusicNewMark(ID_EASY_BUTTON);
		releaseMusicNewMark(ID_NORMAL_BUTTON);
		releaseMusicNewMark(ID_HARD_BUTTON);
		
		if(gd.checkTabMusicNewMarkShow(0)){
			makeMusicNewMark(ID_EASY_BUTTON);
		}
		if(gd.checkTabMusicNewMarkShow(1)){
			makeMusicNewMark(ID_NORMAL_BUTTON);
		}
		if(gd.checkTabMusicNewMarkShow(2)){
			makeMusicNewMark(ID_HARD_BUTTON);
		}
		
	}
	
	/**
	 * Places a mark at 70% of the image size, 40 px in from the tab's right edge and 20 px above
	 * it. Example for easy: x = 72 + 216 - 40 = 248 and y = 176 - 20 = 156. The mark id is
	 * ID_MUSIC_MARK plus the tab index (36 to 38). This relies on the tab unit existing, which the
	 * constructor ensures.
	 */
	private void makeMusicNewMark(int button_id){
		Log.print("SelectMusicPage", "makeMusicNewMark() : " + button_id);
		int index = 0;
		if(button_id == ID_EASY_BUTTON){
			index = INDEX_EASY;
		}
		else if(button_id == ID_NORMAL_BUTTON){
			index = INDEX_NORMAL;
		}
		else if(button_id == ID_HARD_BUTTON){
			index = INDEX_HARD;
		}
		
		if(GetChild(index + ID_MUSIC_MARK) == null){

			int mark_x = (int)(GetChild(button_id).GetXYWH().X+GetChild(button_id).GetXYWH().W) - 40;
			int mark_y = (int)GetChild(button_id).GetXYWH().Y - 20;
			
			Log.print("SelectMusicPage", "makeMusicNewMark() : mark_x = " + mark_x + ", mark_y = " + mark_y);
			
			if(BaseImage.ImgSelect3[24].mTexture == -1){
				BaseImage.ImgSelect3[24].Load();
			}
			int img_w = (int)(BaseImage.ImgSelect3[24].mWidth * 0.7f);
			int img_h = (int)(BaseImage.ImgSelect3[24].mHeight * 0.7f);
			DrawUnit mark = new DrawUnit(mark_x, mark_y, img_w, img_h);
			mark.add(BaseImage.ImgSelect3[24], 0, 0xff);
			AddChild(mark);
			mark.SetUserData(index + ID_MUSIC_MARK);
			mark.SetDrawDepth(2);
			
		}
	}
	
	private void releaseMusicNewMark(int button_id){
		Log.print("SelectMusicPage", "releaseMusicNewMark() : " + button_id);
		int index = 0;
		if(button_id == ID_EASY_BUTTON){
			index = INDEX_EASY;
		}
		else if(button_id == ID_NORMAL_BUTTON){
			index = INDEX_NORMAL;
		}
		else if(button_id == ID_HARD_BUTTON){
			index = INDEX_HARD;
		}
		
		DrawUnit mark = (DrawUnit)GetChild(index + ID_MUSIC_MARK);
		if(mark != null){
			mark.Release();
		}
	}
	
	/**
	 * Gives tab marks the same 50-frame wobble as the item marks.
	 */
	private void stepMusicNewMark(){
		
		for(int i=0;i<3;i++){
			DrawUnit mark = (DrawUnit)GetChild(i + ID_MUSIC_MARK);
			if(mark != null){
				if(GetFrame() % 50 == 0){
					mark.SetDynamicRotate(0, 20, 2, 1, 0,
							WipiRand.CheckPercent(50)?2000:-2000, 0.f);
					mark.SetDynamicColorAdd(0, 10, 0, 0, 0, 0.2f, 0.2f, 0.2f, 0, 0, 0);
				}
			}
		}
	}
	
	/**
	 * Event 101 asks the page handler to leave this page.
	 */
	private void BackKeyProcess() 
	{
		{
			if(mPageHandlerListener != null)
			{
				mPageHandlerListener.OnPageEvent(this, 101);
			}
		}
	}
	
	@Override
	public int BackPress()
	{
		// When the base class returns -1, the page handles back itself the same way as its back
		// button, and reports 0.
		int touchret = super.BackPress();
		if(touchret == -1)
		{
			BackKeyProcess();
			return 0;
		}
		return touchret;
	}

	/**
	 * Locked while an overlay window is open, so swipes do not move songs behind it.
	 */
	private void setListBoardDragable(boolean state)
	{
		CircularListBoard board = (CircularListBoard)GetChild(ID_CIRCULARLISTBOARD);
		if(board != null)
		{
			board.setDragable(state);
		}
	}
	
	/**
	 * Each release below also shows the page again and saves, even when no such window was open.
	 */
	private void releaseAllWindow(){
		releasePatternWindow();
		releaseEffectWindow();
	}

	@Override
	public void onItemUnitChanged(ItemUnit unit) {
		Log.print("Item", "onItemUnitChanged()");
		
	}
	/**
	 * Shows or hides every child this page owns except overlay and popup windows. It covers both
	 * mark id ranges, so a new child id must be added here to hide with the page.
	 */
	private void setVisibleWinddow(boolean visible){
		{
			DrawUnit top_board = (DrawUnit)GetChild(ID_TOP_BOARD);
			if(top_board != null){
				top_board.SetVisible(visible);
			}
			
			DrawBoard bottom_board = (DrawBoard)GetChild(ID_BOTTOM_BOARD);
			if(bottom_board != null){
				bottom_board.SetVisible(visible);
			}
			
			DrawUnit easy_tab = (DrawUnit)GetChild(ID_EASY_BUTTON);
			if(easy_tab != null){
				easy_tab.SetVisible(visible);
			}
			DrawUnit normal_tab = (DrawUnit)GetChild(ID_NORMAL_BUTTON);
			if(normal_tab != null){
				normal_tab.SetVisible(visible);
			}
			DrawUnit hard_tab = (DrawUnit)GetChild(ID_HARD_BUTTON);
			if(hard_tab != null){
				hard_tab.SetVisible(visible);
			}
			DrawUnit favorite_tab = (DrawUnit)GetChild(ID_FAVORITE_BUTTON);
			if(favorite_tab != null){
				favorite_tab.SetVisible(visible);
			}

			CircularListBoard board = (CircularListBoard)GetChild(ID_CIRCULARLISTBOARD);
			if(board != null){
				board.SetVisible(visible);
			}
			
			DotScrollBar dot = (DotScrollBar)GetChild(ID_DOTSCROLLBAR);
			if(dot != null){
				dot.SetVisible(visible);
			}
			
			DrawUnit character_button = (DrawUnit)GetChild(ID_CHARACTER_BUTTON);
			if(character_button != null){
				character_button.SetVisible(visible);
			}
			DrawUnit effect_button = (DrawUnit)GetChild(ID_EFFECT_BUTTON);
			if(effect_button != null){
				effect_button.SetVisible(visible);
			}
			
			DrawUnit play_button = (DrawUnit)GetChild(ID_PLAY_BUTTON);
			if(play_button != null){
				play_button.SetVisible(visible);
			}
			DrawUnit buy_button = (DrawUnit)GetChild(ID_BUY_BUTTON);
			if(buy_button != null){
				buy_button.SetVisible(visible);
			}
			for(int i=0;i<4;i++){
				DrawUnit item_mark = (DrawUnit)GetChild(i + ID_ITEM_MARK);
				if(item_mark != null){
					item_mark.SetVisible(visible);
				}
			}
			
			DrawUnit left_arrow = (DrawUnit)GetChild(ID_ARROW_LEFT);
			if(left_arrow != null){
				left_arrow.SetVisible(visible);
			}
			DrawUnit right_arrow = (DrawUnit)GetChild(ID_ARROW_RIGHT);
			if(right_arrow != null){
				right_arrow.SetVisible(visible);
			}
			for(int i=0;i<3;i++){
				DrawUnit music_mark = (DrawUnit)GetChild(i + ID_MUSIC_MARK);
				if(music_mark != null){
					music_mark.SetVisible(visible);
				}
			}
			
			DrawUnit back_button = (DrawUnit)GetChild(ID_BACK_BUTTON);
			if(back_button != null){
				back_button.SetVisible(visible);
			}
			
		}
	}
	
	/**
	 * Hides the page and locks the carousel before opening. A second click while the window exists
	 * does nothing.
	 */
	public void clickCharacterButton(){
		if(GetChild(ID_CHARACTER_WINDOW) == null){
			releaseAllWindow();
			setVisibleWinddow(false);
			
			makeCharacterWindow();
			setListBoardDragable(false);			
		}
	}

	public void makeCharacterWindow()
	{
		XYWH xywh = GetXYWH();
		
		CharacterPage cp = new CharacterPage(0,0,xywh.W,xywh.H, this);
		cp.SetUserData(ID_CHARACTER_WINDOW);
		AddChild(cp);
		
	}

	/**
	 * Item flags may have changed inside the window, so the marks are recomputed before the page
	 * is shown again and the data is saved.
	 */
	public void releaseCharacterWindow()
	{
		if(GetChild(ID_CHARACTER_WINDOW) != null){
			GetChild(ID_CHARACTER_WINDOW).Release();
		}
		
		checkItemNewMark();
		
		setVisibleWinddow(true);
		DataStoreHandler.getInstance().save(null);
	}
	
	private void releasePatternWindow(){
		if(GetChild(ID_PATTERN_WINDOW) != null){
			GetChild(ID_PATTERN_WINDOW).Release();
		}
		checkItemNewMark();
		
		setVisibleWinddow(true);
		DataStoreHandler.getInstance().save(null);
	}
	
	/**
	 * Ownership is checked again here even though the button of a song not owned has no listener.
	 */
	private void clickEffectButton(){
		if(GlobalData.getInstance().hasMusic(iModeType, iMusicID)){
			if(GetChild(ID_EFFECT_WINDOW) == null){
				releaseAllWindow();
				setVisibleWinddow(false);
				
				makeEffectWindow();
				setListBoardDragable(false);
			}
		}
	}
	
	private void makeEffectWindow(){
		XYWH xywh = GetScreenXYWH();
		// Type 3 is the same value checkItemNewMark uses for the effect button's mark.
		ItemPage item = new ItemPage(0, 0, xywh.W, xywh.H, iModeType, iMusicID, 3, this);
		AddChild(item);
		item.makeBoard();
		item.SetUserData(ID_EFFECT_WINDOW);
	}
	private void releaseEffectWindow(){
		if(GetChild(ID_EFFECT_WINDOW) != null){
			GetChild(ID_EFFECT_WINDOW).Release();
		}
		checkItemNewMark();
		
		setVisibleWinddow(true);
		DataStoreHandler.getInstance().save(null);
	}
	@Override
	public void onClose(ItemPage page) {
		// Any page not tagged as the pattern window is closed as the effect window. Dragging is
		// restored after the page is visible again.
		if(page != null)
		{
			if(page.GetUserData() == ID_PATTERN_WINDOW)
				releasePatternWindow();
			else
				releaseEffectWindow();
			
			setListBoardDragable(true);
		}
	}

	@Override
	public void onCharacterPageClose(CharacterPage page) {
		releaseCharacterWindow();
		
		setListBoardDragable(true);
	}


	private boolean checkShowBuyButton(){
		boolean can_buy = false;
		// only hard mode music can be bought
		if(iModeType == 2)
		{
			can_buy = true;
		}
		
		return can_buy;
	}
	
	/**
	 * True only in hard mode, when the song's buy type (field 1) is 5 and the diamonds cover the
	 * price (field 2). Example: price 30 with 25 diamonds gives false, and buyMusic then opens the
	 * shortage window. Any other buy type also gives false.
	 */
	private boolean checkBuyMusic(){
		boolean can_buy = false;
		GlobalData gd = GlobalData.getInstance();
		if(iModeType == 2)
		{
			int buy_type = GameDefine.getMusicBuyData(iModeType, iMusicID, 1);
			int buy_price = GameDefine.getMusicBuyData(iModeType, iMusicID, 2);
			// buy type 5 is paid with diamonds
			if(buy_type == 5)
			{
				if(gd.getDiamond() >= buy_price)
				{
					can_buy = true;
				}
			}
		}
		
		return can_buy;
	}
	private void buyMusic(){
		if(checkBuyMusic()){
			
			GlobalData gd = GlobalData.getInstance();
			
			int buy_type = GameDefine.getMusicBuyData(iModeType, iMusicID, 1);
			int buy_price = GameDefine.getMusicBuyData(iModeType, iMusicID, 2);
			if(buy_type == 5)
			{
				// Diamonds are deducted before the song is granted. The log below reports the
				// balance after the deduction.
				gd.calDiamond(-buy_price);
			}
			
			successChargeMusic();
			
			{
				
				String str_log = AvocadoLog.getStringUseItem("음원 구매",  GameDefine.getMusicID(iModeType, iMusicID));
				AvocadoLog.sendUseDiamondLog(str_log, buy_price, 1, (int)gd.getDiamond());
			}
		}
		else{
			makeShortageDiamondWindow();
		}
	}
	@Override
	public void SetVisible(boolean visible) {
		setVisibleWinddow(visible);
		super.SetVisible(visible);
	}
	/**
	 * Grants the song, stores it as the selection and saves. It then recenters the carousel on the
	 * song's full-list index and calls onCircularListBoardStop directly, so the units and buttons
	 * are rebuilt and the play button replaces the buy button. The dot bar's owned count and the
	 * tab marks are refreshed to match.
	 */
	private void successChargeMusic(){
		GlobalData gd = GlobalData.getInstance();
		gd.setMusic(iModeType, iMusicID);
		
		gd.setSelectListType(iListType);
		gd.setSelectModeType(iModeType);
		gd.setSelectMusicID(iMusicID);
		
		Log.print("####", "444 iModeType = " + iModeType + ", iMusicID = " + iMusicID);

		DataStoreHandler.getInstance().save(null);
		
		BaseSound.playSound(R.raw.menu_space);
		
		CircularListBoard board = (CircularListBoard)GetChild(ID_CIRCULARLISTBOARD);
		if(board != null){
			board.setCenterIndex(gd.getAllMusicIndexByID(iModeType, iMusicID));
			onCircularListBoardStop(board);
		}
		
		DotScrollBar dot = (DotScrollBar)GetChild(ID_DOTSCROLLBAR);
		if(dot != null){
			int count = gd.getHasMusicCount(iModeType);
			dot.setSpecial(count, BaseImage.ImgSelect3[31]);
		}
		
		checkMusicNewMark();
		
		AchievementHandler.submitAchievement();
		
		AnalyticsHandler.sendBuyMusic(iModeType, iMusicID);
		
	}
	
	/**
	 * In the favorite list a change in a unit rebuilds the whole carousel from index 0, so count
	 * and entries are read again from GlobalData.
	 */
	@Override
	public void onUpdateSelectMusicUnit(SelectMusicUnit unit) {
		if(iListType == 0){
			makeListBoard(false);
		}
	}
	
	/**
	 * Left arrow at x 178, right arrow mirrored at width - 74 - 178, both at y 755. Resetting
	 * lArrowFrame makes the bounce start with an outward move.
	 */
	private void makeArrow(){
		
		releaseArrow();
		
		XYWH xywh = GetScreenXYWH();
		
		int img_w = 74;
		int img_h = 87;
		
		{
			DrawUnit unit = new DrawUnit(178, 755.f, img_w, img_h);
			unit.add(BaseImage.ImgSelect3[4], 0, 0xff);
			AddChild(unit);
			unit.SetUserData(ID_ARROW_LEFT);
			unit.SetDrawUnitButtonListener(this);
			unit.setTouchDownEvent(6, 1.2f);
			unit.setTouchChecker();
			unit.setTouchArea(-20, -50, 20, 50);
		}
		
		{
			DrawUnit unit = new DrawUnit(xywh.W - img_w - 178, 755.f, img_w, img_h);
			unit.add(BaseImage.ImgSelect3[5], 0, 0xff);
			AddChild(unit);
			unit.SetUserData(ID_ARROW_RIGHT);
			unit.SetDrawUnitButtonListener(this);
			unit.setTouchDownEvent(6, 1.2f);
			unit.setTouchChecker();
			unit.setTouchArea(-20, -50, 20, 50);
		}
		
		lArrowFrame = 0;
		
	}
	/**
	 * Counts arrow bounce steps. On even steps the arrows move 15 px outward, and on odd steps
	 * they move back.
	 */
	private long lArrowFrame;
	
	private void releaseArrow(){

		if(GetChild(ID_ARROW_LEFT) != null){
			GetChild(ID_ARROW_LEFT).Release();
		}
		if(GetChild(ID_ARROW_RIGHT) != null){
			GetChild(ID_ARROW_RIGHT).Release();
		}
	}
	
	/**
	 * Every 30 frames starts the next bounce step. Left moves between 178 and 163, and right
	 * between its rest x and 15 px further right. Both start from the rest x, not the current
	 * position.
	 */
	private void stepArrowMove(){
		
		if(GetFrame() % 30 == 0){
			{
				DrawUnit unit = (DrawUnit)GetChild(ID_ARROW_LEFT);
				if(unit != null){
					int x = 178;
					int y = (int) unit.GetXYWH().Y;
					if(lArrowFrame % 2 == 0){
						unit.SetDynamicMove(0, 8, 2, 0, 0,
								x, y, x - 15, y);
					}
					else{
						unit.SetDynamicMove(0, 8, 2, 0, 0,
								x - 15, y, x, y);
					}
				}
			}
			{
				DrawUnit unit = (DrawUnit)GetChild(ID_ARROW_RIGHT);
				if(unit != null){
					int img_w = 74;
					int x = (int) (GetScreenXYWH().W - img_w - 178);
					int y = (int) unit.GetXYWH().Y;
					if(lArrowFrame % 2 == 0){
						unit.SetDynamicMove(0, 8, 2, 0, 0,
								x, y, x + 15, y);
					}
					else{
						unit.SetDynamicMove(0, 8, 2, 0, 0,
								x + 15, y, x, y);
					}
				}
			}
			
			lArrowFrame++;
		}
	}
	
	/**
	 * Arrows are removed while the carousel moves and rebuilt when it stops.
	 */
	@Override
	public void onMoveStart(BaseObject object) {
		releaseArrow();
	}
	@Override
	public void onMoveStop(BaseObject object) {
		makeArrow();
	}

	/**
	 * Only sets the waiting state and starts the progress bar. Step starts the game once the sound
	 * has loaded or 3 s have passed.
	 */
	private void clickPlay(){
		iCheckGameStart = 1;
		
		StaticProgressBar.getInstance().startProgressBar();
		
		lStartTime = System.currentTimeMillis();
	}

	@Override
	public void onTimer(Timer timer, int timerid) {
		switch(timerid)
		{
		case ID_AUTO_TIMER:
			clickPlay();
			break;
		}
	}

	/**
	 * Refreshes the text of the three carousel units and of any open, visible overlay window.
	 */
	public void updateLanguage(){
		Log.print("SelectMusicPage", "onLanguageChanged");
		
		CircularListBoard board = (CircularListBoard)GetChild(ID_CIRCULARLISTBOARD);
		if(board != null){
			SelectMusicUnit left_music = (SelectMusicUnit)board.getUnitByIndex(0);
			if(left_music != null)
				left_music.updateLanguage();
			
			SelectMusicUnit center_music = (SelectMusicUnit)board.getUnitByIndex(1);
			if(center_music != null)
				center_music.updateLanguage();
			
			SelectMusicUnit right_music = (SelectMusicUnit)board.getUnitByIndex(2);
			if(right_music != null)
				right_music.updateLanguage();
		}
		if((GetChild(ID_CHARACTER_WINDOW) != null) && (GetChild(ID_CHARACTER_WINDOW).GetVisible())){
			((CharacterPage)GetChild(ID_CHARACTER_WINDOW)).updateLanguage();
		}
		if((GetChild(ID_PATTERN_WINDOW) != null) && (GetChild(ID_PATTERN_WINDOW).GetVisible())){
			((ItemPage)GetChild(ID_PATTERN_WINDOW)).updateLanguage();
		}
		if((GetChild(ID_EFFECT_WINDOW) != null) && (GetChild(ID_EFFECT_WINDOW).GetVisible())){
			((ItemPage)GetChild(ID_EFFECT_WINDOW)).updateLanguage();
		}
	}
	
	public void makeShortageDiamondWindow()
	{
		XYWH xywh = GetScreenXYWH();
		int language = GlobalData.getInstance().getLanguage();
		// Message 21 of text table 4 in the current language. It is shown as a popup at draw depth
		// 100 so it sits above the page.
		String text = BaseString.loadText(language, 4, 21);
		
		OKCancelWindow window = new OKCancelWindow(0, 0, xywh.W, xywh.H, text);
		
		window.SetOKCancelWindowListener(this);
		AddPopupChild(window);
		window.SetDrawDepth(100);
		window.SetUserData(ID_SHORTAGE_DIAMOND_WINDOW);
	}
	
	@Override
	public void onOKClicked(OKCancelWindow window) {
		// For the shortage window, OK hides this page and raises event 151 before the popup is
		// released.
		if(window != null){
			if(window.GetUserData() == ID_SHORTAGE_DIAMOND_WINDOW){
				Log.print("SelectMusicPage", "onTimerBox()");
				SetVisible(false);
				if(mPageHandlerListener != null)
				{
					mPageHandlerListener.OnPageEvent(this, 151);
				}
				window.Release();
			}
		}
		
	}
	
	@Override
	public void onCancelClicked(OKCancelWindow window) {
		if(window != null)
			window.Release();
	}
}
