/*
 * Shows the rewards in a RewardData one at a time over a dimmed background, and pays out a fixed
 * diamond bonus when a reward is a duplicate. Each reward runs the same steps. startRewardEvent
 * clears the previous reward's children and builds the board, the close button and an optional
 * title. A title timer then leads to setEffectTimer, which draws the reward and its message and
 * saves the second stage of that reward's data. The effect timer then makes the step skippable.
 * clickNext, reached from the close button, the back key or the auto timer, moves iRewardIndex on
 * only in that state. When the list runs out, the listener is told to finish, or the page releases
 * itself.
 */
package com.valravan.beatpiano.Menu;

import com.valravan.beatpiano.Data.DataStoreHandler;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.GameDefine;
import com.valravan.beatpiano.Menu.Gacha.GachaMusicEvent;
import com.valravan.beatpiano.R;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseSound;
import com.valravan.beatpiano.Resource.BaseString;
import com.solmerex.base.BaseObject;
import com.solmerex.base.Timer;
import com.solmerex.base.TimerListener;
import com.solmerex.base.XYWH;
import com.solmerex.wipi.WipiTools;
import com.alrevio.common.Log;
import com.alrevio.common.StaticNumber;
import com.alrevio.common.StaticTools;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.tabblockgame.MainGame;
import com.alrevio.tabblockgame.game.object.BackColorModel;
import com.alrevio.tabblockgame.game.object.BackEffectModel;
import com.alrevio.tabblockgame.game.object.BlockEffectModel;
import com.alrevio.tabblockgame.game.object.BlockModel;
import com.alrevio.tabblockgame.globaldata.GlobalFont;

public class RewardEventPage extends BaseObject implements TimerListener, DrawUnitButtonListener
{
	/**
	 * These constants tag child units for GetChild lookups and also serve as timer IDs (12 to 14),
	 * so their values must stay distinct.
	 */
	private final int ID_BACKGROUND = 1;
	private final int ID_LIGHT = 2;
	private final int ID_PARTICLE = 3;
	private final int ID_BACK_BUTTON = 4;
	private final int ID_REWARD_TITLE = 5;
	private final int ID_BLOCK_MODEL = 6;
	private final int ID_COIN_EVENT_PAGE = 7;
	private final int ID_GRAY_BOARD = 8;
	private final int ID_GRAY_UNIT = 9;
	private final int ID_EVENT_BALL = 10;
	private final int ID_TICKET_EVENT = 11;
	private final int ID_REWARD_TITLE_TIMER = 12;
	private final int ID_REWARD_EFFECT_TIMER = 13;
	private final int ID_AUTO_TIMER = 14;
	private final int ID_BACK_BOARD = 15;
	private final int ID_DUPLICATION = 16;
	
	/**
	 * clickNext advances only in STATE_SKIPABLE, so a touch during the title or effect stage is
	 * ignored.
	 */
	private final int STATE_TITLE = 0;
	private final int STATE_EFFECT = 1;
	private final int STATE_SKIPABLE = 2;
	
	private RewardData mRewardData;
	/**
	 * Position in mRewardData of the reward now shown; only clickNext increments it.
	 */
	private int iRewardIndex;
	
	private int iRewardState;				// 현재 연출단계. 타이틀연출하고 아이템연출.. 그리고 스킵가능한 상태
	private boolean bDuplication;			// 보상 중복여부
	
	
	private RewardEventPageListener mRewardEventPageListener;
	
	/**
	 * Builds the first reward's screen at once through checkRewardEvent. With zero rewards, the
	 * listener is told to finish before the constructor returns.
	 */
	public RewardEventPage(float _x, float _y, float _w, float _h, RewardData rd, RewardEventPageListener listener) 
	{
		super(_x, _y, _w, _h);
		mRewardData = rd;
		iRewardIndex = 0;
		
		mRewardEventPageListener = listener;
		
		// 배경
		int back_alpha = 80;
		Background background = new Background(0, 0, 1080, 1920, 0, back_alpha, true);
		AddChild(background);
		background.SetUserData(ID_BACKGROUND);
		
		// Runs after the listener is stored, so the bar callbacks in startRewardEvent reach it.
		checkRewardEvent();
		
		// 보상데이터를 1차적으로 저장해준다.
		if(mRewardData != null)
		{
			// Saves the first stage for every reward up front; the second stage is saved per
			// reward in setEffectTimer as each one is shown.
			for(int i = 0; i < mRewardData.getCount(); i++)
				mRewardData.saveRewardDataFirst(i);
		}
	}
	
