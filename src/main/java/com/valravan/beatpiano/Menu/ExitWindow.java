/*
 * Exit confirmation shown over the game on a dimmed background: a promotion image for another app,
 * chosen by app_id, with a box below it holding OK and cancel buttons. OK finishes the MainGame at
 * the top of the object tree. Cancel hands the window to the ExitWindowListener, or releases it
 * when no listener is set. Tapping the promotion image opens a Play Store page through GameDefine,
 * using the stored activity.
 */
package com.valravan.beatpiano.Menu;

import android.app.Activity;

import com.valravan.beatpiano.GameDefine;
import com.valravan.beatpiano.Main.MainGame;
import com.valravan.beatpiano.R;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseSound;
import com.alrevio.common.EventObject;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;

public class ExitWindow extends EventObject implements DrawUnitButtonListener {
    private final int                       ID_BACKGROUND               = 1;
    private final int                       ID_AD                       = 2;
    private final int                       ID_BOX                      = 3;
    private final int                       ID_OK_BUTTON                = 5;
    private final int                       ID_CANCEL_BUTTON            = 6;

    private Activity                        mActivity;
    private ExitWindowListener              mExitWindowListener;
    private int                             iAppID;

    public ExitWindow(float x, float y, float w, float h, Activity activity, int app_id, ExitWindowListener listener)
    {
        super(x, y, w, h);

        mActivity               = activity;
        mExitWindowListener     = listener;
        iAppID                  = app_id;

        // Background
        final int back_alpha = 0x99;
        Background background = new Background(0.0f, 0.0f, w, h, 0, back_alpha, false);
        AddChild(background);
        background.SetUserData(ID_BACKGROUND);

        // Sizes come from a 480-wide layout scaled by 1.8, e.g. 480x800 becomes 864x1440 and the
        // box 864x248 after truncation.
        final float rate = 1.8f;
        final int box_w = (int) (480 * rate);
        final int box_h = (int) (138 * rate);
        final int ad_w = (int) (480 * rate);
        final int ad_h = (int) (800 * rate);
        final int ad_x = (int) (w - ad_w) / 2;
        // Centers the ad and the box together vertically: for h 1920, (1920 - 1440 - 248) / 2
        // gives ad_y 116, and the box then starts at 1556.
        final int ad_y = (int) (h - ad_h - box_h) / 2;

        // app_id 1 maps to image 0, 5 to 1 and 4 to 2; any other value keeps image 0.
        int img_index = 0;
        if(app_id == 1)
            img_index = 0;
        else if(app_id == 5)
            img_index = 1;
        else if(app_id == 4)
            img_index = 2;

        DrawUnit ad = new DrawUnit(ad_x, ad_y, ad_w, ad_h);
        ad.add(BaseImage.ImgPromotionGame[img_index], 0, 0xFF);
        AddChild(ad);
        ad.SetUserData(ID_AD);
        ad.SetDrawUnitButtonListener(this);

        // The box sits directly under the ad image.
        final int box_y = ad_y + ad_h;
        final int box_x = (int) (w - box_w) / 2;
        DrawUnit box = new DrawUnit(box_x, box_y, box_w, box_h);
        box.add(BaseImage.ImgExit[0], 0, 0xFF);
        AddChild(box);
        box.SetUserData(ID_BOX);

        // Buttons become 325x82; OK sits 70 px and cancel 468 px to the right of box_x, both 122
        // px below box_y.
        final int button_w = (int) (181 * rate);
        final int button_h = (int) (46 * rate);
        int button_x = box_x + (int) (39 * rate);
        final int button_y = box_y + (int) (68 * rate);
        DrawUnit ok_button = new DrawUnit(button_x, button_y, button_w, button_h);
        ok_button.add(BaseImage.ImgExit[1], 0, 0xFF);
        AddChild(ok_button);
        ok_button.SetUserData(ID_OK_BUTTON);
        ok_button.SetDrawUnitButtonListener(this);
        ok_button.setTouchDownEvent(6, 1.2f);
        ok_button.setTouchChecker();

        button_x = box_x + (int) (260 * rate);
        DrawUnit cancel_button = new DrawUnit(button_x, button_y, button_w, button_h);
        cancel_button.add(BaseImage.ImgExit[2], 0, 0xFF);
        AddChild(cancel_button);
        cancel_button.SetUserData(ID_CANCEL_BUTTON);
        cancel_button.SetDrawUnitButtonListener(this);
        cancel_button.setTouchDownEvent(6, 1.2f);
        cancel_button.setTouchChecker();
    }

    public void Release()
    {
        mActivity = null;
        mExitWindowListener = null;

        super.Release();
    }

    public void onButton(DrawUnit unit)
    {
        // The click sound plays before the null check, so even a null unit produces it.
        BaseSound.playSound(R.raw.menu_click);
        if(unit != null) {
            switch (unit.GetUserData()) {
                case ID_AD:
                    clickAD();
                    break;

                // The top parent is cast to MainGame, so this window must sit in a MainGame tree.
                case ID_OK_BUTTON:
                    ((MainGame)GetTopParent()).finish();
                    break;

                case ID_CANCEL_BUTTON:
                    // The listener decides what closing means; without one, the window releases
                    // itself.
                    if(mExitWindowListener != null)
                        mExitWindowListener.onCancelWindow(this);
                    else
                        Release();
                    break;
            }
        }
    }

    private void clickAD()
    {
        // After Release, mActivity is null and the tap does nothing.
        if(mActivity != null) {
            String str_package = null;
            // The same app_id values used for the image choice pick the package here; other ids
            // leave str_package null.
            if(iAppID == 1)
                str_package = "com.alrevio.aceoftennis";
            else if(iAppID == 5)
                str_package = "com.alrevio.wheel";
            else if(iAppID == 4)
                str_package = "com.alrevio.rope";
            mActivity.startActivity(GameDefine.showPlayStoreByURL(mActivity, GameDefine.getPlayStoreURL(str_package)));
        }
    }
}
