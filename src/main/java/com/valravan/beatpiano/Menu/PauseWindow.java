/*
 * Shows the pause overlay: a translucent full-screen background with two round buttons of equal
 * size side by side, exit on the left and play on the right. Both buttons report taps to this
 * object, which maps their user data ids to PauseWindowListener calls. Choosing exit first saves
 * game data through DataStoreHandler and then tells the listener, while choosing play only tells
 * the listener.
 */
package com.valravan.beatpiano.Menu;

import com.valravan.beatpiano.Data.DataStoreHandler;
import com.valravan.beatpiano.Resource.BaseImage;
import com.solmerex.base.BaseObject;
import com.solmerex.base.XYWH;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;

public class PauseWindow extends BaseObject implements DrawUnitButtonListener {
	
	/**
	 * Null until SetPauseWindowListener is called and again after Release. A tap on exit with no
	 * listener set still runs the save.
	 */
	private PauseWindowListener	mPauseWindowListener;
	
	private final int ID_BACKGROUND = 1;
	private final int ID_PLAY_BUTTON = 2;
	private final int ID_EXIT_BUTTON = 3;
	
	public PauseWindow(float x, float y, float w, float h) {
		super(x, y, w, h);
		
		XYWH xywh;
		int back_alpha;
		int button_w;
		int button_x;
		int button_y;
		int button_gap;
		int icon_img_index;
		int icon_w;
		int icon_h;
		DrawUnit play_button;
		DrawUnit exit_button;
		Background background;
		
		xywh = GetScreenXYWH();
		back_alpha = 204;
		background = new Background(0, 0, xywh.W, xywh.H, 0, back_alpha, false);
		AddChild(background);
		background.SetUserData(ID_BACKGROUND);
		
		button_w = 320;
		// The buttons are 320-pixel squares, centered vertically on the screen.
		button_y = (int)(xywh.H - button_w) / 2;
		// Three equal gaps share the width left by the two buttons. For example W = 1080 gives
		// (1080 - 640) / 3 = 146 after truncation, so exit sits at x = 146 and play at 146 * 2 +
		// 320 = 612.
		button_gap = (int)((xywh.W - (button_w * 2)) / 3.0f);
		
		button_x = button_gap;
		icon_img_index = 12;
		// Loads the icon texture on first use, because its size is read next.
		if(BaseImage.ImgIcon3[icon_img_index].mTexture == -1) {
			BaseImage.ImgIcon3[icon_img_index].Load();
		}
		icon_w = (int)(BaseImage.ImgIcon3[icon_img_index].mWidth);
		icon_h = (int)(BaseImage.ImgIcon3[icon_img_index].mHeight);
		exit_button = new DrawUnit(button_x, button_y, button_w, button_w);
		exit_button.add(new CircleButtonEvent(exit_button));
		// The point 160, 160 is the center of the 320 square, and the icon is drawn at its natural
		// size.
		exit_button.add(BaseImage.ImgIcon3[icon_img_index], 160, 160, icon_w, icon_h, 48, 255);
		AddChild(exit_button);
		exit_button.SetUserData(ID_EXIT_BUTTON);
		exit_button.SetDrawUnitButtonListener(this);
		exit_button.setTouchDownEvent(6, 1.2f);
		exit_button.setTouchChecker();
		
		button_x = (button_gap * 2) + button_w;
		icon_img_index = 14;
		if(BaseImage.ImgIcon3[icon_img_index].mTexture == -1) {
			BaseImage.ImgIcon3[icon_img_index].Load();
		}
		icon_w = (int)(BaseImage.ImgIcon3[icon_img_index].mWidth);
		icon_h = (int)(BaseImage.ImgIcon3[icon_img_index].mHeight);
		play_button = new DrawUnit(button_x, button_y, button_w, button_w);
		play_button.add(new CircleButtonEvent(play_button));
		play_button.add(BaseImage.ImgIcon3[icon_img_index], 160, 160, icon_w, icon_h, 48, 255);
		AddChild(play_button);
		play_button.SetUserData(ID_PLAY_BUTTON);
		play_button.SetDrawUnitButtonListener(this);
		play_button.setTouchDownEvent(6, 1.2f);
		play_button.setTouchChecker();
	}

	public void Release() {
		mPauseWindowListener = null;
		super.Release();
	}

	public void SetPauseWindowListener(PauseWindowListener listener) {
		mPauseWindowListener = listener;
	}

	public void onButton(DrawUnit button) {
		int user_id;
		
		if(button != null) {
			user_id = button.GetUserData();
			
			switch(user_id) {
			case ID_EXIT_BUTTON:
				// The save runs before the listener check, so it happens whether or not a listener
				// is set.
				DataStoreHandler.getInstance().save(null);
				if(mPauseWindowListener != null) {
					mPauseWindowListener.onExitButtonClick(this);
				}
				break;
			case ID_PLAY_BUTTON:
				if(mPauseWindowListener != null) {
					mPauseWindowListener.onPlayButtonClick(this);
				}
				break;
				default:
					break;
			}
		}
	}
}
