/*
 * Draws a tutorial speech bubble: a nine-slice frame from its own vertex package, an optional
 * pointer on one side, and a TextArea child holding the message. The constructor computes a font
 * size from the message, the icon list and a box 80 percent of the object's size. DynamicDraw
 * rebuilds the frame quads every frame and draws the package itself before super.DynamicDraw runs.
 * mPointerDirection picks the side (1 top, 2 bottom, 3 left, 4 right; any other value gives a
 * plain frame), and mPointerPos is the pointer's offset along that side. Release drops the
 * package, after which DynamicDraw only forwards to super.
 */
package com.alrevio.tabblockgame.game.object;

import com.solmerex.base.DynamicObject;
import com.solmerex.base.IconImageList;
import com.solmerex.base.TextArea;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.VertexPackage;
import com.alrevio.tabblockgame.MainGame;
import com.alrevio.tabblockgame.game.GameStage;
import com.alrevio.tabblockgame.game.TextureOffsetGenerator;
import com.alrevio.tabblockgame.globaldata.GlobalFont;
import com.alrevio.tabblockgame.globaldata.GlobalImage;

public class TutorialMessage extends DynamicObject {

    /**
     * One package over Interface image 17 with offsets from TextureOffsetGenerator.Generate(2). As
     * DynamicDraw uses them: slots 0-2 are the top corners and edge, 3-4 the side edges, 5-7 the
     * bottom, 8 the centre and 9 the pointer.
     */
    private VertexPackage[] mVertexPackage;
    private int mPointerDirection;
    private float mPointerPos;

    /**
     * When true, the bubble alpha is multiplied by the parent GameStage's UI alpha; false by
     * default.
     */
    private boolean mApplyUIAlpha;

    public TutorialMessage(String message, int pointerDirection, float pointerPos, IconImageList iconList, int fontSize, float x, float y, float w, float h) {
        super(x, y, w, h);

        mPointerDirection = pointerDirection;
        mPointerPos = pointerPos;

        mVertexPackage = new VertexPackage[1];
        mVertexPackage[0] = new VertexPackage(100, GlobalImage.Interface[17], TextureOffsetGenerator.Generate(2));

        float textW = w * 0.8f;
        float textH = h * 0.8f;
        // Font and size are set on the shared MainGame.sGl2dDraw, and that state stays set after
        // the constructor returns.
        Gl2dDraw gl2ddraw = MainGame.sGl2dDraw;
        gl2ddraw.SetTTF(GlobalFont.GetFont(2));
        gl2ddraw.SetFontSize(fontSize);
        int textFontSize = gl2ddraw.GetTextFontSize(message, textW, textH, 0, 0, iconList);

        // The text box is centred: with w=500, textW is 400 and its left offset is 50.
        AddChild(new TextArea(
                (w - textW) / 2.0f,
                (h - textH) / 2.0f,
                textW, textH,
                message,
                48,
                0xffffff,
                textFontSize,
                iconList));
    }

    public void ApplyUIAlpha(boolean apply) {
        mApplyUIAlpha = apply;
    }

    @Override
    public void Release() {
        // DynamicDraw checks for null, so after release the frame is skipped.
        mVertexPackage = null;
        super.Release();
    }