	/**
	 * Drops the data and listener references before the base release.
	 */
	public void Release()
	{
		if(mRewardData != null)
			mRewardData = null;
		
		mRewardEventPageListener = null;
		super.Release();
	}
	
	public void SetRewardEventPageListener(RewardEventPageListener rl)
	{
		mRewardEventPageListener = rl;
	}
	
	/**
	 * With null data, nothing happens. Otherwise it starts the reward at iRewardIndex or, past the
	 * last one, ends the sequence.
	 */
	private void checkRewardEvent()
	{
		if(mRewardData != null)
		{
			if(mRewardData.getCount() > iRewardIndex)
			{
				startRewardEvent();
			}
			else
			{
				// Restores the ticket bar (type 2) and the coin/diamond bar before handing this
				// page to the listener. Without a listener, the page releases itself.
				if(mRewardEventPageListener != null)
				{
					mRewardEventPageListener.OnRewardEventTicketBar(2);
					mRewardEventPageListener.OnRewardEventCoinDiamondBarVisible(true);
					
					mRewardEventPageListener.onRewardEventFinish(RewardEventPage.this);
				}
				else
					Release();
			}
		}
	}
	
	/**
	 * Removes the children of the previous reward that carry these tags, so the next reward starts
	 * from an empty stage.
	 */
	private void releaseEvent()
	{
		if(GetChild(ID_REWARD_TITLE) != null)
			GetChild(ID_REWARD_TITLE).Release();
		if(GetChild(ID_BLOCK_MODEL) != null)
			GetChild(ID_BLOCK_MODEL).Release();
		if(GetChild(ID_COIN_EVENT_PAGE) != null)
			GetChild(ID_COIN_EVENT_PAGE).Release();
		if(GetChild(ID_EVENT_BALL) != null)
			GetChild(ID_EVENT_BALL).Release();
		if(GetChild(ID_TICKET_EVENT) != null)
			GetChild(ID_TICKET_EVENT).Release();
		if(GetChild(ID_GRAY_BOARD) != null)
			GetChild(ID_GRAY_BOARD).Release();
		if(GetChild(ID_GRAY_UNIT) != null)
			GetChild(ID_GRAY_UNIT).Release();
		if(GetChild(ID_LIGHT) != null)
			GetChild(ID_LIGHT).Release();
		if(GetChild(ID_PARTICLE) != null)
			GetChild(ID_PARTICLE).Release();
	}
	
