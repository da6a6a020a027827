/*
 * Builds a modal confirmation dialog: a translucent full-screen background, a nine-slice board, a
 * message text area, and OK and CANCEL buttons, all as children of this object. The window
 * registers itself as the listener of both buttons and tells them apart by the user data id set on
 * each. It forwards each tap to the OKCancelWindowListener given through
 * SetOKCancelWindowListener. A back press the base class leaves unhandled is reported as Cancel,
 * and taps that arrive before a listener is set are dropped.
 */
package com.valravan.beatpiano.Menu;

import com.valravan.beatpiano.Resource.BaseImage;
import com.solmerex.base.BaseObject;
import com.solmerex.base.XYWH;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.tabblockgame.globaldata.GlobalFont;

public class OKCancelWindow extends BaseObject implements DrawUnitButtonListener {
	
	/**
	 * Receives OK and Cancel. It is null until set and is cleared again by Release, and every call
	 * site checks for null first.
	 */
	private OKCancelWindowListener	mOKCancelWindowListener;
	
	/**
	 * User data ids stored on the children so onButton can tell which child was tapped; each id
	 * must be distinct.
	 */
	private final int ID_BACKGROUND = 1;
	private final int ID_BACK_BOARD = 2;
	private final int ID_OK_BUTTON = 3;
	private final int ID_CANCEL_BUTTON = 4;
	private final int ID_TEXT = 5;
	
	public OKCancelWindow(float x, float y, float w, float h, String str_text) {
		super(x, y, w, h);
		
		XYWH xywh;
		int back_alpha;
		Background background; 		
		int board_w;
		int board_h;
		int board_x;
		int board_y;		
		DrawBoard bottom;
		int button_w;
		int button_h;
		int button_gap;
		int button_x;
		int button_y;
		int font_size;
		DrawUnit ok_button;
		DrawBoard ok_board;
		DrawUnit cancel_button;
		DrawBoard cancel_board;
		int unit_w;
		int unit_h;
		int unit_x;
		int unit_y;
		int font_color;
		DrawUnit text_unit;
		
		xywh = GetScreenXYWH();
		
		back_alpha = 237;
		// Sized from GetScreenXYWH rather than the w and h arguments, so it covers the whole
		// screen whatever this window's bounds are.
		background = new Background(0, 0, xywh.W, xywh.H, 0, back_alpha, false);
		AddChild(background);
		background.SetUserData(ID_BACKGROUND);
		
		board_w = 630 + 348;
		board_h = 348 + 234;
		// Centered horizontally in the window width; for example w = 1080 gives (1080 - 978) / 2 =
		// 51. The vertical position is fixed at 628.
		board_x = (int)(w - board_w) / 2;
		board_y = 628;
		bottom = new DrawBoard(board_x, board_y, board_w, board_h, 0, 255); 
		bottom.setImage(BaseImage.ImgBox3, 9);
		AddChild(bottom);
		bottom.SetUserData(ID_BACK_BOARD);
		
		button_w = 350;
		button_h = 116;
		button_gap = (board_w - (button_w * 2)) / 3;
		button_x = board_x + 92;
		// buttons sit at the bottom of the board, raised by 50
		button_y = board_y + board_h - button_h - 50;
		font_size = 50;
		ok_button = new DrawUnit(button_x, button_y, button_w, button_h);
		ok_board = new DrawBoard(0, 0, button_w, button_h, 0, 255);
		ok_board.setImage(BaseImage.ImgBox3, 9);
		ok_button.add(ok_board);
		ok_button.add("OK", 175, 58, 48, 0xffffff, font_size, GlobalFont.GetFont(3));
		AddChild(ok_button);
		ok_button.SetUserData(ID_OK_BUTTON);
		ok_button.SetDrawUnitButtonListener(this);
		ok_button.setTouchDownEvent(6, 1.2f);
		ok_button.setTouchChecker();
		
		// The Cancel button starts 92 past the OK button's right edge. With board_w 978 its right
		// edge lands at board_x + 884, which leaves 94 to the board's right edge against 92 on the
		// left.
		button_x = board_x + 92 + button_w + 92;
		cancel_button = new DrawUnit(button_x, button_y, button_w, button_h);
		cancel_board = new DrawBoard(0, 0, button_w, button_h, 0, 255);
		cancel_board.setImage(BaseImage.ImgBox3, 9);
		cancel_button.add(cancel_board);
		cancel_button.add("CANCEL", 175, 58, 48, 0xffffff, font_size, GlobalFont.GetFont(3));
		AddChild(cancel_button);
		cancel_button.SetUserData(ID_CANCEL_BUTTON);
		cancel_button.SetDrawUnitButtonListener(this);
		cancel_button.setTouchDownEvent(6, 1.2f);
		cancel_button.setTouchChecker();
		
		unit_w = board_w - 40;
		// The text box is the board less a margin of 20 on each side, then less the button height
		// and another 20 below. For example 978 - 40 = 938 wide and 582 - 20 - 116 - 20 = 426
		// high.
		unit_h = board_h - 20 - button_h - 20;
	    unit_x = board_x + 20;
		unit_y = board_y + 20;
		font_color = 0xffffff;
		font_size = 50;
		text_unit = new DrawUnit(unit_x, unit_y, unit_w, unit_h);
		text_unit.add(str_text, 0, 0, unit_w, unit_h, 48, font_color, font_size, GlobalFont.GetFont(3), null);
		AddChild(text_unit);
		text_unit.SetUserData(ID_TEXT);
	}

	public void Release() {
		mOKCancelWindowListener = null;
		super.Release();
	}

	public void SetOKCancelWindowListener(OKCancelWindowListener listener) {
		mOKCancelWindowListener = listener;
	}

	public void onButton(DrawUnit button) {
		int user_id;
		
		if(button != null) {
			user_id = button.GetUserData();
			
			// Both branches only notify the listener and leave closing or releasing the window to
			// it.
			if(user_id == ID_OK_BUTTON) {
				if(mOKCancelWindowListener != null) {
					mOKCancelWindowListener.onOKClicked(this); 
				}
			} else if(user_id == ID_CANCEL_BUTTON) {
				if(mOKCancelWindowListener != null) {
					mOKCancelWindowListener.onCancelClicked(this); 
				}
			}
		}
	}

	public int BackPress() {
		int touchret;
		
		// Lets the children handle the back press first. Only when the base returns -1 is the
		// press treated as Cancel, and 0 is returned in its place.
		touchret = super.BackPress();
		if(touchret == -1) {
			if(mOKCancelWindowListener != null) {
				mOKCancelWindowListener.onCancelClicked(this);
			}
			touchret = 0;
		}
		
		return touchret;
	}
}
