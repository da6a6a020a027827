/*
 * A single touch toggle for one GlobalData flag chosen by button_type: 1 is sound, 2 is guide and
 * 3 is tutorial. Style 1 draws a plain box background, and any other style adds a circle touch
 * effect. Each tap flips the flag and saves it in click, then updateButton replaces the icon so it
 * matches the new flag value.
 */
package com.valravan.beatpiano.Menu.Setting;

import com.valravan.beatpiano.Data.DataStoreHandler;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.Menu.CircleButtonEvent;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseSound;
import com.solmerex.base.BaseObject;
import com.alrevio.common.ColorData;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;

public class SettingButton extends BaseObject implements DrawUnitButtonListener {
    private final int ID_BUTTON = 1;

    /**
     * Selects which flag the button toggles and which icon pair it shows. Any other value toggles
     * nothing and shows icon 0.
     */
    private int iButtonType;
    /**
     * Draw handle of the current icon, which is deleted and replaced on each update.
     */
    private int iIconID;

    public SettingButton (
            float ix, float iy, float iw, float ih
            , int button_type
            , int button_style) {
        super(ix, iy, iw, ih);

        iButtonType = button_type;

        float x, y, w, h;
        x = 0;
        y = 0;
        w = iw;
        h = ih;
        DrawUnit button = new DrawUnit(x, y, w, h);
        if(button_style == 1) {
            DrawBoard board = new DrawBoard(0, 0, w, h, 0, 255);
            board.setImage(BaseImage.ImgBox3, 9);
            button.add(board);
        } else {
            button.add(new CircleButtonEvent(button));
        }
        AddChild(button);
        button.SetUserData(ID_BUTTON);
        button.SetDrawUnitButtonListener(this);
        button.setTouchDownEvent(6, 1.2f);
        button.setTouchChecker();

        // Draws the first icon from the stored flag, before any tap.
        updateButton();
    }

    @Override
    public void Release() {
        super.Release();
    }

    @Override
    public void onButton(DrawUnit unit) {
        if(unit != null) {
            switch (unit.GetUserData()) {
                case ID_BUTTON: {
                    // click must run before updateButton, because the icon is chosen from the flag
                    // after it flips.
                    click();
                    updateButton();
                } break;
            }
        }
    }

    private void click() {
        GlobalData sd = GlobalData.getInstance();

        if(iButtonType == 1) {
            // Sound is stopped before the flag is flipped, whichever way the flag goes.
            BaseSound.stop();
            sd.setSoundOn(!sd.isSoundOn());
        }

        else if(iButtonType == 2) {
            sd.setGuideOn(!sd.isGuideOn());
        }

        else if(iButtonType == 3) {
            sd.setTutorialOn(!sd.isTutorialOn());
        }

        // Saves after every tap, including taps on a type that changed no flag.
        DataStoreHandler.getInstance().save(null);
    }

    private void updateButton() {
        DrawUnit unit = (DrawUnit)GetChild(ID_BUTTON);
        if(unit != null) {
            int x, y, w, h;
            x = 0;
            y = 0;
            w = (int)unit.GetXYWH().W;
            h = (int)unit.GetXYWH().H;

            int iImgIndex = 0;

            unit.delete(iIconID);
            ColorData cd = new ColorData();

            // Icon pairs per type, listed as on then off: sound 3 and 4, guide 1 and 2, tutorial 5
            // and 6.
            if(iButtonType == 1) {
                if(GlobalData.getInstance().isSoundOn()) {
                    iImgIndex = 3;
                } else {
                    iImgIndex = 4;
                }
            }

            else if(iButtonType == 2) {
                if(GlobalData.getInstance().isGuideOn()) {
                    iImgIndex = 1;
                } else {
                    iImgIndex = 2;
                }
            }

            else if(iButtonType == 3) {
                if(GlobalData.getInstance().isTutorialOn()) {
                    iImgIndex = 5;
                } else {
                    iImgIndex = 6;
                }
            }

            // The image is loaded on demand so its width and height are available for sizing.
            if(BaseImage.ImgSetting[iImgIndex].mTexture == -1) {
                BaseImage.ImgSetting[iImgIndex].Load();
            }

            int iWidth = (int)BaseImage.ImgSetting[iImgIndex].mWidth;
            int iHeight = (int)BaseImage.ImgSetting[iImgIndex].mHeight;

            // The icon is centred in the unit, and its handle is kept for the next swap.
            iIconID = unit.add(BaseImage.ImgSetting[iImgIndex], x + (w/2), y + (h/2), iWidth, iHeight, 48, 255);
        }
    }
}
