/*
 * Shows caller-supplied text on a dimmed backdrop, with a centred board and a close button. It
 * releases itself when the close button is tapped or when a back press comes back from the base as
 * -1.
 */
package com.valravan.beatpiano.Menu;

import com.valravan.beatpiano.Resource.BaseImage;
import com.solmerex.base.BaseObject;
import com.alrevio.common.ColorData;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.tabblockgame.globaldata.GlobalFont;

public class TextWindow extends BaseObject implements DrawUnitButtonListener
{
	// UserData ID값
	private final int ID_BACKGROUND							= 1;
	private final int ID_CLOSE_BUTTON						= 4;
	private final int ID_TEXT								= 6;
	private final int ID_BACK_BOARD							= 2;


	/**
	 * Passed to the text unit in the constructor and nulled in Release.
	 */
	private String strText                                  = null;

	public TextWindow(float x, float y, float w, float h, int color, String text)
	{
		super(x, y, w, h);

		strText                         = text;
		
		int alpha                       = 204;
   
		Background background           = new Background(0, 0, w, h, 0, alpha, false);
		AddChild(background);
		background.SetUserData(ID_BACKGROUND);
		
		//팝업 박스
		int board_w                     = 978;
		int board_h                     = 582;	
		// The board is 978x582, centred horizontally at y 628, and the close button sits on its
		// top-right corner.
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
		
		DrawUnit unit                   = new DrawUnit(board_x, board_y, board_w, board_h);
		
		int font_color                  = 0xFFFFFF;
		int font_size                   = 50;

		// The text area starts 30 pixels inside the board's left edge and is 918 = 978 - 60 wide,
		// leaving a 30-pixel margin on both sides. It spans the board's full height.
		unit.add(strText, 30, 0, 918, board_h, 48, font_color, font_size, GlobalFont.GetFont(3));
		AddChild(unit);
		unit.SetUserData(ID_TEXT);
	}
		
	public void Release()
	{		
		strText									= null;
		
		super.Release();
	}
	
	@Override
	public void onButton(DrawUnit unit) 
	{
		if( unit != null ){
			// Only the close button has this listener set, so it is the only case handled.
			switch( unit.GetUserData() ){
				case ID_CLOSE_BUTTON:  
				{
					Release();
				}
				
				break;
			}
		}
	}
	
	@Override
	public int BackPress() 
	{	
		int touchret 			= super.BackPress();
		
		// A -1 from the base becomes 0 once the window has released itself. Other results pass
		// through unchanged.
		if( touchret == -1 ){
			
			touchret = 0;
			Release();
		}
		return touchret;
	}
}
