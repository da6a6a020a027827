/*
 * Builds the popup that shows a gacha reward. The constructor adds a back light, a boxed panel and
 * a close button. Then either makeMusicEvent adds a framed record, or makeCharacterEvent adds
 * large character art; each starts with a scale-in animation, and both finish by calling
 * makeTitleText for the name label. Children are found again through the integer user-data IDs set
 * on them. Closing, by the button or the back key, is only reported to the registered listener.
 */
package com.valravan.beatpiano.Menu.Gacha;

import com.valravan.beatpiano.Data.DataStoreHandler;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.GameDefine;
import com.valravan.beatpiano.Main.MainGame;
import com.valravan.beatpiano.Menu.BackLight;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseString;
import com.solmerex.base.BaseObject;
import com.solmerex.base.XYWH;
import com.solmerex.wipi.WipiRand;
import com.alrevio.common.StaticNumber;
import com.alrevio.common.StaticTools;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.tabblockgame.globaldata.GlobalFont;
import com.alrevio.tabblockgame.globaldata.GlobalImage;

public class GachaMusicEvent extends BaseObject implements DrawUnitButtonListener {
	
	/**
	 * User-data tags set on children; GetChild and onButton look children up by these values.
	 */
	private final int 		ID_RECORD_FRAME 		= 2;
	private final int 		ID_RECORD 				= 3;
	private final int 		ID_GRAY_BOARD 			= 4;
	private final int 		ID_BALL_NAME_TEXT		= 5;
	private final int 		ID_CONGRATULATION 		= 6;
	private final int 		ID_NEW_TEXT 			= 7;
	private final int 		ID_DUPLICATION_FRAME	= 8;
	private final int 		ID_BACK_BUTTON 			= 9;
	
	private final int 		ID_LIGHT 				= 11;
	private final int 		ID_PARTICLE 			= 12;
	private final int 		ID_BACK_BOARD			= 13;
	
	private final int 		STEP_INTERVAL		 	= 5;
	
	
	/**
	 * Stays null until a listener is set, and is cleared again by Release, so BackKeyProcess
	 * checks it before calling.
	 */
	private GachaMusicEventListener mGachaMusicEventListener;
	
	/**
	 * Only makeMusicEvent sets this; makeTitleText moves the label 260 lower whenever it is
	 * nonzero.
	 */
	private int iEventType;
	private int iModeType;
	private int iMusicID;
	private int iCharacterID;
	
	/**
	 * Selects the branch taken in makeTitleText.
	 */
	private final int 		TYPE_MUSIC 				= 1;
	private final int 		TYPE_CHARACTER 			= 2;
	
	public GachaMusicEvent(float x, float y, float width, float height) {	
		super(x, y, width, height);

		// The light covers the whole popup from its origin and is tagged ID_LIGHT, while
		// ID_PARTICLE is handed to BackLight itself.
		BackLight tBackLight = new BackLight(0, 0, (int)width, (int)height, ID_PARTICLE);
		AddChild(tBackLight);
		tBackLight.SetUserData(ID_LIGHT);
		
		
		

		// Panel geometry in popup coordinates; the close button below is placed from it, at x = 51
		// + 978 - 80 = 949 and y = 246 - 14 = 232, near the top-right corner.
		int iBoxWidth = 978;
		int iBoxHeight = 1450;
		int iBoxX = 51;
		int iBoxY = 246;
		
		DrawBoard tBackBoard = new DrawBoard(iBoxX, iBoxY, iBoxWidth, iBoxHeight, 0, 255);
		tBackBoard.setImage(BaseImage.ImgBox3, 0);
		AddChild(tBackBoard);
		tBackBoard.SetUserData(ID_BACK_BOARD);
		
		// The image is loaded on demand, because its width and height are read next to size the
		// button.
		if (BaseImage.ImgButton3[5].mTexture == -1) BaseImage.ImgButton3[5].Load();
		
		int iButtonWidth = (int)BaseImage.ImgButton3[5].mWidth;
		int iButtonHeight = (int)BaseImage.ImgButton3[5].mHeight;
		int iButtonX = iBoxX + iBoxWidth - 80;
		int iButtonY = iBoxY - 14;

		DrawUnit tButtonUnit = new DrawUnit(iButtonX, iButtonY, iButtonWidth, iButtonHeight);
		tButtonUnit.add(BaseImage.ImgButton3[5], 0, 255);
		AddChild(tButtonUnit);
		tButtonUnit.SetUserData(ID_BACK_BUTTON);
		// Taps on this unit reach onButton, which closes the popup for ID_BACK_BUTTON.
		tButtonUnit.SetDrawUnitButtonListener(this);
		tButtonUnit.setTouchDownEvent(6, 1.2f);
		tButtonUnit.setTouchChecker();
		tButtonUnit.setTouchArea(-20, -20, 40, 40);

	}
	
