/*
 * Touch-checker listener that gives a DrawUnit a two-state circle button image: ImgButton3[1]
 * while pressed, ImgButton3[0] otherwise. Each state change deletes the current image by its
 * stored ID and adds the other one. The new ID is kept in iButtonID so the next change removes the
 * right image.
 */
package com.valravan.beatpiano.Menu;

import com.valravan.beatpiano.Resource.BaseImage;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitTouchCheckerListener;
import com.alrevio.common.draw.Drawable;

public class CircleButtonEvent extends Drawable implements DrawUnitTouchCheckerListener {
    private int                 iButtonID;
    private int                 iAlpha;

    /**
     * Uses full opacity, 255.
     */
    public CircleButtonEvent(DrawUnit unit) {
        set(unit, 255);
    }

    public CircleButtonEvent(DrawUnit unit, int alpha) {
        set(unit, alpha);
    }

    public void set(DrawUnit unit, int alpha)
    {
        // With a null unit nothing is added and no listener is set, so iButtonID stays 0.
        if(unit != null)
        {
            iAlpha = alpha;
            iButtonID = unit.add(BaseImage.ImgButton3[0], 0, iAlpha);
            unit.SetDrawUnitTouchCheckerListener(this);
        }
    }

    @Override
    public void onTouchDown(DrawUnit unit) {
        if(unit != null)
        {
            unit.delete(iButtonID);
            iButtonID = unit.add(BaseImage.ImgButton3[1], 0, iAlpha);
        }
    }

    @Override
    public void onTouchUp(DrawUnit unit) {
        if(unit != null)
        {
            unit.delete(iButtonID);
            iButtonID = unit.add(BaseImage.ImgButton3[0], 0, iAlpha);
        }
    }

    @Override
    public void onTouchCancle(DrawUnit unit) {
        if(unit != null)
        {
            unit.delete(iButtonID);
            iButtonID = unit.add(BaseImage.ImgButton3[0], 0, iAlpha);
        }
    }
}
