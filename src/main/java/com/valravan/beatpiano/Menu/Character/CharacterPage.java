/*
 * Shows a popup with a backing board image, a close button at its top-right corner, and a
 * scrolling list that holds a single ItemListUnit. The close button and an unhandled back press
 * both go through close(). close() first clears the "new" flag on item ids that are both shown and
 * new, then notifies the listener. makeBoard() can be run again, as updateLanguage does, to
 * replace the list with a freshly built one.
 */
package com.valravan.beatpiano.Menu.Character;

import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.Menu.Music.ItemListUnit;
import com.valravan.beatpiano.Resource.BaseImage;
import com.solmerex.base.BaseObject;
import com.solmerex.wipi.WipiTools;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.common.scroll.ListBoard;

public class CharacterPage extends BaseObject implements DrawUnitButtonListener
{
    /**
     * Cleared in Release; close() checks for null, so a close after release only updates item
     * flags.
     */
    private CharacterPageListener mCharacterPageListener;
    
    private final int ID_BACK_BOARD = 2;
    private final int ID_BACK_BUTTON = 3;
    private final int ID_BOARD = 4;

    public CharacterPage(float iX, float iY, float iW, float iH, CharacterPageListener CharacterPageListener)
	{
		super(iX, iY, iW, iH);
        this.mCharacterPageListener = CharacterPageListener;
		
		// 팝업 창
        int board_x = 51;
        int board_y = 246;
        int board_w = 978;
        int board_h = 1450;

        DrawBoard bottom = new DrawBoard(board_x, board_y, board_w, board_h, 0, 255);
        bottom.setImage(BaseImage.ImgBox3, 0);
        AddChild(bottom);
        
        bottom.SetUserData(ID_BACK_BOARD);
		
		// A texture of -1 is taken as not loaded, so the image is loaded before its width and
		// height size the button.
		if(BaseImage.ImgButton3[5].mTexture == -1)
			BaseImage.ImgButton3[5].Load();
		
        int button_w = (int) BaseImage.ImgButton3[5].mWidth;
        int button_h = (int) BaseImage.ImgButton3[5].mHeight;
        // 1029 - 80 = 949, which equals board_x + board_w - 80 (51 + 978 - 80). The button
        // therefore sits 80 px in from the board's right edge, and 14 px above its top at y 232.
        int button_x = 1029 - 80;
        int button_y = board_y - 14;
		
		DrawUnit close_button = new DrawUnit(button_x, button_y, button_w, button_h);
		close_button.add(BaseImage.ImgButton3[5], 0, 0xff);
		AddChild(close_button);
		
		close_button.SetUserData(ID_BACK_BUTTON);
		close_button.SetDrawUnitButtonListener(this);
		close_button.setTouchDownEvent(6, 1.2f);
		close_button.setTouchChecker();
		
        close_button.setTouchArea(-20, -20, 40, 40);
		
		makeBoard();
	}

	public void Release()
	{
        this.mCharacterPageListener = null;
		
		super.Release();
	}

	/**
	 * Loops over item ids 0 to 9, always passing 10 as the first argument. Only items that are
	 * both shown and still new are reset, so other flags are left alone.
	 */
	private void checkItemShow()
	{
		GlobalData gd = GlobalData.getInstance();
		if(gd == null)
			return;
		int item_count = 10;
		for(int j=0; j<item_count; j++)
		{
			int item_id = j;
			if(gd.isItemShow(10, item_id) && gd.isItemNew(10, item_id))
				gd.setItemNew(10, item_id, false);
		}
	}
	
	private void close()
	{
		checkItemShow();
		
        if(this.mCharacterPageListener != null)
			this.mCharacterPageListener.onCharacterPageClose(this);
	}
	
	/**
	 * Only ID_BACK_BUTTON does anything; any other user data falls through the switch.
	 */
	public void onButton(DrawUnit unit)
	{
		if(unit == null)
			return;
		
		int button_id = unit.GetUserData();
		switch(button_id)
		{
			case ID_BACK_BUTTON:
			{
				close();
			}break;
		}
	}

	private void BackKeyProcess()
	{
		close();
	}
	
	/**
	 * A base result of -1 is treated as unhandled: the page closes and reports 0. Any other value
	 * is passed through unchanged.
	 */
	@Override
	public int BackPress()
	{
		int touchret = super.BackPress();
		if(touchret == -1)
		{
			this.BackKeyProcess();
			touchret = 0;
		}
		return touchret;
	}
	
	/**
	 * Any earlier ID_BOARD list is released first, so repeated calls replace the list instead of
	 * stacking a new one on top.
	 */
	public void makeBoard()
	{
		if(this.GetChild(ID_BOARD) != null)
			this.GetChild(ID_BOARD).Release();

        int board_x = 51;
        int board_y = 251;
        int board_w = 978;
        int board_h = 1200 + 240;
        int line_count = 1;
		
		ItemListUnit unit = new ItemListUnit(0, 0, 10);
		int unit_height = unit.getListUnitHeight();

		ListBoard board = new ListBoard(board_x, board_y, board_w, board_h, line_count);
		// The unit is at least as tall as the 1440 px board. For example, unit_height 1000 gives
		// 1440 and unit_height 1600 gives 1600.
		board.setUnitSize(board_w, WipiTools.MAX(board_h, unit_height));
		board.setPadding(0, 0, 0, 0);
		board.setGap(0, 0);
		board.setArrayType(2, 1, 1);
		board.SetUserData(ID_BOARD);
		AddChild(board);
        
		board.setExtraScroll(false);
        board.SetLimitArea(true);

		board.addUnit(unit);

		// A scrollbar 8 px wide and 1082 px tall, at x 941 and y 258, is added only when the unit
		// is taller than 1082 px.
		if(unit_height > 1082)
		{
            board.setScrollBar(2, 941, 258, 8, 1082, BaseImage.ImgSideBar, 0, 4);
		}
		
		// set() runs after the unit has been added to the board.
		unit.set();
	}
	
	public void updateLanguage()
	{
		makeBoard();
	}

}
