/*
 * Shows a full-screen promotion for another game, chosen by an app id, that slides in over a
 * dimmed background. The close and OK buttons are children of the promotion picture, so they move
 * with it. Tapping the picture or OK opens the chosen game's store page through the Activity and
 * then releases the window. Tapping close, or a back press the children leave unhandled, only
 * releases it.
 */
package com.valravan.beatpiano.Menu;

import android.app.Activity;

import com.valravan.beatpiano.GameDefine;
import com.valravan.beatpiano.PageHandlerListener;
import com.valravan.beatpiano.Resource.BaseImage;
import com.alrevio.common.EventObject;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;

public class PromotionWindow extends EventObject implements DrawUnitButtonListener {
	
	private PageHandlerListener mPageHandlerListener;
	
	private final int ID_BACKGROUND = 1;
	private final int ID_CLOSE_BUTTON = 2;
	private final int ID_OK_BUTTON = 3;
	private final int ID_TEXT = 4;
	private final int ID_AD = 5;
	
	private Activity mActivity;
	/**
	 * Chooses both the promotion image shown and the store package opened when the picture or OK
	 * is tapped.
	 */
	private int iAppID; 
	
	public PromotionWindow(float x, float y, float w, float h,Activity mActivity,
			int appid) {
		super(x, y, w, h);
		
		int back_alpha;
		Background background; 		
		int button_w;
		DrawUnit close_button;
		DrawUnit ok_button;
		int window_x;
		int window_y;
		int window_w;
		int window_h;
		int img_index = 0;
		DrawUnit ad;
		
		this.mActivity = mActivity;
		this.iAppID = appid;
		
		back_alpha = 153;
		background = new Background(0, 0, w, h, 0, back_alpha, false);
		AddChild(background);
		background.SetUserData(ID_BACKGROUND);
		
		window_w = 870;
		window_h = 1400;
		window_x = (int)(w - window_w)/2;
		// Centers the 870 by 1400 picture in this window. For example w = 1080 and h = 1920 give
		// window_x = 105 and window_y = 260.
		window_y = (int)(h - window_h)/2;
		
		// Ids 1, 5 and 4 pick images 0, 1 and 2; any other id keeps the default image 0.
		if(appid == 1){
			img_index = 0;
		}else if(appid == 5){
			img_index = 1;
		}else if(appid == 4){
			img_index = 2;
		}
		
		ad = new DrawUnit(window_x, window_y, window_w, window_h);
		ad.add(BaseImage.ImgPromotionGame[img_index], 0,255);
		AddChild(ad);
		
		ad.SetUserData(ID_AD);
		// The picture itself is a tap target, and onButton handles it the same way as OK.
		ad.SetDrawUnitButtonListener(this);
		// slide in from the right edge of the screen
		ad.startEvent(5, ((int)w + window_x), window_x); 
		
		button_w = 120;
		close_button = new DrawUnit(35, 35, button_w, button_w);
		close_button.add(BaseImage.ImgPromotion[0],0, 255);
		// Added to the picture rather than to this window, so its 35, 35 position is relative to
		// the picture and it slides in along with it.
		ad.AddChild(close_button);
		close_button.SetUserData(ID_CLOSE_BUTTON);
		close_button.SetDrawUnitButtonListener(this);	
		close_button.setTouchDownEvent(6, 1.2f);
		close_button.setTouchChecker();
		
		// The OK button ends at 715 + 120 = 835, which leaves 35 to the picture's 870 edge and
		// mirrors the close button's margin.
		ok_button = new DrawUnit(715, 35, button_w, button_w);
		ok_button.add(BaseImage.ImgPromotion[1],0, 255);
		ad.AddChild(ok_button);
		ok_button.SetUserData(ID_OK_BUTTON);
		ok_button.SetDrawUnitButtonListener(this);
		ok_button.setTouchDownEvent(6, 1.2f);
		ok_button.setTouchChecker();
	}

	public void Release() {
		mActivity = null;
		mPageHandlerListener = null;
		
		super.Release();
	}

	public void SetPageHandlerListener(PageHandlerListener listener) {
		mPageHandlerListener = listener;
	}

	public void onButton(DrawUnit button) {
		int user_id;
		
		if(button != null) {
			user_id = button.GetUserData();
			
			switch(user_id){
			case ID_OK_BUTTON:
			case ID_AD:
				// Without an Activity the store page is skipped, but the window is still released.
				if (mActivity != null) {
					String str_package = null;
					if(iAppID == 1){
						str_package = "com.alrevio.aceoftennis";
					}else if(iAppID == 5){
						str_package = "com.alrevio.wheel";
					}else if(iAppID == 4){
						str_package = "com.alrevio.rope";
					}
					mActivity.startActivity(GameDefine.showPlayStoreByURL(mActivity, GameDefine.getPlayStoreURL(str_package)));
				}
				Release();
				break;
			case ID_CLOSE_BUTTON:
				Release();
				break;
				
			case ID_TEXT:
			default:
				break;
			}
		}
	}

	public int BackPress() {
		int touchret;
		
		// A back press the children leave unhandled (-1) closes the window and is reported as
		// handled by returning 0.
		touchret = super.BackPress();
		if(touchret == -1) {
			Release();
			touchret = 0;
		}
		
		return touchret;
	}
	
}
