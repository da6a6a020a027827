/*
 * Switches a Gl2dDraw between the whole physical screen with no clip and the letterboxed area from
 * PhoneData, clipped in base coordinates; DarkBackground draws its full-screen layer between the
 * two calls.
 */
package com.alrevio.common;

import com.solmerex.gl2d.Gl2dDraw;

//화면 크기가 달라지더라도 보정을 해줌
public class Rate {
    public static void setFullSurface(Gl2dDraw Draw) {
        Draw.ResetClip();
        Draw.SetScreen(0.0F, 0.0F, (int)(PhoneData.fScreenWidth), (int)(PhoneData.fScreenHeight));
    }

    public static void setRateSurface(Gl2dDraw Draw) {
        Draw.SetScreen((int)(PhoneData.fDrawX), (int)(PhoneData.fDrawY), (int)(PhoneData.fDrawWidth), (int)(PhoneData.fDrawHeight));

        // When Draw.mWidth equals fDrawWidth the clip spans exactly mWidthBase from 0; a ratio of
        // 1.25 on a base of 480 gives a width of 600 starting at -60.
        float CLIP_RIGHT = Draw.mWidthBase + (Draw.mWidthBase * ((Draw.mWidth / PhoneData.fDrawWidth) - 1));
        float CLIP_BOTTOM = Draw.mHeightBase + (Draw.mHeightBase * ((Draw.mHeight / PhoneData.fDrawHeight) - 1));
        float CLIP_POS_X = (Draw.mWidthBase - CLIP_RIGHT) / 2;
        float CLIP_POS_Y = (Draw.mHeightBase - CLIP_BOTTOM) / 2;
        Draw.SetClip(CLIP_POS_X, CLIP_POS_Y, CLIP_RIGHT, CLIP_BOTTOM);
    }
}
