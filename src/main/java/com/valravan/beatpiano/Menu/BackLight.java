/*
 * Full-screen layer that draws the first reward image at a given alpha, switching drawing to
 * full-screen coordinates around its children. When back_alpha is zero or below, no image child is
 * added and the layer draws nothing of its own.
 */
package com.valravan.beatpiano.Menu;

import com.valravan.beatpiano.Main.MainGame;
import com.valravan.beatpiano.Resource.BaseImage;
import com.solmerex.base.BaseObject;
import com.solmerex.gl2d.Gl2dDraw;
import com.alrevio.common.draw.DrawUnit;

public class BackLight extends BaseObject  {
    private final int                       ID_BACKGROUND               = 1;

    public BackLight(float x, float y, float w, float h, int back_alpha)
    {
        super(x, y, w, h);

        // Background
        if(back_alpha > 0)
        {
            DrawUnit background = new DrawUnit(0.0f, 0.0f, (int) w, (int)h);
            background.add(BaseImage.ImgReward[0], 0, back_alpha);
            AddChild(background);
            background.SetUserData(ID_BACKGROUND);
        }
    }

    public void Release()
    {
        super.Release();
    }

    public synchronized void Draw(Gl2dDraw gl)
    {
        // setScreenFull before and resetScreen after bracket the children's drawing, so whatever
        // draws next gets the normal screen setup back.
        MainGame.setScreenFull(gl);
        super.Draw(gl);
        MainGame.resetScreen(gl);
    }
}