	/**
	 * Builds the frame for reward iRewardIndex and picks the path: event types 2 to 6 show a title
	 * first, while any other type goes straight to the effect stage.
	 */
	private void startRewardEvent()
	{
		Log.print("RewardEventPage", "startRewardEvent()");
		GetScreenXYWH();
		
		// 초기화
		releaseEvent();
				
		// Resets to the title stage so clickNext cannot skip while the new reward is being built.
		iRewardState = STATE_TITLE;
		
		int index = iRewardIndex;
		int event_type = mRewardData.getEventType(index);
		
		// 광선 효과
		int back_light_alpha = 12;
		BackLight back_light = new BackLight(0, 0, 1080, 1920, back_light_alpha);
		AddChild(back_light);
		back_light.SetUserData(ID_LIGHT);
		
		// 타이틀과 관계된것은 모두 밑그림판 위에서...
		int board_x = 51;				
		int board_y = 246;				
		int board_w = 978;				
		int board_h = 1450;
		// The 978x1450 board at (51, 246) is the reference frame; effectRewardEvent finds it
		// through ID_BACK_BOARD to place the reward.
		DrawBoard bottom = new DrawBoard(board_x, board_y, board_w, board_h, 0,255);
		bottom.setImage(BaseImage.ImgBox3, 0);
		AddChild(bottom);
		bottom.SetUserData(ID_BACK_BOARD);
		
		// 종료버튼
		if(BaseImage.ImgButton3[5].mTexture == -1)
			BaseImage.ImgButton3[5].Load();
		int button_w = (int)BaseImage.ImgButton3[5].mWidth;
		int button_h = (int)BaseImage.ImgButton3[5].mHeight;	
		// Sits near the board's top-right corner: x = 51 + 978 - 80 = 949, y = 246 - 14 = 232.
		int button_x = board_x + board_w - 80;
		int button_y = board_y - 14;
		DrawUnit close_button = new DrawUnit(button_x, 
									button_y, 
									button_w, button_h);
		close_button.add(BaseImage.ImgButton3[5], 0, 255);
		AddChild(close_button);	
		close_button.SetUserData(ID_BACK_BUTTON);
		close_button.SetDrawUnitButtonListener(this);
		close_button.setTouchDownEvent(6, 1.2f);
		close_button.setTouchChecker();
		// Extends the touch area by 20 pixels on each side, to make the close button easier to
		// hit.
		close_button.setTouchArea(-20, -20, 40, 40);
		
		// Event type 6 hides the coin/diamond bar and switches the ticket bar to type 1; any other
		// type restores type 2 and shows the bar.
		if(event_type == 6)
		{
			if(mRewardEventPageListener != null)
			{
				mRewardEventPageListener.OnRewardEventCoinDiamondBarVisible(false);
				mRewardEventPageListener.OnRewardEventTicketBar(1);
			}
		}
		else
		{
			if(mRewardEventPageListener != null)
			{
				mRewardEventPageListener.OnRewardEventTicketBar(2);
				mRewardEventPageListener.OnRewardEventCoinDiamondBarVisible(true);
			}
		}
				
		Log.print("RewardEventPage", "index = " + index + ", event_type = " + event_type);
		
		if(event_type == 2 || event_type == 3 
				|| event_type == 4 || event_type == 5 || event_type == 6)
		{
			// 타이틀이 필요하다.
			
			int text_index = 0;
			// Type 2 uses title image 8, type 3 uses 7, and types 4 to 6 share 9.
			if(event_type == 2)
				text_index = 8;
			else if(event_type == 3)
			{
				text_index = 7;
			}
			else
			{
				text_index = 9;
			}
			
			if(BaseImage.ImgText3[text_index].mTexture == -1)
				BaseImage.ImgText3[text_index].Load();			
			
			int title_w = (int)BaseImage.ImgText3[text_index].mWidth;
			int title_h = (int)BaseImage.ImgText3[text_index].mHeight;
			// Centres the title on the board: a 400-wide title gives 51 + (978 - 400) / 2 = 340.
			int title_x = board_x + (board_w - title_w) / 2;
			int title_y = board_y + 175;
						
			DrawUnit unit = new DrawUnit(title_x, title_y, title_w, title_h);
			unit.add(BaseImage.ImgText3[text_index], 0, 255);
			AddChild(unit);
			unit.SetUserData(ID_REWARD_TITLE);
			
			// The effect stage starts only when this timer fires in onTimer.
			AddTimer(1, ID_REWARD_TITLE_TIMER, this);
		}
		else 
		{
			// Without a title, the reward is drawn and its data saved straight away.
			setEffectTimer(1);
		}

		BaseSound.playSound(R.raw.menu_reward);
	}
	
