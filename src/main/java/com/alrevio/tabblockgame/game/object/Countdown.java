/*
 * Shows a countdown in the middle of the menu screen, one step per second, and notifies a listener
 * when it ends. A self-rearming 1000 ms timer lowers the count while not paused. Positive counts
 * are drawn as digit images and zero as a separate image. The tick after zero calls the listener
 * and releases the object.
 */
package com.alrevio.tabblockgame.game.object;

import com.solmerex.base.DynamicObject;
import com.solmerex.base.Timer;
import com.solmerex.base.TimerListener;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;
import com.alrevio.tabblockgame.game.GameStage;
import com.alrevio.tabblockgame.game.TextureOffsetGenerator;
import com.alrevio.tabblockgame.globaldata.GlobalImage;

public class Countdown  extends DynamicObject implements TimerListener {

    private int mCountdown;
    private CountdownListener mListener;
    private boolean mPause;
    private XYWH[] mTexCoord;
    private int mAnimationFrame;

    public Countdown(float centerx, float centery, int count, CountdownListener listener) {
        // A 400 by 250 box centered on the given point.
        super(centerx - 200, centery - 125, 400, 250);
        mCountdown = count;
        mListener = listener;

        AddTimer(1000, 0, this);

        XYWH screen = new XYWH();
        GameStage.GetMenuScreenXYWH(screen);
        SetScreen(screen.X, screen.Y, screen.W, screen.H);
    }

    public void Release() {
        mTexCoord = null;
        super.Release();
    }

    public int Step() {
        mAnimationFrame++;
        return super.Step();
    }

    @Override
    public void DynamicDraw(Gl2dDraw gl2ddraw) {
        XYWH c = GetScreenXYWH();

        if(mCountdown>=0) {
            gl2ddraw.SetColor(0xFFFF);
            gl2ddraw.SetFontSize(300);

            if(mCountdown>0) {
                float scale=2.2f;

                // The offset table is built on first draw and indexed by the current count, so it
                // must cover the starting value.
                if(mTexCoord==null)
                    mTexCoord=TextureOffsetGenerator.Generate(1);

                XYWH tex=mTexCoord[mCountdown];
                Gl2dImage img=GlobalImage.NumberSet[0];

                gl2ddraw.DrawImageScale(img, c.X + c.HalfW, c.Y + c.HalfH,
                        tex.W*scale, tex.H*scale, 48, tex.X, tex.Y, tex.W, tex.H);

            } else
                gl2ddraw.DrawImageScale(GlobalImage.Interface[20],
                        c.X + c.HalfW,
                        c.Y + c.HalfH,
                        48,
                        1.7f);
        }

        super.DynamicDraw(gl2ddraw);
    }

    @Override
    public void onTimer(Timer timer, int timerid) {
        // While paused the timer is re-armed without changing the count, so the countdown resumes
        // where it stopped.
        if(mPause) AddTimer(1000, 0, this);
        else {
            if(mCountdown>0) {
                mCountdown--;
                mAnimationFrame = 0;
                AddTimer(1000, 0, this);
            } else {
                if (mListener != null) {
                    mListener.onCountdownFinished(this);
                    Release();
                }
            }
        }

    }
}
