/*
 * Plays a gacha pull animation. Each frame draws a pull-down frame with a main frame drawn over
 * it. Step advances Index once every 6 calls and moves iType from MAIN (8 frames) to MAIN_LOOP (8
 * frames repeated). After the fourth completed loop it sends event 1 to the listener, once only.
 * In iType 0, the field's default since the constructor never sets it, Step only counts Index up,
 * and Draw alternates between main frames 2 and 3.
 */
package com.valravan.beatpiano.Menu.Gacha;

import com.valravan.beatpiano.Resource.BaseImage;
import com.solmerex.base.BaseObject;
import com.solmerex.base.XYWHi;
import com.solmerex.gl2d.Gl2dDraw;

public class GachaEventBack extends BaseObject
{

    private GachaEventListener mGachaEventListener;

    /**
     * Counts Step calls between frame advances.
     */
    private int StepCount;
    private int Index;
    private int iType; // main , main loop
    private int iLoopCount;
    /**
     * Guards against sending the finish event more than once, because looping continues after it
     * fires.
     */
    private boolean bFinish;

    private final String LOG_TAG = "GachaEventMain";

    private final int IMAGE_MAIN_W = 385;
    private final int IMAGE_MAIN_H = 415;
    private final int IMAGE_DOWN_W = 720;
    private final int IMAGE_DOWN_H = 629;

    private final int STEP_INTERVAL = 5;

    private final int MAIN = 1;
    private final int MAIN_LOOP = 2;

    public GachaEventBack(float iX, float iY, float iW, float iH)
    {
        super(iX, iY, iW, iH);

    }

    @Override
    public void Release()
    {
        this.mGachaEventListener = null;

        super.Release();
    }

    @Override
    public synchronized int Step( )
    {
        // The check uses the value before the increment, so it is true on every 6th call: counts 0
        // to 5, then a reset to 0. MAIN therefore lasts 48 calls, and the event fires after 48 + 4
        // × 48 = 240 calls.
        if (this.StepCount++ ==  STEP_INTERVAL)
        {
            this.Index++;

            // Resetting Index to 0 at 8 keeps it in the range 0 to 7 for the MAIN and MAIN_LOOP
            // arrays used in Draw.
            if (this.iType ==  MAIN)
            {
                if (this.Index >= 8)
                {
                    this.Index = 0;
                    this.iType = MAIN_LOOP;
                }
            }
            else if (this.iType ==  MAIN_LOOP)
            {
                if (this.Index >= 8)
                {
                    this.Index = 0;
                    this.iLoopCount++;
                    if (this.iLoopCount >= 4)
                    {
                        if (!this.bFinish)
                        {
                            this.bFinish = true;
                            if (this.mGachaEventListener != null)
                            {
                                this.mGachaEventListener.onGachaEvent(1);
                            }
                        }
                    }
                }
            }
            this.StepCount = 0;
        }
        return super.Step();
    }

    @Override
    synchronized public void Draw(Gl2dDraw gl)
    {
        XYWHi xywh = this.GetScreenXYWHi();
        // Every image is drawn at twice its base size: pull-down 1440×1258 and main 770×830.
        float iImageRate =  2;
        float iMainW = IMAGE_MAIN_W * iImageRate;
        float iMainH = IMAGE_MAIN_H * iImageRate;
        float iDownW = IMAGE_DOWN_W * iImageRate;
        float iDownH = IMAGE_DOWN_H * iImageRate;
        // main_x/main_y place the pull-down image, centered horizontally and bottom-aligned.
        // down_x/down_y place the main image, centered, with its top 200 px above the pull-down's
        // top.
        float main_x = (xywh.W - iDownW) / 2;
        float main_y = xywh.H - iDownH;
        float down_x = (xywh.W - iMainW) / 2;
        float down_y = main_y - (100 * iImageRate);
        gl.DrawImageScale(BaseImage.ImgGachaPullDown[Index%8], xywh.X + main_x, xywh.Y + main_y, iDownW, iDownH, 0, 0, 0, 9999, 9999);

        if (this.iType ==  MAIN)
        {
            gl.DrawImageScale(BaseImage.ImgGachaPullMain[Index], xywh.X + down_x, xywh.Y + down_y, iMainW, iMainH, 0, 0, 0, 9999, 9999);
        }
        else if (this.iType ==  MAIN_LOOP)
        {
            gl.DrawImageScale(BaseImage.ImgGachaPullMainLoop[Index], xywh.X + down_x, xywh.Y + down_y, iMainW, iMainH, 0, 0, 0, 9999, 9999);
        }
        else // iType is 0
        {
            // Index / 3 % 2 + 2 switches between frames 2 and 3 every 3 index steps. For example,
            // Index 0 to 2 gives 2 and Index 3 to 5 gives 3.
            gl.DrawImageScale(BaseImage.ImgGachaPullMain[(this.Index /3)%2+2], xywh.X + down_x, xywh.Y + down_y, iMainW, iMainH, 0, 0, 0, 9999, 9999);
        }

        super.Draw(gl);
    }
}
