/*
 * Draws a growing, fading outline rectangle as a short-lived effect on the game stage. The
 * constructor queues alpha, move and scale animations, all over the same 15 frames. Each frame,
 * DynamicDraw reads the animated scale and alpha and puts four border strips into the stage's
 * vertex package 2. It skips that while the stage is in STATE_HIDE_UI, but still calls
 * super.DynamicDraw.
 */
package com.alrevio.tabblockgame.game.object;

import com.solmerex.base.DynamicObject;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.VertexPackage;
import com.alrevio.tabblockgame.game.GameStage;

public class RectEffect extends DynamicObject {
    /**
     * Thickness of each strip in screen units; it is not multiplied by the animated scale, so the
     * outline keeps its thickness as the rectangle grows.
     */
    private float mBorder;
    private int mColor;

    public RectEffect(float x, float y, float w, float h, float border, int color) {
        super(x, y, w, h);

        mBorder = border;
        mColor = color;

        // The 20-frame release countdown outlasts the 15-frame animation.
        SetReleaseCountdown(20);

        int frame = 15;
        float scale = 2.0f;
        // The move offsets equal the growth in size, and shifting by half of them keeps the
        // rectangle centred: with w=100, moveX=100, so x ends at x-50 while the drawn width
        // doubles to 200.
        float moveX = w * scale - w;
        float moveY = h * scale - h;

        SetDynamicAlpha(0, frame, 0, 0, 0, 350, 0);

        SetDynamicMove(0, frame, 0, 0, 0,
                x, y, x - moveX / 2, y - moveY / 2);
        SetDynamicScale(0, frame, 0, 0, 0,
                1, 1, scale, scale);
    }

    @Override
    public void DynamicDraw(Gl2dDraw gl2ddraw) {
        GameStage gs = (GameStage)GetParent();
        if (gs != null && gs.GetGameState() != GameStage.STATE_HIDE_UI) {
            VertexPackage vp = gs.GetVertexPackage(2);
            if (vp != null) {
                XYWH xywh = GetScreenXYWH();
                XYWH texCoord = vp.GetTextureOffsetXYWH(0);

                float x = xywh.X;
                float y = xywh.Y;
                float w = xywh.W * GetScaleX();
                float h = xywh.H * GetScaleY();
                // Object alpha and stage UI alpha are each brought to 0..1 and multiplied.
                float alpha = (GetAlpha() / 255.0f) * (gs.GetUIAlpha() / 255.0f);

                // Top and bottom strips span the full width; the side strips below start one
                // border down and are h - 2*border tall, so no corner is drawn twice.
                vp.Put(x, y, 0.0f,
                        w, mBorder, 0,
                        texCoord.X, texCoord.Y, texCoord.W, texCoord.H,
                        0.0f, mColor, alpha);

                vp.Put(x, y + h - mBorder, 0.0f,
                        w, mBorder, 0,
                        texCoord.X, texCoord.Y, texCoord.W, texCoord.H,
                        0.0f, mColor, alpha);

                vp.Put(x, y + mBorder, 0.0f,
                        mBorder, h - mBorder * 2, 0,
                        texCoord.X, texCoord.Y, texCoord.W, texCoord.H,
                        0.0f, mColor, alpha);

                vp.Put(x + w - mBorder, y + mBorder, 0.0f,
                        mBorder, h - mBorder * 2, 0,
                        texCoord.X, texCoord.Y, texCoord.W, texCoord.H,
                        0.0f, mColor, alpha);
            }
        }

        super.DynamicDraw(gl2ddraw);
    }
}
