/*
 * Plays a ticket pop-up: a translucent rectangle over the area, plus an interface image at its
 * midpoint. The image fades in, shrinks from 4x to 1.3x, and is colour-multiplied by 0xffd700. At
 * frame 80, Step starts a 10-frame exit in which the image shrinks to nothing and the rectangle
 * fades, then the object is released. Draw hides the whole effect while the parent stage is in
 * STATE_HIDE_UI.
 */
package com.alrevio.tabblockgame.game.object;

import com.solmerex.base.DynamicObject;
import com.solmerex.base.Rectangle;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.wipi.WipiTools;
import com.alrevio.tabblockgame.game.GameStage;
import com.alrevio.tabblockgame.globaldata.GlobalImage;

public class TicketEffect extends DynamicObject {
    public TicketEffect(float x, float y, float w, float h) {
        super(x, y, w, h);

        Rectangle rect = new Rectangle(0, 0, w, h, 0, 128);
        rect.SetUserData(2);
        AddChild(rect);

        MenuScreenImage img = new MenuScreenImage(GlobalImage.Interface[13], w / 2.0f, h / 2.0f, 1);
        img.SetUserData(1);
        AddChild(img);

        img.SetDynamicAlpha(0, 4,
                2, 0, 0,
                0, 255);
        img.SetDynamicScale(0, 80, 2,
                0, 0,
                4, 4, 1.3f, 1.3f);

        // The packed colour is split into float channels, with the same value used for both start
        // and end of the multiply.
        float r = WipiTools.GetRf(0xffd700);
        float g = WipiTools.GetGf(0xffd700);
        float b = WipiTools.GetBf(0xffd700);
        img.SetDynamicColorMultiply(0, 1,
                0, 0, 0,
                r, g, b,
                r, g, b);

        SetDrawDepth(10);
    }

    @Override
    public int Step() {
        if (GetFrame() == 80) {
            // GetChild is given the numbers passed to SetUserData in the constructor: 1 for the
            // image, 2 for the rectangle.
            MenuScreenImage img = (MenuScreenImage)GetChild(1);
            // The shrink starts from the image's current scale; the fade from this object's alpha.
            img.SetDynamicScale(0, 10, 0, 0, 0, img.GetScaleX(), img.GetScaleY(), 0, 0);

            Rectangle rect = (Rectangle)GetChild(2);
            rect.SetDynamicAlpha(0, 10, 0, 0, 0, GetAlpha(), 0);

            SetReleaseCountdown(10);
        }

        return super.Step();
    }

    @Override
    public void Draw(Gl2dDraw gl2ddraw) {
        GameStage gs = (GameStage)GetParent();
        // A null parent still draws; only a stage in STATE_HIDE_UI suppresses drawing.
        if (gs == null || gs.GetGameState() != GameStage.STATE_HIDE_UI)
            super.Draw(gl2ddraw);
    }
}
