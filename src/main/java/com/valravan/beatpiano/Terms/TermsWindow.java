/*
 * Draws a terms-agreement panel inside the game's own scene graph rather than as an Android view.
 * Children are tagged with user-data IDs, and onButton switches on those IDs when any of them is
 * tapped. Each checkbox flips its flag, and checkBox1 or checkBox2 then redraws the tick image to
 * match. The two side buttons open web pages through view intents. Agree All sets both flags and
 * starts a timer, and the listener is notified only when onTimer fires. A back press that the base
 * class returns as -1 finishes the host activity.
 */
package com.valravan.beatpiano.Terms;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.valravan.beatpiano.Main.MainGame;
import com.valravan.beatpiano.Menu.Background;
import com.valravan.beatpiano.Resource.BaseImage;
import com.solmerex.base.BaseObject;
import com.solmerex.base.Timer;
import com.solmerex.base.TimerListener;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dDraw;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.tabblockgame.globaldata.GlobalFont;
import com.alrevio.tabblockgame.globaldata.GlobalImage;

public class TermsWindow extends BaseObject
   implements TimerListener, DrawUnitButtonListener
{
	/**
	 * Tags set with SetUserData; onButton compares against them and checkBox1/checkBox2 look their
	 * units up with GetChild.
	 */
	private final int ID_BACKGROUND = 1;
	private final int ID_BACK_BOARD = 2;
	private final int ID_AGREE_ALL_BUTTON = 3;
	private final int ID_TEXT1 = 4;
	private final int ID_TEXT2 = 5;
	private final int ID_TEXT3 = 6;
	private final int ID_BUTTON1 = 7;
	private final int ID_BUTTON2 = 8;
	private final int ID_CHECK_BOX1 = 9;
	private final int ID_CHECK_BOX2 = 10;
	
	/**
	 * Passed to AddTimer and matched in onTimer to recognise the delayed Agree All notification.
	 */
	private final int ID_AGREE_TIMER = 11;
	
	/**
	 * Current tick state of each box; checkBox1 and checkBox2 read these to decide whether to draw
	 * a tick.
	 */
	private boolean bCheck1, bCheck2;
	
	/**
	 * Used to start browser intents and to finish on back press; Release clears it.
	 */
	private Activity mActivity;
	
	private TermsWindowListener mTermsWindowListener;
	/**
	 * Handles returned by DrawUnit.add for the tick images currently shown, kept so the next
	 * redraw can delete them.
	 */
	private int iCheck1ID, iCheck2ID;
	
	public TermsWindow(float fx, float fy, float fw, float fh, Activity activity)
	{
		super(fx, fy, fw, fh);
		
		mActivity = activity;
		
		int iState;
		bCheck1 = false;
		bCheck2 = false;
		
		iState = 153;
		
		Background mBackground = new Background(0, 0, fw, fh, 0, iState, false);
		AddChild(mBackground);
		mBackground.SetUserData(ID_BACKGROUND);
		
		int bw, bh, bx, by;
		bw = 1000;
		bh = 950;
		// Centres the 1000-wide board horizontally; with fw 1080, bx is 40, and the top is fixed
		// at 420.
		bx = (int)(fw - bw) / 2;
		by = 420;
		
		DrawBoard bottom = new DrawBoard(bx, by, bw, bh, 0, 255);
		bottom.setImage(BaseImage.ImgBox3, 9);
		AddChild(bottom);
		bottom.SetUserData(ID_BACK_BOARD);
		
		int s;
		int x, y, iColor;
		String str;
		
		iColor = 0x00ffffff;
		s = 70;
		int GapW = bw;
		int GapH = s + 10;
		x = bx;
		// Title sits 82 below the board's top and spans the full board width, so the alignment
		// value passed to add places it within that span.
		y = by + 82;
		str = "TERMS OF USE";
		DrawUnit mText = new DrawUnit(x, y, GapW, GapH);
		mText.add(str, 0, 0, GapW, GapH, 17, iColor, s, GlobalFont.GetFont(1));
		AddChild(mText);
		mText.SetUserData(ID_TEXT1);
		
		//Check Button
		
		int CW, CH, Cx, Cy;
		
		CW = 62;
		CH = 60;
		// The box goes 84 left of the label's x (bx + 156) and 7 above its y, so its 60-high image
		// lines up with the 58-high label row.
		Cx = bx + 156 - 84;
		Cy = by + 350 - 7;
		
		DrawUnit mCheckBox1 = new DrawUnit(Cx, Cy, CW, CH);
		AddChild(mCheckBox1);
		
		mCheckBox1.add(BaseImage.ImgSelect3[26], 0, 255);
		mCheckBox1.SetUserData(ID_CHECK_BOX1);
		mCheckBox1.SetDrawUnitButtonListener(this);
		mCheckBox1.setTouchArea(-20, -20, 500, 20);
		
		iColor = 0x00ffffff;
		s = 48;
		GapW = bw;
		GapH = s + 10;
		x = bx + 156;
		y = by + 350;
		str = "TERMS OF SERVICE";
		DrawUnit mText1 = new DrawUnit(x, y, GapW, GapH);
		mText1.add(str, 0, 0, GapW, GapH, 5, iColor, s, GlobalFont.GetFont(1));
		AddChild(mText1);
		mText1.SetUserData(ID_TEXT2);
		
		int BW, BH, Bx, By;
		BW = 227;
		BH = 78;
		// Open-page button sits near the board's right edge and 14 above the label, so its 78
		// height straddles the text row.
		Bx = bx + 703;
		By = by + 336;
				
		DrawUnit mbutton1 = new DrawUnit(Bx, By, BW, BH);
		// Three-slice button: a 32-wide left cap at 0, a 32-wide right cap at 195 (227 - 32), and
		// a middle stretched to 227 - 64 = 163 between them.
		mbutton1.add(BaseImage.ImgShop[3], 0, 0, 32, BH, 0, 255);
		mbutton1.add(BaseImage.ImgShop[4], 195, 0, 32, BH, 0, 255);
		mbutton1.add(BaseImage.ImgShop[5], 32, 0, BW - 32 * 2, BH, 0, 255);
		mbutton1.add(BaseImage.ImgSelect3[28], 113, 39, 158, 32, 48, 255);
		AddChild(mbutton1);
		
		mbutton1.SetUserData(ID_BUTTON1);
		mbutton1.SetDrawUnitButtonListener(this);
		mbutton1.setTouchDownEvent(6, 1.2f);
		mbutton1.setTouchChecker();
		
		
		
		int CW1, CH1, Cx1, Cy1;
		
		CW1 = 62;
		CH1 = 60;
		Cx1 = bx + 156 - 84;
		// Second row repeats the first row's layout, shifted 190 lower.
		Cy1 = by + 350 + 190 - 7;
		
		DrawUnit mCheckBox2 = new DrawUnit(Cx1, Cy1, CW1, CH1);
		AddChild(mCheckBox2);
		
		mCheckBox2.add(BaseImage.ImgSelect3[26], 0, 255);
		mCheckBox2.SetUserData(ID_CHECK_BOX2);
		mCheckBox2.SetDrawUnitButtonListener(this);
		mCheckBox2.setTouchArea(-20, -20, 500, 20);
		
		s = 48;		
		
		iColor = 0x00ffffff;
		GapW = bw;
		GapH = s + 10;
		x = bx + 156;
		y = by + 350 + 190;
		str = "PRIVACY POLICY";
		DrawUnit mText2 = new DrawUnit(x, y, GapW, GapH);
		mText2.add(str, 0, 0, GapW, GapH, 5, iColor, s, GlobalFont.GetFont(1));
		AddChild(mText2);
		mText2.SetUserData(ID_TEXT3);
		
		
		BW = 227;
		BH = 78;
		Bx = bx + 703;
		// Same 190 offset as the second checkbox and label, keeping this button on their row.
		By = by + 336 + 190;
		
		DrawUnit mbutton2 = new DrawUnit(Bx, By, BW, BH);
		mbutton2.add(BaseImage.ImgShop[3], 0, 0, 32, BH, 0, 255);
		mbutton2.add(BaseImage.ImgShop[4], 195, 0, 32, BH, 0, 255);
		mbutton2.add(BaseImage.ImgShop[5], 32, 0, BW - 32 * 2, BH, 0, 255);
		mbutton2.add(BaseImage.ImgSelect3[28], 113, 39, 158, 32, 48, 255);
		AddChild(mbutton2);
		
		
		mbutton2.SetUserData(ID_BUTTON2);
		mbutton2.SetDrawUnitButtonListener(this);
		mbutton2.setTouchDownEvent(6, 1.2f);
		mbutton2.setTouchChecker();
		
		int btn_w, btn_h, btn_x, btn_y;
		btn_w = 700;
		btn_h = 120;
		// Centres the 700-wide button; at by + 768 its 120 height ends at 888, inside the board's
		// 950 height.
		btn_x = ((int)fw - btn_w) / 2;
		btn_y = by + 768;
		
		
		DrawUnit mbtn = new DrawUnit(btn_x, btn_y, btn_w, btn_h);
		
		DrawBoard btn = new DrawBoard(0, 0, btn_w, btn_h, 0, 255);
		btn.setImage(BaseImage.ImgBox3, 9);
		// The framed board is drawn as the first layer of the button unit, and the text is added
		// on top of it.
		mbtn.add(btn);
		
		iColor = 0x00ffffff;
		s = 43;
		str = "AGREE ALL";
		
		mbtn.add(str, 0, 0, btn_w, btn_h, 48, iColor, s, GlobalFont.GetFont(1));
		
		mbtn.SetUserData(ID_AGREE_ALL_BUTTON);
		mbtn.SetDrawUnitButtonListener(this);
		mbtn.setTouchDownEvent(6, 1.2f);
		mbtn.setTouchChecker();
		
		AddChild(mbtn);
	}
	
	@Override
	public void Release()
	{
		// Drops the listener and activity references before the base release, so this window holds
		// neither once released.
		mTermsWindowListener = null;
		mActivity = null;
		super.Release();
	}
	
	public void SetTermsWindowListener(TermsWindowListener termsWindowListener)
	{
		mTermsWindowListener = termsWindowListener;
	}
	
	@Override
	public void Draw(Gl2dDraw gl2ddraw)
	{
		// The full-screen backdrop image is drawn under a full-screen mapping that is then reset,
		// so the children drawn by super.Draw use the normal mapping.
		MainGame.setScreenFull(gl2ddraw);
		XYWH xywh = GetScreenXYWH();
		
		gl2ddraw.DrawImageScale(GlobalImage.Interface[26], 0, 0, xywh.W, xywh.H, 0, 0, 0, 9999, 9999);
		MainGame.resetScreen(gl2ddraw);
		
		super.Draw(gl2ddraw);
	}
	
	@Override
	public void onButton(DrawUnit btn)
	{
		// Guards against a null unit before reading its user data.
		if (btn != null)
		{
			int id;
			
			id = btn.GetUserData();
			if (id == ID_AGREE_ALL_BUTTON)
			{
				// Agree All sets both flags to true rather than toggling, so repeated taps leave
				// both boxes ticked.
				bCheck1 = true;
				bCheck2 = true;
				
				checkBox1();
				checkBox2();
				
				// The listener is not called here; it is called from onTimer once this timer
				// fires.
				AddTimer(300, ID_AGREE_TIMER, this);
			}
			else if (id == ID_BUTTON1)
				openTermsPage(mActivity);
			else if (id == ID_BUTTON2)
				openPrivacyPage(mActivity);
			else if (id == ID_CHECK_BOX1)
			{
				// A single tap toggles this box's own state only; the other box is left unchanged.
				bCheck1 = !bCheck1;				
				checkBox1();
			}
			else if (id == ID_CHECK_BOX2)
			{
				bCheck2 = !bCheck2;
				checkBox2();
			}
		}
	}
	
	public void openTermsPage(Activity activity)
	{
		String UrlPath = "http://static.publisher.example/game/terms.php";
		
		// If no app can handle the view intent, startActivity throws and the exception is
		// swallowed, so the tap has no effect.
		try{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlPath)));
		}
		catch(Exception e){
		}
	}
	
	public void openPrivacyPage(Activity activity)
	{
		String UrlPath = "http://static.publisher.example/game/privacy.php";
		
		try{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlPath)));
		}
		catch(Exception e){
		}
	}
	
	public void checkBox1()
	{
		DrawUnit unit;
		// Looks the checkbox unit up by the ID it was tagged with in the constructor, instead of
		// keeping a field reference.
		unit = (DrawUnit)GetChild(ID_CHECK_BOX1);
		if (unit != null)
		{
			// Removes the tick added last time, so unticking shows the bare box and ticking again
			// does not stack a second tick.
			unit.delete(iCheck1ID);
			
			if (bCheck1)
			{
				// Keeps the new tick's handle so the next call can delete it.
				iCheck1ID = unit.add(BaseImage.ImgSelect3[27], 3, 12, 56, 36, 0, 255);
			}
		}
	}
	
	public void checkBox2()
	{
		DrawUnit unit;
		unit = (DrawUnit)GetChild(ID_CHECK_BOX2);
		if (unit != null)
		{
			unit.delete(iCheck2ID);
			
			if (bCheck2)
			{
				iCheck2ID = unit.add(BaseImage.ImgSelect3[27], 3, 12, 56, 36, 0, 255);
			}
		}
	}
	
	@Override
	public void onTimer(Timer timer, int iTimerID)
	{
		// Nothing is notified if no listener has been set by the time the timer fires.
		if (iTimerID == ID_AGREE_TIMER)
		{
			if (mTermsWindowListener != null)
				mTermsWindowListener.onAgreeAllClick(this);
		}
	}
	
	@Override
	public int BackPress()
	{
		// Any result other than -1 from the base handling is passed back unchanged; -1 instead
		// finishes the host activity and is reported as 0.
		int iRet = super.BackPress();
		if (iRet == -1)
		{
			if (mActivity != null)
				mActivity.finish();
			iRet = 0;
		}
		
		return iRet;
	}
	
}