	/**
	 * Drops the listener before the base release, so no close callback can follow.
	 */
	public void Release(){
		mGachaMusicEventListener = null;
		super.Release();
	}
	
	public void SetGachaMusicEventListener(GachaMusicEventListener gachaMusicEventListener) {
		mGachaMusicEventListener = gachaMusicEventListener;
	}
	
	
	
	/**
	 * The record is built only if the back board child still exists, since it is positioned
	 * relative to that board.
	 */
	public void makeMusicEvent(int type, int mode_type, int music_id, boolean b_duplication){
		
		iEventType = type;
		iModeType = mode_type;
		iMusicID = music_id;
		
		
		int iRecordIndex = GameDefine.getPlayerImageIndex(iMusicID);


		if (GetChild(ID_BACK_BOARD) != null) {

			XYWH tXYWH = GetChild(ID_BACK_BOARD).GetXYWH();
			
			if (BaseImage.ImgReward[3].mTexture == -1) BaseImage.ImgReward[3].Load();
			
			int iRecordFrame_src_x = 225;
			int iRecordFrame_src_y = 225;
			int iRecordFrame_src_width = 442;
			int iRecordFrame_src_height = 442;
			int iRecordFrame_width = (int)BaseImage.ImgReward[3].mWidth;
			int iRecordFrame_height = (int)BaseImage.ImgReward[3].mHeight;
			// Offsets the frame so that the ball image, drawn at source offset 225, lands at board
			// + 266/268; with the board at 51, 246 that gives a frame origin of 92, 289.
			int iRecordFrame_x = (int)(tXYWH.X + 266) - iRecordFrame_src_x;
			int iRecordFrame_y = (int)(tXYWH.Y + 268) - iRecordFrame_src_y;
			
			DrawUnit tRecordFrameUnit = new DrawUnit(iRecordFrame_x, iRecordFrame_y, iRecordFrame_width, iRecordFrame_height);
			tRecordFrameUnit.add(BaseImage.ImgReward[3], 0, 255);
			// The ball image is drawn inside the frame at 225, 225 with a 442 × 442 size.
			tRecordFrameUnit.add(BaseImage.ImgBall[iRecordIndex], iRecordFrame_src_x, iRecordFrame_src_y, iRecordFrame_src_width, iRecordFrame_src_height, 0, 255);
			AddChild(tRecordFrameUnit);
			tRecordFrameUnit.SetUserData(ID_RECORD_FRAME);

			tRecordFrameUnit.SetDynamicScale(0, 20, 0, 0, 0, 0.1f, 0.1f, 1.0f, 1.0f);
			
			if (b_duplication) {
				
				int iIconPrevX;

				// text sits just below the record, the diamond reward below the text
				int iTextY = iRecordFrame_src_y + iRecordFrame_src_height + 40;
				// With the values above, iTextY = 225 + 442 + 40 = 707 and iIconY = 797, both in
				// frame coordinates.
				int iIconY = iTextY + 90;
				
				int iLanguageID = GlobalData.getInstance().getLanguage();
				String sConvertText = BaseString.loadText(iLanguageID, 4, 11);
				tRecordFrameUnit.add(sConvertText, iRecordFrame_src_x + iRecordFrame_src_width / 2, iTextY, 17, 0xFFFFFF, 60, GlobalFont.GetFont(2));
	
				int iDiamondNumberHeight = 40;
				int iDiamondNumberGap = 3;
				int iDiamondGap = 5;
				int iDiamondNumberPreWidth = StaticNumber.GetNumberPreWidth(MainGame.sGl2dDraw, 
														3,
														BaseImage.ImgNumberWhite3,
														BaseImage.ImgNumberWhite3[13],
														iDiamondNumberHeight,
														iDiamondNumberGap, 
														iDiamondGap);
				
				if (BaseImage.ImgIcon3[2].mTexture == -1) BaseImage.ImgIcon3[2].Load();
				int iIconWidth = (int)BaseImage.ImgIcon3[2].mWidth;
				int iIconHeight = (int)BaseImage.ImgIcon3[2].mHeight;
				// Centres the icon, a 20-pixel gap and the number under the 442-wide ball; for a
				// 100-wide icon and an 80-wide number, (442 - 200) / 2 + 225 = 346.
				iIconPrevX = (iRecordFrame_src_width - (iIconWidth + iDiamondNumberPreWidth + 20)) / 2 + iRecordFrame_src_x;
		
				tRecordFrameUnit.add(BaseImage.ImgIcon3[2], iIconPrevX, iIconY, iIconWidth, iIconHeight, 0, 255);
				tRecordFrameUnit.add(3, 20, BaseImage.ImgNumberWhite3,
										BaseImage.ImgNumberWhite3[13],
										null, 0, iIconPrevX + iIconWidth + 20, iIconY + 2, 5, iDiamondNumberHeight, 3, iDiamondGap, 0, null);


				// Runs on each duplicate call, so calling this twice applies calDiamond(20) and
				// the save twice.
				GlobalData.getInstance().calDiamond(20);
				DataStoreHandler.getInstance().save(null);
			}
			
		}
		
		// Called last; makeTitleText does nothing if a label already exists.
		makeTitleText(TYPE_MUSIC);
		
	}
	
