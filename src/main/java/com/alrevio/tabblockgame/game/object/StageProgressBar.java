/*
 * Draws a horizontal stage progress bar, and separately places character icons for the user and an
 * opponent along it. Callers store percentages on a 0-100 scale and character indices through the
 * setters. DynamicDraw draws the frame and the fill into the stage's vertex package 11 using only
 * the user percentage. DrawChara positions icons from both percentages. Both paths do nothing
 * while the parent stage is in STATE_HIDE_UI. DynamicDraw does not call DrawChara, so icons appear
 * only where the owner calls it.
 */
package com.alrevio.tabblockgame.game.object;

import com.solmerex.base.DynamicObject;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.VertexPackage;
import com.solmerex.wipi.WipiTools;
import com.alrevio.tabblockgame.game.GameStage;
import com.alrevio.tabblockgame.globaldata.GlobalImage;

public class StageProgressBar extends DynamicObject {
    private float mUserProgressPercent;
    private float mOpponentProgressPercent;
    /**
     * Index into GlobalImage.Chara, or -1 for no icon; both start at -1, so no icon is drawn until
     * a setter supplies one.
     */
    private int mUserCharaIdx = -1;
    private int mOpponentCharaIdx = -1;

    public StageProgressBar(float x, float y, float w) {
        // The drawn height comes from the texture pieces, not from this height of 1.
        super(x, y, w, 1);

        XYWH xywh = new XYWH();
        // The object's screen rectangle is set to the stage's menu screen area.
        GameStage.GetMenuScreenXYWH(xywh);
        SetScreen(xywh.X, xywh.Y, xywh.W, xywh.H);
    }

    public void SetUserChara(int charaIdx) {
        mUserCharaIdx = charaIdx;
    }

    public void SetOpponentChara(int charaIdx) {
        mOpponentCharaIdx = charaIdx;
    }

    public void SetUserProgress(float percent) {
        mUserProgressPercent = percent;
    }

    public void SetOpponentProgress(float percent) {
        mOpponentProgressPercent = percent;
    }

    public void DrawChara(Gl2dDraw gl2ddraw) {
        GameStage gs = (GameStage)GetParent();
        if (gs != null && gs.GetGameState() != GameStage.STATE_HIDE_UI) {
            VertexPackage vp = gs.GetVertexPackage(2);
            if (vp != null) {
                XYWH xywh = GetScreenXYWH();

                float x = xywh.X;
                float y = xywh.Y;
                float w = xywh.W;
                float h = xywh.H;

                // The UI alpha set on the renderer applies to both icons.
                gl2ddraw.SetAlpha(gs.GetUIAlpha());
                if (mOpponentCharaIdx != -1) {
                    // Icons travel along w - 8 units: with w=408 at 50 percent, the icon sits at
                    // x+200. The opponent sits 20 above the bar.
                    gl2ddraw.DrawImageScale(GlobalImage.Chara[mOpponentCharaIdx],
                            x + (w - 8) * (mOpponentProgressPercent / 100.0f),
                            y - 20,
                            0,
                            100, 100,
                            48,
                            0, 0, 256, 256);
                }

                if (mUserCharaIdx != -1) {
                    // The user icon moves 10 down only when an opponent icon is also drawn, so the
                    // two are separated.
                    gl2ddraw.DrawImageScale(GlobalImage.Chara[mUserCharaIdx],
                            x + (w - 8) * (mUserProgressPercent / 100.0f),
                            y + ((mOpponentCharaIdx == -1) ? 0 : 10),
                            0,
                            100, 100,
                            48,
                            0, 0, 256, 256);
                }
            }
        }
    }

