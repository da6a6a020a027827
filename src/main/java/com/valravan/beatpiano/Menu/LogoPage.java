/*
 * Shows a logo splash: a full-size white background with two logo images centred horizontally, one
 * above the vertical middle and one starting at it. Once GetFrame() exceeds 2, Step() plays the
 * logo sound one time and sends page event 136 one time. A 4500 ms timer then sends event 137.
 * Both events go to the page handler listener, if one is set.
 */
package com.valravan.beatpiano.Menu;

import com.valravan.beatpiano.PageHandlerListener;
import com.valravan.beatpiano.R;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseSound;
import com.solmerex.base.BaseObject;
import com.solmerex.base.Timer;
import com.solmerex.base.TimerListener;
import com.alrevio.common.draw.DrawUnit;

public class LogoPage extends BaseObject implements TimerListener {

	/**
	 * These are user-data tags for the child units, plus the timer id that onTimer checks.
	 */
	final private int ID_BACKGROUND = 1;
	final private int ID_REDORANGE = 2;
	final private int ID_TIMER = 3;
	final private int ID_AVOCADO = 4;

	private boolean bSound;
	private boolean bGameBack; 
	private PageHandlerListener mPageHandlerListener;
	public LogoPage(float x, float y, float width, float height) {
		super(x, y, width, height);

		DrawUnit dureElement = new DrawUnit(0,0, (int) width, (int) height);
		dureElement.addRect(0xffffff, 0xff, 1);
		AddChild(dureElement);
		dureElement.SetUserData(ID_BACKGROUND);

		int w= 900;
		int h= 167;
		// The 900x167 image is centred horizontally, with its bottom edge 130 px (50 + 80) above
		// the vertical middle.
		dureElement = new DrawUnit((int)(width-w)/2, (int)(height/2)-h-50-80, w, h);
		dureElement.add(BaseImage.ImgLogo[1], 0, 255);
		AddChild(dureElement);
		dureElement.SetUserData(ID_AVOCADO);
		w= 960;
		h= 315;
		// The -20 and +20 cancel out, so the 960x315 image starts exactly at the vertical middle.
		dureElement = new DrawUnit((int)(width-w)/2, (int)(height/2)-20+20, w, h);
		dureElement.add(BaseImage.ImgLogo[0], 0, 255);
		AddChild(dureElement);
		dureElement.SetUserData(ID_REDORANGE);


		AddTimer(4500L, ID_TIMER, this);

	}

	@Override
	public void Release() {
		// Clearing the listener makes any later Step or timer call skip its event, since both
		// check for null.
		mPageHandlerListener = null;

		super.Release();
	}

	public void SetPageHandlerListener(PageHandlerListener a_pageHandlerListener) {
		mPageHandlerListener = a_pageHandlerListener;
	}

	@Override
	synchronized public int Step() {
		// bSound and bGameBack latch, so each action runs only on the first Step after the frame
		// count passes 2.
		if(!bSound && GetFrame()>2)
		{
			BaseSound.playSound(R.raw.menu_redorange_logo);
			bSound=true;
		}
		if(!bGameBack && GetFrame()>2)
		{
			bGameBack=true;
			if (mPageHandlerListener != null)
				mPageHandlerListener.OnPageEvent(LogoPage.this, 136);
		}

		return super.Step();
	}

	@Override
	public void onTimer(Timer timer, int nTimerId) {
		switch (nTimerId) {
		case ID_TIMER:
			if (mPageHandlerListener != null)
				mPageHandlerListener.OnPageEvent(this, 137);
			break;
		}
	}
	/*
	 * An unhandled back press is reported as handled while the logo is shown.
	 */
	@Override
	public int BackPress() {
		int touchret = super.BackPress();
		if(touchret==-1)
			touchret=0;
		return touchret;
	}
}
