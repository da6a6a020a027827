/*
 * Draws a round pause button whose icon is scaled to the given width and reports taps to a
 * PauseButtonListener. An inner DrawUnit carries the circle hit area and the icon, and it sends
 * its taps back to this object, which checks the user data id before notifying the listener.
 * Drawing resets the screen through MainGame before drawing the children, and setAlpha fades the
 * inner button.
 */
package com.valravan.beatpiano.Menu;

import com.valravan.beatpiano.Main.MainGame;
import com.valravan.beatpiano.Resource.BaseImage;
import com.solmerex.gl2d.Gl2dDraw;
import com.alrevio.common.ColorData;
import com.alrevio.common.Log;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;

public class PauseButton extends DrawUnit implements DrawUnitButtonListener {

	private final int ID_PAUSE_BUTTON = 1;

	private PauseButtonListener mPauseButtonListener;

	public PauseButton(float x, float y, float w, float h) {
		super(x, y, w, h);
		ColorData color_data;
		DrawUnit pause_button;
		int icon_w;
		int icon_h;
		int icon_img_index;
		float icon_rate;

		color_data = new ColorData();
		color_data.setColorMultiply(0x3E5368);

		// Icon scale relative to a 203-wide button. For example w = 101.5 gives a rate of 0.5, so
		// a 100 by 80 icon is drawn at 50 by 40.
		icon_rate = w / 203;
		icon_img_index = 18;
		// Loads the icon's texture on first use, because its width and height are read right
		// after.
		if(BaseImage.ImgIcon3[icon_img_index].mTexture == -1) {
			BaseImage.ImgIcon3[icon_img_index].Load();
		}
		icon_w = (int)(BaseImage.ImgIcon3[icon_img_index].mWidth * icon_rate); 
		icon_h = (int)(BaseImage.ImgIcon3[icon_img_index].mHeight * icon_rate);

		pause_button = new DrawUnit(0, 0, w, h);
		pause_button.add(new CircleButtonEvent(pause_button));
		// The icon is placed at the button's center, w / 2 and h / 2.
		pause_button.add(BaseImage.ImgIcon3[icon_img_index], (int) (w / 2), (int) (h / 2), icon_w, icon_h, 48, 255);
		AddChild(pause_button);

		pause_button.SetUserData(ID_PAUSE_BUTTON);
		pause_button.SetDrawUnitButtonListener(this);
		pause_button.setTouchDownEvent(6, 1.2f);
		pause_button.setTouchChecker();
	}

	public void Release() {
		mPauseButtonListener = null;
		super.Release();
	}

	public void SetPauseButtonListener(PauseButtonListener listener) {
		mPauseButtonListener = listener;
	}

	public synchronized void Draw(Gl2dDraw gl2ddraw) {
		MainGame.resetScreen(gl2ddraw);
		super.Draw(gl2ddraw);
	}
	
	public void setAlpha(int mAlpha){
		Log.print("PauseButton", "updatePauseButton = "+mAlpha);
		// Does nothing if GetChild finds no child for this id.
		DrawUnit pause_button = (DrawUnit)GetChild(ID_PAUSE_BUTTON);
		if(pause_button != null){
			pause_button.changeAlpha(mAlpha);
		}
	}

	@Override
	public void onButton(DrawUnit button) {
		Log.print("PauseButton", "onButton = "+button.GetUserData());
		if (button != null) {
			int user_id = button.GetUserData();
			if (user_id == ID_PAUSE_BUTTON) {
				if (mPauseButtonListener != null) {
					// The listener is told only about the inner button and receives this outer
					// object as the source.
					mPauseButtonListener.onPauseButtonClick(this);
				}
			}
		}
	}

}