	/**
	 * Draws the reward at iRewardIndex by type, adds a duplicate notice when needed, and adds the
	 * bottom message text. Nothing is drawn if the board is missing.
	 */
	private void effectRewardEvent()
	{
		if(GetChild(ID_BACK_BOARD) != null)
		{
			XYWH main_xywh = GetChild(ID_BACK_BOARD).GetScreenXYWH();
					
			// Blocks skipping until the effect timer moves the state to STATE_SKIPABLE.
			iRewardState = STATE_EFFECT;
					
			int index = iRewardIndex;
			int reward_type = mRewardData.getRewardType(index);
			int reward_id = mRewardData.getRewardID(index);
			int reward_count = mRewardData.getRewardCount(index);
			int gold_ticket_count = 0;
			int ticket_count = 0;
			
			Log.print("RewardEventPage", "index = " + index + ", reward_type = " + reward_type + ", reward_id = " + reward_id + ", reward_count = " + reward_count);
			
			int img_block_w = 0;
			int img_block_h = 0;
			int img_block_x = 0;
			int img_block_y = 0;
			
			int img_index = 0;
			
			int block_img_index = 0;
			
			if(reward_type == 1 || reward_type == 2 || reward_type == 3)
			{
				img_block_w = 500;
				img_block_h = 500;
				// Centres a 500x500 preview on the board's screen rectangle; a board at screen X
				// 51 and 978 wide gives x = 51 + 239 = 290.
				img_block_x = (int)(main_xywh.X + ((main_xywh.W - img_block_w) / 2.0f));
				img_block_y = (int)(main_xywh.Y + 300);
				
				// BlockModel을 그린다.
				if(reward_type == 2)		// 블록
				{
					// 우주표면 일경우.. 특별히 해줌
					if(GameDefine.isSkinSpace(reward_id))
					{
						int color = GameDefine.getSkinSpaceColor(reward_id);
						BackColorModel model = new BackColorModel(color, img_block_x, img_block_y, img_block_w, img_block_h);
						AddChild(model);
						model.SetUserData(ID_BLOCK_MODEL);
					}
					else
					{			
						block_img_index = GameDefine.getSkinBlockImageIndex(reward_id);
						BlockModel model = new BlockModel(BaseImage.ImgSkin[block_img_index], img_block_x, img_block_y, img_block_w, img_block_h);
						AddChild(model);
						model.SetUserData(ID_BLOCK_MODEL);
					}
				}
				else if(reward_type == 3)	// 블록효과
				{
					img_index = GameDefine.getEffectImageIndex(reward_id);
					if(GameDefine.isEffectSpace(reward_id))
					{
						BackEffectModel model = new BackEffectModel(1, BaseImage.ImgEffect, img_index, 
								img_block_x, img_block_y, img_block_w, img_block_h);
						AddChild(model);
						model.SetUserData(ID_BLOCK_MODEL);
					}
					else
					{
						// A non-space effect is previewed on the block skin that index 3 maps to.
						block_img_index = GameDefine.getSkinBlockImageIndex(3);
						BlockEffectModel model = new BlockEffectModel(BaseImage.ImgSkin[block_img_index], BaseImage.ImgEffect, img_index, img_block_x, img_block_y, img_block_w, img_block_h);
						AddChild(model);
						model.SetUserData(ID_BLOCK_MODEL);
					}
				}
				
				GlobalData gd = GlobalData.getInstance();				
				
				// bDuplication is assigned only in this branch, from whether the player already
				// owns the item, and is read below to show the duplicate notice.
				bDuplication = gd.hasItem(reward_type, reward_id);
				
				Log.print("GachaEventPage", "중복 : " + bDuplication); 
			}
			else if(reward_type == 4 || reward_type == 5)
			{
				if(GetChild(ID_BACK_BOARD) != null)
				{
					// Types 4 and 5 use the board's own XYWH instead of its screen XYWH, and the
					// icon goes 516 pixels below its top.
					XYWH main_xywh2 = GetChild(ID_BACK_BOARD).GetXYWH();
					
					img_index = 1;
					if(reward_type == 5)
						img_index = 2;
					
					if(BaseImage.ImgReward[img_index].mTexture == -1)
						BaseImage.ImgReward[img_index].Load();
					
					img_block_w = (int)BaseImage.ImgReward[img_index].mWidth;
					img_block_h = (int)BaseImage.ImgReward[img_index].mHeight;
					img_block_x = (int)(main_xywh2.X + ((main_xywh2.W - img_block_w) / 2.0f));
					img_block_y = (int)main_xywh2.Y + 516;
					
					DrawUnit unit = new DrawUnit(img_block_x, img_block_y, img_block_w, img_block_h);
					unit.add(BaseImage.ImgReward[img_index], 0, 255);
					AddChild(unit);
				}
			}
			else if(reward_type == 6)
			{
				if(GetChild(ID_BACK_BOARD) != null)
				{
					XYWH main_xywh2 = GetChild(ID_BACK_BOARD).GetXYWH();
					
					int img_coin_index = 1;
					int img_diamond_index = 2;
					
					if(BaseImage.ImgReward[img_diamond_index].mTexture == -1)
						BaseImage.ImgReward[img_diamond_index].Load();
					if(BaseImage.ImgReward[img_coin_index].mTexture == -1)
						BaseImage.ImgReward[img_coin_index].Load();
					
					int img_diamond_w = (int)BaseImage.ImgReward[img_diamond_index].mWidth;
					int img_diamond_h = (int)BaseImage.ImgReward[img_diamond_index].mHeight;
					int img_coin_w = (int)BaseImage.ImgReward[img_coin_index].mWidth;
					int img_coin_h = (int)BaseImage.ImgReward[img_coin_index].mHeight;
					
					// 다이아와 동전을 48만큼 겹쳐서 그린다.
					img_block_w = img_diamond_w + img_coin_w - 48;
					img_block_h = WipiTools.MAX(img_diamond_h, img_coin_h);
					img_block_x = (int)(main_xywh2.X + ((main_xywh2.W - img_block_w) / 2.0f));
					img_block_y = (int)main_xywh2.Y + 516;
					
					// The pair is drawn overlapping by 48 pixels around the unit's centre. With
					// both images 200 wide, the unit is 352 wide, the diamond spans 0 to 200 and
					// the coin spans 152 to 352. Each image is centred vertically within the
					// taller height.
					int img_diamond_x = img_block_w / 2 + 24 - img_diamond_w;
					int img_coin_x = img_block_w / 2 - 24;
					int img_diamond_y = (img_block_h - img_diamond_h) / 2;
					int img_coin_y = (img_block_h - img_coin_h) / 2;
					
					DrawUnit unit = new DrawUnit(img_block_x, img_block_y, img_block_w, img_block_h);
					unit.add(BaseImage.ImgReward[img_diamond_index], img_diamond_x, img_diamond_y, img_diamond_w, img_diamond_h, 0, 255);
					unit.add(BaseImage.ImgReward[img_coin_index], img_coin_x, img_coin_y, img_coin_w, img_coin_h, 0, 255);
					AddChild(unit);
				}
			}
			else if(reward_type == 7)//음원
			{
				img_block_w = (int)main_xywh.W;
				img_block_h = (int)main_xywh.H;
				img_block_x = 0;
				img_block_y = 0;
				
				int musicType = reward_id;
				// For this type, the reward count field carries the schedule ID passed to
				// makeMusicEvent.
				int scheduleID = reward_count;
				
				GachaMusicEvent page = new GachaMusicEvent(img_block_x, img_block_y, img_block_w, img_block_h);
				page.makeMusicEvent(1,musicType,scheduleID,false);
				page.SetUserData(ID_EVENT_BALL);
				AddChild(page);
			}
			else if(reward_type == 10)//캐릭터
			{
				img_block_w = (int)main_xywh.W;
				img_block_h = (int)main_xywh.H;
				img_block_x = 0;
				img_block_y = 0;
				
				GachaMusicEvent page = new GachaMusicEvent(img_block_x, img_block_y, img_block_w, img_block_h);
				page.makeCharacterEvent(reward_id);
				page.SetUserData(ID_EVENT_BALL);
				AddChild(page);
			}
			
			// The notice shows the number 3 next to a coin icon, which matches the 3 passed to
			// calDiamond below.
			if(bDuplication)
			{
				Log.print("GachaEventPage", "bDuplication == true");
				
				// 중복 보상 안내
				int dup_x = (int)main_xywh.X;
				int dup_y = (int)main_xywh.Y + 870;
				int dup_w = (int)main_xywh.W;
				int dup_h = 300;
				DrawUnit unit = new DrawUnit(dup_x, dup_y, dup_w, dup_h);
				
				int language_id = GlobalData.getInstance().getLanguage();
				String str_msg = null;
				str_msg = BaseString.loadText(language_id, 4, 11);
				
				unit.add(	str_msg, 
						dup_w / 2, 0, 17, 16777215, 60, GlobalFont.GetFont(2));
				// get_size, gap, add_text_gap
				int number_size_small = 40;
				int gap = 3;
				int add_text_gap = 5;
				int number_width_small = StaticNumber.GetNumberPreWidth(MainGame.sGl2dDraw,
						3L, 
						BaseImage.ImgNumberWhite3, BaseImage.ImgNumberWhite3[13],
						number_size_small, gap, add_text_gap);
				
				if(BaseImage.ImgIcon3[2].mTexture == -1)
					BaseImage.ImgIcon3[2].Load();
				
				int small_coin_w = (int)BaseImage.ImgIcon3[2].mWidth;
				int small_coin_h = (int)BaseImage.ImgIcon3[2].mHeight;
				
				// Centres icon, 20-pixel gap and number together: with dup_w 978, icon 60 and
				// number 30, x = (978 - 110) / 2 = 434, and the number starts at 514.
				int small_coin_x = (dup_w - (small_coin_w + number_width_small + 20)) / 2;						
				int small_coin_y = 90;

				unit.add(BaseImage.ImgIcon3[2], small_coin_x, small_coin_y, small_coin_w, small_coin_h, 0, 255);				
				
				unit.add(	3, 3L, 					 					
						BaseImage.ImgNumberWhite3, BaseImage.ImgNumberWhite3[13], null,
						0, small_coin_x + small_coin_w + 20, small_coin_y + 2, 5, number_size_small, gap, add_text_gap, 0, null);
				
				AddChild(unit);
				unit.SetUserData(ID_DUPLICATION);
				
				// Pays the bonus, then saves at once so it is not lost if the page closes early.
				GlobalData.getInstance().calDiamond(3);//중복 보상
				DataStoreHandler.getInstance().save(null);
			}
			
			// 하단이 아래단 메시지
			
			int gray_w = (int)main_xywh.W - 200;
			// The grey message box is inset 100 pixels on each side of the board.
			int gray_x = (int)(main_xywh.X + ((main_xywh.W - gray_w) / 2.0f));
			// Derived from the board height, not its Y; a 1450-high board puts the box at y =
			// 1350.
			int gray_y = (int)main_xywh.H - 100;
			int gray_h = 182;
							
			// 이하 문자열 불러오는 부분용
			int language_id = GlobalData.getInstance().getLanguage();
			
			// 기본 폰트 크기. 줄어들수 있습니다.
			int font_size = 80;
			int font_color = 0xffffff;
			
			String str_msg = null;
			
			// 6 : REWARD
			String str_msg_title = BaseString.loadText(language_id, 6, 0);
			
			// Fills slot 0 of the reward title template with the reward kind and slot 1 with its
			// name or amount.
			if(reward_type == 1)
			{
				// 보상 종류를 먼저 붙여준다
				
				str_msg_title = WipiTools.Replace(str_msg_title, 0, BaseString.loadText(language_id, 6, 1));
				
				int text_block = reward_id;
				
				str_msg = WipiTools.Replace(str_msg_title, 1, BaseString.loadText(language_id, 7, text_block));
			}
			else if(reward_type == 2)	// 블록
			{
				if(GameDefine.isSkinSpace(reward_id))
					str_msg_title = WipiTools.Replace(str_msg_title, 0, BaseString.loadText(language_id, 6, 2));
				else
					str_msg_title = WipiTools.Replace(str_msg_title, 0, BaseString.loadText(language_id, 6, 3));
				
				int text_block = GameDefine.getSkinBlockNameStringIndex(reward_id);
				
				str_msg = WipiTools.Replace(str_msg_title, 1, BaseString.loadText(language_id, 8, text_block));
			}
			else if(reward_type == 3) // 블록효과
			{
				if(GameDefine.isEffectSpace(reward_id))
				{
					str_msg_title = WipiTools.Replace(str_msg_title, 0, BaseString.loadText(language_id, 6, 4));
					
					str_msg = WipiTools.Replace(str_msg_title, 1, BaseString.loadText(language_id, 9, reward_id));
				}
				else
				{
					str_msg_title = WipiTools.Replace(str_msg_title, 0, BaseString.loadText(language_id, 6, 5));
					
					// Non-space effects take their names from table 9 at reward_id - 13.
					str_msg = WipiTools.Replace(str_msg_title, 1, BaseString.loadText(language_id, 9, reward_id - 13));
				}
			}
			else if(reward_type == 4)
			{
				str_msg_title = WipiTools.Replace(str_msg_title, 0, BaseString.loadText(language_id, 6, 6));
				str_msg = WipiTools.Replace(str_msg_title, 1, reward_count);
			}
			else if(reward_type == 5)
			{
				str_msg_title = WipiTools.Replace(str_msg_title, 0, BaseString.loadText(language_id, 6, 7));
				str_msg = WipiTools.Replace(str_msg_title, 1, reward_count);
			}
			else if(reward_type == 6)
			{
				String str_coin = WipiTools.Replace(str_msg_title, 0, BaseString.loadText(language_id, 6, 6));
				str_coin = WipiTools.Replace(str_coin, 1, GameDefine.calCoinByTotal(reward_count));
				String str_diamond = WipiTools.Replace(str_msg_title, 0, BaseString.loadText(language_id, 6, 7));
				str_diamond = WipiTools.Replace(str_diamond, 1, GameDefine.calDiamondByTotal(reward_count));
				
				// The coin and diamond texts are joined with "@"; type 9 joins its two ticket
				// texts the same way.
				str_msg = new String(str_coin + "@" + str_diamond);
			}
			else if(reward_type == 9)
			{
				// As saveRewardDataSecond pays it: reward_id is the gold ticket count.
				gold_ticket_count = reward_id;
				// Only positive counts are shown; if both are zero, str_msg stays null and no
				// bottom message is drawn.
				ticket_count = reward_count;
				if(gold_ticket_count > 0 && ticket_count > 0)
				{
					String str_ticket1 = BaseString.loadText(language_id, 6, 10);  
					str_ticket1 = WipiTools.Replace(str_ticket1,0,gold_ticket_count);
					String str_ticket2 = BaseString.loadText(language_id, 6, 9);  
					str_ticket2 = WipiTools.Replace(str_ticket2,0,ticket_count);
					str_msg = new String(str_ticket1 + "@" + str_ticket2);
				}
				else 
				{
					if(ticket_count > 0)
					{
						String str_ticket = BaseString.loadText(language_id, 6, 9);  
						str_msg = WipiTools.Replace(str_ticket,0,ticket_count);
					}
					else if(gold_ticket_count > 0)
					{
						String str_ticket = BaseString.loadText(language_id, 6, 10);  
						str_msg = WipiTools.Replace(str_ticket,0,gold_ticket_count);
					}
				}
			}
			else if(reward_type == 10)
			{
				str_msg = BaseString.loadText(0, 10, reward_id);
			}
			
			int gray_font_size = 0;
			
			// Text is drawn only for reward types that produced a message.
			if(str_msg != null)
			{
				// unit 하나생성하고 텍스트만 넣어주면 된다.
					
				gray_font_size = StaticTools.getFontSize(MainGame.sGl2dDraw, str_msg, gray_w - 20, gray_h, font_size);
					
				DrawUnit gray_unit = new DrawUnit(gray_x, gray_y, gray_w, gray_h);
				gray_unit.add(
					str_msg, 
					0, 0, gray_w, gray_h, 48, 
					font_color, gray_font_size, GlobalFont.GetFont(3));
						
				AddChild(gray_unit);						
				gray_unit.SetUserData(ID_GRAY_UNIT);
			}
		}
	}
	