    @Override
    public void DynamicDraw(Gl2dDraw gl2ddraw) {
        GameStage gs = (GameStage)GetParent();
        if (gs != null && gs.GetGameState() != GameStage.STATE_HIDE_UI) {
            VertexPackage vp = gs.GetVertexPackage(11);
            if (vp != null) {

                XYWH xywh = GetScreenXYWH();
                float alpha = gs.GetUIAlpha() / 255.0f;

                float x = xywh.X;
                float y = xywh.Y;
                float w = xywh.W;
                float scale = 0.7f;

                //////////////////////////////////////////////////////////////////
                //
                //  Draw progress bar frame
                //
                //////////////////////////////////////////////////////////////////

                XYWH progressbarLeft = vp.GetTextureOffsetXYWH(3);
                XYWH progressbarCenter = vp.GetTextureOffsetXYWH(4);
                XYWH progressbarRight  = vp.GetTextureOffsetXYWH(5);

                // Frame: left cap at x, right cap placed at x + w, and a centre piece stretched
                // between the two scaled caps; every texture size is scaled by 0.7.
                vp.Put(x, y, 0,
                        progressbarLeft.W * scale, progressbarLeft.H * scale,
                        36,
                        progressbarLeft.X, progressbarLeft.Y, progressbarLeft.W, progressbarLeft.H,
                        0, 0xffffff, alpha);

                vp.Put(x + w, y, 0,
                        progressbarRight.W * scale, progressbarRight.H * scale,
                        40,
                        progressbarRight.X, progressbarRight.Y, progressbarRight.W, progressbarRight.H,
                        0, 0xffffff, alpha);

                vp.Put(x + progressbarLeft.W * scale, y, 0,
                        w - progressbarLeft.W * scale - progressbarRight.W * scale, progressbarCenter.H * scale,
                        36,
                        progressbarCenter.X, progressbarCenter.Y, progressbarCenter.W, progressbarCenter.H,
                        0, 0xffffff, alpha);

                //////////////////////////////////////////////////////////////////
                //
                //  Draw progress bar
                //
                //////////////////////////////////////////////////////////////////

                XYWH whitebarLeft = vp.GetTextureOffsetXYWH(6);
                XYWH whitebarCenter = vp.GetTextureOffsetXYWH(7);
                XYWH whitebarRight  = vp.GetTextureOffsetXYWH(8);

                // The fill length leaves out 28 texture units of inset (19.6 after scaling). With
                // w=300 at 50 percent: (300 - 19.6) * 0.5 = 140.2, starting 3.5 in from x. Nothing
                // is drawn at zero or negative progress.
                float barW = (w - 28 * scale) * (mUserProgressPercent / 100);

                float barX = x + 5 * scale;

                if (barW > 0) {
                    // The left piece is clipped to the remaining length, and its texture width
                    // tmpW / scale crops the cap rather than squashing it.
                    float tmpW = WipiTools.MIN(whitebarLeft.W * scale, barW);

                    vp.Put(barX, y, 0,
                            tmpW, whitebarLeft.H * scale,
                            36,
                            whitebarLeft.X, whitebarLeft.Y, tmpW / scale, whitebarLeft.H,
                            0, 0xffff, alpha);
                    barW -= tmpW;
                    barX += tmpW;

                    // The centre is drawn only while more than a full right cap remains, and it
                    // leaves exactly one cap width for the last piece. With 20-texel caps (14
                    // after scaling) and barW 140.2: left 14, centre 112.2, right 14.
                    if (barW > whitebarRight.W * scale) {
                        tmpW = barW - whitebarRight.W * scale;

                        vp.Put(barX, y, 0,
                                tmpW, whitebarCenter.H * scale,
                                36,
                                whitebarCenter.X, whitebarCenter.Y, whitebarCenter.W, whitebarCenter.H,
                                0, 0xffff, alpha);
                        barW -= tmpW;
                        barX += tmpW;
                    }

                    // What remains is at most one right-cap width. The texture X starts barW /
                    // scale before the cap's right edge, so a short remainder shows the cap's
                    // rightmost texels: barW 6 shows the last 6 / 0.7 ≈ 8.57.
                    if (barW > 0) {
                        vp.Put(barX, y, 0,
                                barW, whitebarRight.H * scale,
                                36,
                                whitebarRight.X + whitebarRight.W - barW / scale, whitebarRight.Y, barW / scale, whitebarRight.H,
                                0, 0xffff, alpha);
                    }
                }
            }
        }

        super.DynamicDraw(gl2ddraw);
    }
}
