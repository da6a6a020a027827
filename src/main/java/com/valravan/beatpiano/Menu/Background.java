/*
 * Solid colour layer covering its bounds, used under the menu windows to dim what lies behind. It
 * can optionally forward a touch with action code 1 to a BackgroundListener. No rectangle child is
 * created when back_alpha is zero or below.
 */
package com.valravan.beatpiano.Menu;

import com.valravan.beatpiano.Main.MainGame;
import com.solmerex.base.BaseObject;
import com.solmerex.base.TouchEvent;
import com.solmerex.gl2d.Gl2dDraw;
import com.alrevio.common.draw.DrawUnit;

public class Background extends BaseObject {
    private final int               ID_BACKGROUND       = 1;

    private BackgroundListener      mBackgroundListener;
    private boolean                 bTouchable;

    public Background(float x, float y, float w, float h, int color, int back_alpha, boolean touch)
    {
        super(x, y, w, h);

        bTouchable = touch;
        if(back_alpha > 0) {
            DrawUnit background = new DrawUnit(0.0f, 0.0f, (int) w, (int) h);
            // Fills the whole unit with the given colour at back_alpha.
            background.addRect(color, back_alpha, 1);
            AddChild(background);
            background.SetUserData(ID_BACKGROUND);
        }
    }

    public void Release()
    {
        // Clears the listener before the base release.
        mBackgroundListener = null;

        super.Release();
    }

    public synchronized void Draw(Gl2dDraw gl)
    {
        MainGame.setScreenFull(gl);
        super.Draw(gl);
        MainGame.resetScreen(gl);
    }

    @Override
    public int Touch(TouchEvent event)
    {
        // The touch is examined here only when the base handling returns -1, and the method
        // returns -1 in that case whether or not the listener was called.
        int touchret = super.Touch(event);
        if(touchret == -1)
        {
            if(bTouchable)
            {
                switch(event.mAction)
                {
                    case 1:
                        // If no listener is set, the touch is simply dropped.
                        if(mBackgroundListener != null)
                            mBackgroundListener.onTouch(this);
                        break;
                }
            }

            touchret = -1;
        }

        return touchret;
    }
}