    @Override
    public void DynamicDraw(Gl2dDraw gl2ddraw) {
        if (mVertexPackage != null) {
            VertexPackage vp = mVertexPackage[0];
            if (vp != null) {
                XYWH xywh = GetScreenXYWH();
                int color = 0xffffff;
                // The bubble is drawn at half alpha before any UI alpha is applied.
                float alpha = 0.5f;

                // Selects font 2 on the renderer before super.DynamicDraw runs, matching the
                // constructor.
                gl2ddraw.SetTTF(GlobalFont.GetFont(2));

                if (mApplyUIAlpha) {
                    GameStage gs = (GameStage)GetParent();
                    if (gs != null)
                        alpha = alpha * (gs.GetUIAlpha() / 255.0f);
                }

                XYWH texcoord = vp.GetTextureOffsetXYWH(0);
                vp.Put(xywh.X, xywh.Y, 0, texcoord.W, texcoord.H,
                        5,
                        texcoord.X, texcoord.Y, texcoord.W, texcoord.H,
                        0, color, alpha);

                // The corner size from slot 0 serves as the margin on every side. w and h are the
                // stretchable middle sizes; for a small box they can be zero or negative, which
                // skips the edge pieces below while the corners are still drawn.
                float marginX = texcoord.W;
                float marginY = texcoord.H;
                float w = xywh.W - marginX * 2;
                float h = xywh.H - marginY * 2;

                texcoord = vp.GetTextureOffsetXYWH(2);
                vp.Put(xywh.X + marginX + w, xywh.Y, 0, texcoord.W, texcoord.H,
                        5,
                        texcoord.X, texcoord.Y, texcoord.W, texcoord.H,
                        0, color, alpha);

                texcoord = vp.GetTextureOffsetXYWH(5);
                vp.Put(xywh.X, xywh.Y + marginY + h, 0, texcoord.W, texcoord.H,
                        5,
                        texcoord.X, texcoord.Y, texcoord.W, texcoord.H,
                        0, color, alpha);

                texcoord = vp.GetTextureOffsetXYWH(7);
                vp.Put(xywh.X + marginX + w, xywh.Y + marginY + h, 0, texcoord.W, texcoord.H,
                        5,
                        texcoord.X, texcoord.Y, texcoord.W, texcoord.H,
                        0, color, alpha);

                float pointerSizeX = 60;
                float pointerSizeY = 34;

                // Upside
                if (w > 0) {
                    if (mPointerDirection == 1) {
                        float pointerOffsetX = mPointerPos;
                        // -9 here: the 60 by 34 pointer quad, rotated 90, rises 9 from the top
                        // edge.
                        float pointerOffsetY = 21 - pointerSizeX / 2;

                        // The edge splits around the pointer. w1 = mPointerPos - marginX - 17, and
                        // w2 starts 17 after mPointerPos, leaving a 34-unit gap centred on it.
                        // With w=300, marginX=20, mPointerPos=120: w2 = 183, w1 = 83, and the gap
                        // runs 103 to 137. Both pieces stay non-negative only while mPointerPos
                        // lies between marginX + 17 and marginX + w - 17.
                        float w2 = w - (mPointerPos - marginX) - pointerSizeY / 2;
                        float w1 = w - w2 - pointerSizeY;

                        texcoord = vp.GetTextureOffsetXYWH(9);

                        vp.Put(xywh.X + pointerOffsetX, xywh.Y + pointerOffsetY, 0,
                                pointerSizeX, pointerSizeY,
                                48,
                                texcoord.X, texcoord.Y, texcoord.W, texcoord.H,
                                90, color, alpha);

                        texcoord = vp.GetTextureOffsetXYWH(1);
                        vp.Put(xywh.X + marginX, xywh.Y, 0,
                                w1,
                                texcoord.H,
                                5,
                                texcoord.X, texcoord.Y, texcoord.W, texcoord.H,
                                0, color, alpha);

                        texcoord = vp.GetTextureOffsetXYWH(1);
                        vp.Put(xywh.X + marginX + w1 + pointerSizeY, xywh.Y, 0,
                                w2,
                                texcoord.H,
                                5,
                                texcoord.X, texcoord.Y, texcoord.W, texcoord.H,
                                0, color, alpha);
                    } else {
                        // Without a top pointer, the top edge spans the whole middle width.
                        texcoord = vp.GetTextureOffsetXYWH(1);
                        vp.Put(xywh.X + marginX, xywh.Y, 0, w, texcoord.H,
                                5,
                                texcoord.X, texcoord.Y, texcoord.W, texcoord.H,
                                0, color, alpha);
                    }

                    // Draw Message Rect - Downside
                    if (mPointerDirection == 2) {
                        float pointerOffsetX = mPointerPos;
                        // Mirror of the top case: marginY * 2 + h reaches the bottom edge, the
                        // pointer sits 9 below it, and it is rotated 270.
                        float pointerOffsetY = -(21 - pointerSizeX / 2);

                        float w2 = w - (mPointerPos - marginX) - pointerSizeY / 2;
                        float w1 = w - w2 - pointerSizeY;

                        texcoord = vp.GetTextureOffsetXYWH(9);
                        vp.Put(xywh.X + pointerOffsetX, xywh.Y + marginY * 2 + h + pointerOffsetY, 0,
                                pointerSizeX, pointerSizeY,
                                48,
                                texcoord.X, texcoord.Y, texcoord.W, texcoord.H,
                                270, color, alpha);

                        texcoord = vp.GetTextureOffsetXYWH(6);
                        vp.Put(xywh.X + marginX, xywh.Y + marginY + h, 0,
                                w1,
                                texcoord.H,
                                5,
                                texcoord.X, texcoord.Y, texcoord.W, texcoord.H,
                                0, color, alpha);

                        texcoord = vp.GetTextureOffsetXYWH(6);
                        vp.Put(xywh.X + marginX + w1 + pointerSizeY, xywh.Y + marginY + h, 0,
                                w2,
                                texcoord.H,
                                5,
                                texcoord.X, texcoord.Y, texcoord.W, texcoord.H,
                                0, color, alpha);

                    } else {
                        texcoord = vp.GetTextureOffsetXYWH(6);
                        vp.Put(xywh.X + marginX, xywh.Y + marginY + h, 0, w, texcoord.H,
                                5,
                                texcoord.X, texcoord.Y, texcoord.W, texcoord.H,
                                0, color, alpha);
                    }
                }

                // Vertical
                if (h > 0) {
                    if (mPointerDirection == 3) {
                        // The left pointer splits the left edge along h the same way, with
                        // mPointerPos measured down from the top and no rotation.
                        float pointerOffsetX = 21 - pointerSizeX / 2;
                        float pointerOffsetY = mPointerPos;

                        float h2 = h - (mPointerPos - marginY) - pointerSizeY / 2;
                        float h1 = h - h2 - pointerSizeY;

                        texcoord = vp.GetTextureOffsetXYWH(9);

                        vp.Put(xywh.X + pointerOffsetX, xywh.Y + pointerOffsetY, 0,
                                pointerSizeX, pointerSizeY,
                                48,
                                texcoord.X, texcoord.Y, texcoord.W, texcoord.H,
                                0, color, alpha);

                        texcoord = vp.GetTextureOffsetXYWH(3);
                        vp.Put(xywh.X, xywh.Y + marginY, 0,
                                texcoord.W,
                                h1,
                                5,
                                texcoord.X, texcoord.Y, texcoord.W, texcoord.H,
                                0, color, alpha);

                        texcoord = vp.GetTextureOffsetXYWH(3);
                        vp.Put(xywh.X, xywh.Y + marginY + h1 + pointerSizeY, 0,
                                texcoord.W,
                                h2,
                                5,
                                texcoord.X, texcoord.Y, texcoord.W, texcoord.H,
                                0, color, alpha);
                    } else {
                        texcoord = vp.GetTextureOffsetXYWH(3);
                        vp.Put(xywh.X, xywh.Y + marginY, 0,
                                texcoord.W,
                                h,
                                5,
                                texcoord.X, texcoord.Y, texcoord.W, texcoord.H,
                                0, color, alpha);
                    }

                    // Draw Message Rect - Right side
                    if (mPointerDirection == 4) {
                        // The right pointer is placed from the right edge at marginX * 2 + w, sits
                        // 9 outward, and is rotated 180.
                        float pointerOffsetX = -(21 - pointerSizeX / 2);
                        float pointerOffsetY = mPointerPos;

                        float h2 = h - (mPointerPos - marginY) - pointerSizeY / 2;
                        float h1 = h - h2 - pointerSizeY;

                        texcoord = vp.GetTextureOffsetXYWH(9);
                        vp.Put(xywh.X + marginX * 2 + w + pointerOffsetX, xywh.Y + pointerOffsetY, 0,
                                pointerSizeX, pointerSizeY,
                                48,
                                texcoord.X, texcoord.Y, texcoord.W, texcoord.H,
                                180, color, alpha);

                        texcoord = vp.GetTextureOffsetXYWH(4);
                        vp.Put(xywh.X + marginX + w, xywh.Y + marginY, 0,
                                texcoord.W, h1,
                                5,
                                texcoord.X, texcoord.Y, texcoord.W, texcoord.H,
                                0, color, alpha);

                        texcoord = vp.GetTextureOffsetXYWH(4);
                        vp.Put(xywh.X + marginX + w, xywh.Y + marginY + h1 + pointerSizeY, 0,
                                texcoord.W, h2,
                                5,
                                texcoord.X, texcoord.Y, texcoord.W, texcoord.H,
                                0, color, alpha);
                    } else {
                        texcoord = vp.GetTextureOffsetXYWH(4);
                        vp.Put(xywh.X + marginX + w, xywh.Y + marginY, 0,
                                texcoord.W, h,
                                5,
                                texcoord.X, texcoord.Y, texcoord.W, texcoord.H,
                                0, color, alpha);
                    }
                }

                // Draw Message Rect Center
                if (w > 0 && h > 0) {
                    // The centre fill needs both middle sizes positive.
                    texcoord = vp.GetTextureOffsetXYWH(8);
                    vp.Put(xywh.X + marginX, xywh.Y + marginY, 0,
                            w,
                            h,
                            5,
                            texcoord.X, texcoord.Y, texcoord.W, texcoord.H,
                            0, color, alpha);
                }

                // The package is owned by this object rather than taken from the stage, so it is
                // drawn here each frame.
                vp.Draw(gl2ddraw);
            }
        }

        super.DynamicDraw(gl2ddraw);
    }
}