	/**
	 * Does not set iEventType, so the label offset depends on whatever value is left from earlier
	 * calls.
	 */
	public void makeCharacterEvent(int character_id){
		
		XYWH tXYWH = GetScreenXYWH();
		
		iCharacterID = character_id;
		
		int iWidth = 1100;
		// Centres an 1100 square on the screen; on a 1080-wide screen the x is -10, so the art
		// overhangs both edges.
		int iPrevX = (int)(tXYWH.W - iWidth) / 2;
		int iPrevY = (int)((tXYWH.H - iWidth) / 2);

		int iRecordIndex = character_id;

		// Picks the spin direction at random, with each sign chosen half the time.
		int iDirection = WipiRand.CheckPercent(50) ? 2000 : -2000;

		DrawUnit tRecord = new DrawUnit(iPrevX, iPrevY, iWidth, iWidth);
		tRecord.add(GlobalImage.Chara[iRecordIndex], 0, 0, iWidth, iWidth, 0, 0, 0, 256, 256, 255, null);
		AddChild(tRecord);
		tRecord.SetUserData(ID_RECORD);
		
		tRecord.SetDynamicScale(0, 20, 0, 0, 0, 0.1f, 0.1f, 1.0f, 1.0f);
		tRecord.SetDynamicRotate(0, 100, 2, 1, 0, iDirection, 0);
		
		
		makeTitleText(TYPE_CHARACTER);
		
	}
	
