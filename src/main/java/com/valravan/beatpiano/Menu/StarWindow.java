/*
 * Shows a rating prompt made of a dimmed backdrop, a centred board with localised text carrying
 * the app name, a close button and a store button. Either button adds a value through
 * addStartWindowCount, saves, and then releases the window. The store button first launches a Play
 * Store intent when an Activity is held. A back press that the base reports as -1 releases the
 * window without recording anything.
 */
package com.valravan.beatpiano.Menu;

import android.app.Activity;

import com.valravan.beatpiano.Data.DataStoreHandler;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.GameDefine;
import com.valravan.beatpiano.Main.MainActivity;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseString;
import com.solmerex.base.BaseObject;
import com.solmerex.wipi.WipiTools;
import com.alrevio.common.ColorData;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.tabblockgame.globaldata.GlobalFont;

public class StarWindow extends BaseObject implements DrawUnitButtonListener
{	
	// UserData ID값
	private final int ID_BACKGROUND							= 1;
	private final int ID_CLOSE_BUTTON						= 4;
	private final int ID_STAR_BUTTON						= 5;
	private final int ID_TEXT								= 6;
	private final int ID_BACK_BOARD							= 7;


	/**
	 * Used only to start the store intent. Release nulls it, and the null check in onButton then
	 * skips the launch.
	 */
	private Activity mActivity								= null;

	public StarWindow(float x, float y, float w, float h, Activity activity)
	{
		super(x, y, w, h);

		mActivity                       = activity;
		
		int alpha                       = 204;
   
		Background background           = new Background(0, 0, w, h, 0, alpha, false);
		AddChild(background);
		background.SetUserData(ID_BACKGROUND);
		
		//팝업 박스
		int board_w                     = 978;
		int board_h                     = 582;	
		// Centres the 978-pixel board horizontally. Its bottom edge, 628 + 582 = 1210, is the
		// anchor the star button is placed against.
		int board_x                     = (int)(w - board_w) / 2;
		int board_y                     = 628;
		DrawBoard bottom                = new DrawBoard(board_x, board_y, board_w, board_h, 0, 0xff);
		bottom.setImage(BaseImage.ImgBox3, 0);
		AddChild(bottom);
		bottom.SetUserData(ID_BACK_BOARD);
		
		// 닫기 버튼 
		if(BaseImage.ImgButton3[5].mTexture == -1)
        {
			BaseImage.ImgButton3[5].Load();
        }
		
		int button_w                    = (int)BaseImage.ImgButton3[5].mWidth; 
		int button_h                    = (int)BaseImage.ImgButton3[5].mHeight;
		// Puts the close button over the board's top-right corner, 80 pixels in from the right
		// edge and 14 above the top.
		int button_x                    = board_x + board_w - 80;
		int button_y                    = board_y - 14;
		
		DrawUnit close_button           = new DrawUnit(button_x, button_y, button_w, button_h);
		ColorData colorData             = new ColorData();
		colorData.setColorMultiply(0xAAAAAA);
		close_button.add(BaseImage.ImgButton3[5], 0, 255, colorData);
		AddChild(close_button);
		close_button.SetUserData(ID_CLOSE_BUTTON);
		close_button.SetDrawUnitButtonListener(this);
		close_button.setTouchDownEvent(6, 1.2f);
		close_button.setTouchChecker();
		close_button.setTouchArea(-20, -20, 40, 40);
		
		//문구
		int language_id                 = ((GlobalData.getInstance()).getLanguage());
		// Loads the localised prompt for the current language and runs it through
		// WipiTools.Replace, with the app name as the replacement value.
		String loadedText                = BaseString.loadText(language_id, 4, 13);
		String replacedText              = WipiTools.Replace(loadedText, 0, MainActivity.getAppName());
		
		int font_color                  = 0xFFFFFF;
		int font_size                   = 45;
		
		DrawUnit unit                   = new DrawUnit(board_x, 828, board_w, 300);
        unit.add(replacedText, 0, 0, board_w, 300, 17, font_color, font_size, GlobalFont.GetFont(2));
		AddChild(unit);
		unit.SetUserData(ID_TEXT);
		
		//별점 버튼
		float button_ratio              = 1.5f;
		// Scales the 337x101 base size by 1.5, truncating to 505x151. Then button_y = 1210 - 151 -
		// 40 = 1019 keeps the button's bottom 40 pixels above the board's bottom.
		button_w                        = (int)(337 * button_ratio);
		button_h                        = (int)(101 * button_ratio);
		button_x                        = (int)(w - button_w) / 2;
		button_y                        = 1210 - button_h - 40;
		
		DrawUnit star_button            = new DrawUnit(button_x, button_y, button_w, button_h);
		star_button.add(BaseImage.ImgGoogle[1], 0, 255);
		AddChild(star_button);
		star_button.SetUserData(ID_STAR_BUTTON);
		star_button.SetDrawUnitButtonListener(this);
		star_button.setTouchDownEvent(6, 1.2f);
		star_button.setTouchChecker();
	}
		
	public void Release()
	{
		mActivity                       = null;
		
		super.Release();
	}
	
	@Override
	public void onButton(DrawUnit unit) 
	{
		if( unit != null ){
			switch( unit.GetUserData() ){
				case ID_CLOSE_BUTTON:  
				{					
					// Close adds 1 and the store button adds 2 to the same GlobalData counter
					// before the window is released.
					addStartWindowCount(1);
					
					Release();
				}
				break;
				case ID_STAR_BUTTON:  
				{
					addStartWindowCount(2);
					
					// 구글 플레이 스토어로 접근한다. 
					if( mActivity != null ){
						mActivity.startActivity(GameDefine.showPlayStoreByURL(mActivity, GameDefine.getPlayStoreURL(
								"com.valravan.beatpiano")));
					}
				}
				
				// Reached only by the store case, since the close case releases and breaks on its
				// own. Both paths end in Release.
				Release();
				break;
			}
		}
	}
	
	/**
	 * Saves right after adding to the counter, so the change is written without waiting for
	 * another save.
	 */
	private void addStartWindowCount(int value)
	{
		GlobalData gd = GlobalData.getInstance();
		gd.addShowStarWindow(value);
		
		DataStoreHandler.getInstance().save(null);
	}
	
	@Override
	public int BackPress() 
	{	
		int touchret 			= super.BackPress();
		
		// When the base returns -1, the window releases itself and returns 0. Any other result
		// passes through unchanged.
		if( touchret == -1 ){
			
			touchret = 0;
			Release();
		}
		return touchret;
	}
}