	/**
	 * Runs the steps in order: the title timer starts the effect, the effect timer allows
	 * skipping, and the auto timer acts like a tap.
	 */
	public void onTimer(Timer t, int id)
	{
		switch(id)
		{
			case ID_REWARD_TITLE_TIMER :
				setEffectTimer(1);
			break;
			case ID_REWARD_EFFECT_TIMER :
				iRewardState = STATE_SKIPABLE;
			break;
			case ID_AUTO_TIMER :
				clickNext();
			break;
		}
	}
	
	/**
	 * Draws the reward and arms the skip timer, then saves the second stage of the current
	 * reward's data.
	 */
	public void setEffectTimer(long _timer)
	{
		effectRewardEvent();
		AddTimer(_timer, ID_REWARD_EFFECT_TIMER, this);
		
		if(mRewardData != null)
			mRewardData.saveRewardDataSecond(iRewardIndex);
	}
	
	/**
	 * Only the close button is handled; it follows the same path as the back key.
	 */
	public void onButton(DrawUnit unit)
	{
		if(unit != null)
		{
			switch(unit.GetUserData())
			{
				case ID_BACK_BUTTON :
				{
					clickNext();
				}break;
			}
		}
	}
	
	/**
	 * Moves on only in the skippable state; checkRewardEvent then shows the next reward or ends
	 * the sequence.
	 */
	public void clickNext()
	{
		Log.print("RewardEventPage", "clickNext() iRewardState : " + iRewardState);
		
		if(iRewardState == STATE_SKIPABLE)
		{
			iRewardIndex++;
			
			checkRewardEvent();
		}
	}
	
	public int BackPress() 
	{
		int touchret = super.BackPress();
		// When the base class returns -1, the back key is treated as a tap on next and reported as
		// handled with 0.
		if(touchret == -1)
		{
			clickNext();
			touchret = 0;
		}
		return touchret;
	}
}