	/**
	 * Builds the label only once; later calls return without change while ID_BALL_NAME_TEXT
	 * exists.
	 */
	public void makeTitleText(int type){
		
		if (GetChild(ID_BALL_NAME_TEXT) == null) {
			
			XYWH tXYWH = GetScreenXYWH();
			
			int iRecordWidth = 700;
			int iRecordX = (int)(tXYWH.W - iRecordWidth) / 2;
			// Places a 700 area raised by 200 with the label 100 below it; on a 1080 × 1920
			// screen, iRecordY = 410 and iBallNameY = 1210, or 1470 after the 260 step.
			int iRecordY = (int)((tXYWH.H - iRecordWidth) / 2) - 200;
			
			int iBallNameWidth = (int)(tXYWH.W - 160);
			int iBallNameHeight = 270;
			int iBallNameX = 80;
			int iBallNameY = iRecordY + iRecordWidth + 100;
			
			final int STEP_HEIGHT = 260;
			if (iEventType != 0) iBallNameY += STEP_HEIGHT;

			int iLanguage = GlobalData.getInstance().getLanguage();
			
			int iBallNameColor = 0xFFFFFF;
			
			
			if (type == TYPE_MUSIC) {
				
				int iIndex = 0;
				// Modes 0, 1 and 2 select images 9, 10 and 11; any other mode keeps index 0.
				if (iModeType == 0) {
					iIndex = 9;
				}else if (iModeType == 1) {
					iIndex = 10;
				}else if (iModeType == 2) {
					iIndex = 11;
				}
				
				if (BaseImage.ImgSelect3[iIndex].mTexture == -1) BaseImage.ImgSelect3[iIndex].Load();
				
				int iModeWidth = (int)BaseImage.ImgSelect3[iIndex].mWidth;
				int iModeHeight = (int)BaseImage.ImgSelect3[iIndex].mHeight;
				
				int iTitleTextIndex = GameDefine.getMusicNameStringIndex(iMusicID);
				String sBallNameText = BaseString.loadText(iLanguage, 1, iTitleTextIndex);
						
				
				// The font size is computed by StaticTools.getFontSize against a box 40 narrower
				// than the label and 270 high.
				int iBallNameFontSize = StaticTools.getFontSize(MainGame.sGl2dDraw, sBallNameText, iBallNameWidth - 40, iBallNameHeight, 80);
						
				
				
				DrawUnit tBallNameUnit = new DrawUnit(iBallNameX, iBallNameY, iBallNameWidth, iBallNameHeight);
				tBallNameUnit.add(BaseImage.ImgSelect3[iIndex], iBallNameWidth / 2, 0, iModeWidth, iModeHeight, 17, 255);
				tBallNameUnit.add(sBallNameText, (int)(tXYWH.W - 160) / 2, iBallNameHeight - 85, 48, iBallNameColor, iBallNameFontSize, GlobalFont.GetFont(2));
				AddChild(tBallNameUnit);
				tBallNameUnit.SetUserData(ID_BALL_NAME_TEXT);

			}else if (type == TYPE_CHARACTER) {
				
				String sBallNameText = BaseString.loadText(0, 10, iCharacterID);
				
				
				// The character name uses a fixed size instead of a fitted one.
				int iBallNameFontSize = 100;
				
				DrawUnit tBallNameUnit = new DrawUnit(iBallNameX, iBallNameY, iBallNameWidth, iBallNameHeight);
				tBallNameUnit.add(sBallNameText, 0, 0, iBallNameWidth, iBallNameHeight, 48, iBallNameColor, iBallNameFontSize, GlobalFont.GetFont(2));
				AddChild(tBallNameUnit);
				tBallNameUnit.SetUserData(ID_BALL_NAME_TEXT);

			}
			
			
			

		}
		
	}
	

	public int BackPress(){
		
		// A result of -1 from the base handler is the case where this class acts; it then closes
		// if the button exists and returns 0.
		int touchret = super.BackPress();

		if(touchret == -1){
			if(GetChild(ID_BACK_BUTTON) != null) BackKeyProcess();
			touchret = 0;
		}
		
		return touchret;
	}
	
	
	
	

	@Override
	public void onButton(DrawUnit unit) {
		if(unit != null){
			switch(unit.GetUserData()){
				case ID_BACK_BUTTON:
					BackKeyProcess();
					break;
				default:
					break;
			}
		}
	}

	
	/**
	 * Only notifies; removing or releasing this popup is left to the listener.
	 */
	private void BackKeyProcess() {
		
		if (mGachaMusicEventListener != null) {
			mGachaMusicEventListener.onGachaMusicEventClosed(this);
		}
		
	}

}
