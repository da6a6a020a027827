/*
 * Builds a side menu panel over a translucent backdrop, with a close button and four round icon
 * buttons for mail, notice, achievement and settings, and routes their taps through onButton.
 * Opening mail or settings adds a popup child, hides the panel's own children with
 * setVisible(false) and calls onVisible(false) on the page handler. The matching close callback
 * reverses both steps and releases the popup. A mail mark sits beside the mail button while
 * GlobalData reports gift entries, and Step wobbles it every 50 frames. The SideMenuWindowListener
 * does the closing, asked either by the close button or by an action-1 touch that lands to the
 * right of the panel.
 */
package com.valravan.beatpiano.Menu;

import android.app.Activity;

import com.valravan.beatpiano.Avocado.AvocadoProc;
import com.valravan.beatpiano.Avocado.MailWindow;
import com.valravan.beatpiano.Avocado.MailWindowListener;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.GameDefine;
import com.valravan.beatpiano.Main.MainGame;
import com.valravan.beatpiano.Menu.Setting.SettingWindow;
import com.valravan.beatpiano.Menu.Setting.SettingWindowListener;
import com.valravan.beatpiano.PageHandlerListener;
import com.valravan.beatpiano.Resource.BaseImage;
import com.solmerex.base.TouchEvent;
import com.solmerex.base.XYWH;
import com.solmerex.wipi.WipiRand;
import com.alrevio.common.EventObject;
import com.alrevio.common.Log;
import com.alrevio.common.TimerBoxListener;
import com.alrevio.common.draw.DrawRect;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;

/**
 * 사이드메뉴 창
 */
public class SideMenuWindow extends EventObject implements MailWindowListener, SettingWindowListener, DrawUnitButtonListener
{
	// UserData ID값
	private final int ID_BACKGROUND							= 1;
	/**
	 * These values tag children through SetUserData, so onButton, setVisible and the mail-mark
	 * helpers can find them again with GetChild. Each value must stay distinct.
	 */
	private final int ID_LINE								= 2;
	private final int ID_SIDEMENU_BUTTON					= 3;
	private final int ID_MAIL_BUTTON						= 4;
	private final int ID_NOTICE_BUTTON						= 5;
	private final int ID_ACHIEVEMENT_BUTTON					= 6;
	private final int ID_OPTION_BUTTON						= 7;
	private final int ID_SETTING_WINDOW						= 8;
	private final int ID_MAIL_WIDNOW						= 9;
	private final int ID_MAIL_MARK							= 10;
	
	private Activity mActivity								= null;
	
	/**
	 * Set after construction through SetPageHandlerListener and cleared in Release. Every use
	 * checks it for null, so the panel still works without one.
	 */
	private PageHandlerListener mPageHandlerListener        = null;
	
	/**
	 * Receives onSideMenuWindowClose. When it is null, closeWindow does nothing.
	 */
	private SideMenuWindowListener mSideMenuWindowListener  = null;
	
	public SideMenuWindow(float x, float y, float w, float h, Activity activity, SideMenuWindowListener listener)
	{
		super(x, y, w, h);

		mActivity                       = activity;
		
		mSideMenuWindowListener         = listener;
		
		XYWH xywh                       = GetScreenXYWH();

		int alpha                       = 102;
		       
		// The backdrop starts at the panel's origin but is widened by the screen width, so it also
		// covers the area to the right of the panel. An alpha of 102 out of 255 keeps it
		// translucent.
		Background board                = new Background(0, 0, MainGame.getScreenX()+w, h, 0, alpha, false);
		AddChild(board);
		board.SetUserData(ID_BACKGROUND);
		
		// A 2-pixel-wide rect placed at x = w draws a divider down the panel's right edge for its
		// full height.
		DrawRect line                   = new DrawRect((int)w, 0, 2, (int)h, 0x80828C, 0xff, 1);
		AddChild(line);
		line.SetUserData(ID_LINE);
		
		//UI 메뉴
		if(BaseImage.ImgButton3[2].mTexture == -1)
        {
			BaseImage.ImgButton3[2].Load();
        }
		
		// 닫기 버튼 
		int button_w                    = (int)BaseImage.ImgButton3[2].mWidth; 
		int button_h                    = (int)BaseImage.ImgButton3[2].mHeight;
		int button_x                    = 32;
		int button_y                    = 48;
		
		DrawUnit list_button            = new DrawUnit(button_x, button_y, button_w, button_h);
		list_button.add(BaseImage.ImgButton3[2], 0, 255);
		AddChild(list_button);
		list_button.SetUserData(ID_SIDEMENU_BUTTON);
		list_button.SetDrawUnitButtonListener(this);
		list_button.setTouchDownEvent(6, 1.2f);
		list_button.setTouchChecker();
		list_button.setTouchArea(-20, -20, 40, 40);
		
		//기존 버튼 크기 비율으로 조정 
		button_w                        = GameDefine.getCircleButtonWidth(114);
		button_h                        = button_w;
		button_x                        = (int)((w - button_w) / 2.0f);
		// For button_w = 114 the first button sits at y 180. For 100 it moves up by (114 - 100) /
		// 2 = 7, to 173.
		button_y                        = 180 - (114-button_w)/2;
		
		//메일 버튼
		int icon_img_index              = 3;
		if(BaseImage.ImgIcon3[icon_img_index].mTexture == -1)
        {
			BaseImage.ImgIcon3[icon_img_index].Load();
        }
        int icon_w                      = (int)BaseImage.ImgIcon3[icon_img_index].mWidth ;
        int icon_h                      = (int)BaseImage.ImgIcon3[icon_img_index].mHeight;
        alpha                           = 0xff;
		
		DrawUnit email_button           = new DrawUnit(button_x, button_y, button_w, button_w);
		email_button.add(new CircleButtonEvent(email_button, alpha));
		// The icon is placed at the button's centre point (button_w / 2, button_h / 2) at the
		// image's natural width and height.
		email_button.add(BaseImage.ImgIcon3[icon_img_index], button_w / 2, button_h / 2, icon_w, icon_h, 48, alpha);
		AddChild(email_button);
		email_button.SetUserData(ID_MAIL_BUTTON);
		email_button.SetDrawUnitButtonListener(this);
		email_button.setTouchDownEvent(6, 1.2f);
		email_button.setTouchChecker();
		
		// Runs right after the mail button is added, because makeMailMark reads that button's
		// position through GetChild(ID_MAIL_BUTTON) and adds nothing if the button is missing.
		checkMailMark();
			
		// The vertical step is button_h + 30 + (114 - button_w). Since button_h equals button_w,
		// the step is always 144 pixels at any scale: 173 becomes 173 + 100 + 30 + 14 = 317 for a
		// 100-pixel button.
		button_y                        = button_y + button_h + 30 + (114 - button_w);
		
		//공지사항 버튼
		icon_img_index                  = 6;
		if(BaseImage.ImgIcon3[icon_img_index].mTexture == -1)
        {
			BaseImage.ImgIcon3[icon_img_index].Load();
        }
        icon_w                          = (int)BaseImage.ImgIcon3[icon_img_index].mWidth;
        icon_h                          = (int)BaseImage.ImgIcon3[icon_img_index].mHeight;
        alpha                           = 0xff;
		
		DrawUnit notice_button = new DrawUnit(button_x, button_y, button_w, button_w);
		notice_button.add(new CircleButtonEvent(notice_button, alpha));
		notice_button.add(BaseImage.ImgIcon3[icon_img_index], button_w / 2, button_h / 2, icon_w, icon_h, 48, alpha);
		AddChild(notice_button);
		notice_button.SetUserData(ID_NOTICE_BUTTON);
		notice_button.SetDrawUnitButtonListener(this);
		notice_button.setTouchDownEvent(6, 1.2f);
		notice_button.setTouchChecker();
	
		button_y                        = button_y + button_h + 30 + (114 - button_w);
				
		//업적 버튼
		icon_img_index                  = 0;
		if(BaseImage.ImgIcon3[icon_img_index].mTexture == -1)
        {
			BaseImage.ImgIcon3[icon_img_index].Load();
        }
        icon_w                          = (int)BaseImage.ImgIcon3[icon_img_index].mWidth;
        icon_h                          = (int)BaseImage.ImgIcon3[icon_img_index].mHeight;

        DrawUnit achievement_button     = new DrawUnit(button_x, button_y, button_w, button_w);
        achievement_button.add(new CircleButtonEvent(achievement_button));
        achievement_button.add(BaseImage.ImgIcon3[icon_img_index], button_w / 2, button_h / 2, icon_w, icon_h, 48, 0xff);
        AddChild(achievement_button);
        achievement_button.SetUserData(ID_ACHIEVEMENT_BUTTON);
        achievement_button.SetDrawUnitButtonListener(this);
		achievement_button.setTouchDownEvent(6, 1.2f);
		achievement_button.setTouchChecker();
        
        button_y                        = button_y + button_h + 30 + (114 - button_w);
		
		//설정버튼
		icon_img_index                  = 7;
		if(BaseImage.ImgIcon3[icon_img_index].mTexture == -1)
        {
			BaseImage.ImgIcon3[icon_img_index].Load();
        }
        icon_w                          = (int)BaseImage.ImgIcon3[icon_img_index].mWidth;
        icon_h                          = (int)BaseImage.ImgIcon3[icon_img_index].mHeight;
		
		DrawUnit option_button          = new DrawUnit(button_x, button_y, button_w, button_w);
		option_button.add(new CircleButtonEvent(option_button));
		option_button.add(BaseImage.ImgIcon3[icon_img_index], button_w / 2, button_h / 2, icon_w, icon_h, 48, 0xff);
		AddChild(option_button);
		option_button.SetUserData(ID_OPTION_BUTTON);
		option_button.SetDrawUnitButtonListener(this);
		option_button.setTouchDownEvent(6, 1.2f);
		option_button.setTouchChecker();
	}
		
	/**
	 * Drops the page handler before the base release so no later callback reaches it. The side
	 * menu listener is kept.
	 */
	public void Release()
	{
		mPageHandlerListener            = null;
		
		super.Release();
	}
	
	/**
	 * Only asks the listener to close. The panel does not release or hide itself here.
	 */
	public void closeWindow()
	{
		if( mSideMenuWindowListener != null ){
			
			mSideMenuWindowListener.onSideMenuWindowClose(this);	
		}
	}
	
	public void SetPageHandlerListener(PageHandlerListener listener)
	{
		mPageHandlerListener                    = listener;
	}
	
	/**
	 * Animates the mail mark before the base step on each call. The frame test inside stepMailMark
	 * decides whether anything changes this time.
	 */
	@Override
	public synchronized int Step() 
	{
		stepMailMark();

		return super.Step();
	}
	
	/**
	 * Dispatches on the tapped unit's user data. A null unit or an unlisted ID does nothing.
	 */
	@Override
	public void onButton(DrawUnit unit) 
	{
		if( unit != null ){
		
			int user_data                           = unit.GetUserData();
			
			if( user_data == ID_SIDEMENU_BUTTON ){
				
				closeWindow();
				
			}else if( user_data == ID_MAIL_BUTTON ){
				
				// Mail and settings follow the same order: create the popup, hide the panel's own
				// children, then tell the page handler. The close callbacks undo the last two
				// steps.
				makeMailWindow();
				setVisible(false);
				
				//임시 접근			
				if( GetChild(ID_MAIL_MARK) != null ){
					GetChild(ID_MAIL_MARK).SetVisible(false);
				}
				
				if( mPageHandlerListener != null ){
					mPageHandlerListener.onVisible(false);
				}
				
			}else if( user_data == ID_NOTICE_BUTTON ){
				
				AvocadoProc.showNotice();							
				
			}else if( user_data == ID_ACHIEVEMENT_BUTTON ){
			
				if( mPageHandlerListener != null ){
					// Forwards event code 114 with this panel as the source. The panel stays
					// visible and no popup is created.
					mPageHandlerListener.OnPageEvent(this, 114);
				}
				
			}else if( user_data == ID_OPTION_BUTTON ){
				
				makeSettingWindow();
				setVisible(false);
				if( mPageHandlerListener != null ){
					mPageHandlerListener.onVisible(false);
				}
			}
		}
	}
	
	/**
	 * True while the touch's x is less than the panel's right edge plus 50. For a panel at X 0
	 * with W 300, any x below 350 counts as inside.
	 */
	public boolean TouchCheck(TouchEvent te)
	{
		XYWH xywh                       = GetScreenXYWH();
		
		return te.mX < xywh.X + xywh.W + 50;
	}
	
	@Override
	public int Touch(TouchEvent te) 
	{
		int touchret 			= super.Touch(te);
		
		// 이벤트 스톱
		if( touchret == -1 ){
			
			touchret 			= -1;
			
			// When the base Touch returns -1, the action code is 1 and x lies outside TouchCheck's
			// band, the panel asks to close. It returns -1 either way.
			if( te.mAction == 1 && TouchCheck(te) == false){
				
				closeWindow();
			}
		}
		return touchret;
	}
	
	/**
	 * Toggles each known child one by one rather than the panel itself, so windows added with
	 * AddPopupChild are left untouched. Each lookup is null-checked because the mail mark may be
	 * absent.
	 */
	public void setVisible(boolean visible)
	{
		if( GetChild(ID_BACKGROUND) != null ){
			GetChild(ID_BACKGROUND).SetVisible(visible);	
		}
		if( GetChild(ID_LINE) != null ){
			GetChild(ID_LINE).SetVisible(visible);
		}
		if( GetChild(ID_SIDEMENU_BUTTON) != null ){
			GetChild(ID_SIDEMENU_BUTTON).SetVisible(visible);
		}
		if( GetChild(ID_MAIL_BUTTON) != null ){
			GetChild(ID_MAIL_BUTTON).SetVisible(visible);
		}
		
		if( GetChild(ID_MAIL_MARK) != null ){
			GetChild(ID_MAIL_MARK).SetVisible(visible);
		}
	
		if( GetChild(ID_NOTICE_BUTTON) != null ){
			GetChild(ID_NOTICE_BUTTON).SetVisible(visible);
		}
		if( GetChild(ID_ACHIEVEMENT_BUTTON) != null ){
			GetChild(ID_ACHIEVEMENT_BUTTON).SetVisible(visible);
		}
		if( GetChild(ID_OPTION_BUTTON) != null ){
			GetChild(ID_OPTION_BUTTON).SetVisible(visible);
		}
	}
	
	// 설정 창 생성
	public void makeSettingWindow()
	{		
		// The ID guard keeps repeated taps from stacking a second settings window. The window
		// fills the panel's own width and height from its origin at draw depth 100.
		if( GetChild(ID_SETTING_WINDOW) == null ){
			
			XYWH xywh                       = GetXYWH();

			SettingWindow settingWindow = new SettingWindow(0,0,xywh.W,xywh.H, mActivity);
			settingWindow.SetUserData(ID_SETTING_WINDOW);
			settingWindow.SetSettingWindowListener(this);
			AddPopupChild(settingWindow);
			settingWindow.SetDrawDepth(100.0f);
		}
	}

	// 설정창 close callback
	@Override
	public void onSttingWindowClose(SettingWindow window) 
	{
		// Restores the panel and the page handler's view before releasing the closed window.
		setVisible(true);
				
		if( mPageHandlerListener != null ){
			mPageHandlerListener.onVisible(true);
		}
		
		if( window != null ){
			window.Release();
		}
	}
	

	@Override
	public void OnSttingWindowTimerBox(String msg, long time,int status, TimerBoxListener listener) {
	}

	@Override
	public void onLanguageChanged() {
		Log.print("SideMenuWindow", "onLanguageChanged");			

		if( mPageHandlerListener != null ){
			mPageHandlerListener.onLanguageChanged();
		}
		
	}
	
	public void makeMailWindow()
	{		
		// Uses the same single-instance guard as makeSettingWindow. The panel is passed to the
		// constructor as the MailWindowListener that later receives onMailWindowClose.
		if( GetChild(ID_MAIL_WIDNOW) == null ){
			
			XYWH xywh = GetXYWH();

			MailWindow mailWindow = new MailWindow(0,0,xywh.W,xywh.H, mActivity, this);
			mailWindow.SetUserData(ID_MAIL_WIDNOW);
			mailWindow.SetDrawDepth(100.0f);
			AddPopupChild(mailWindow);
		}		
	}

	@Override
	public void onMailWindowClose(MailWindow window) 
	{
		setVisible(true);
				
		if( mPageHandlerListener != null ){
			mPageHandlerListener.onVisible(true);
		}
		
		if( window != null ){
			window.Release();
		}
		
		// 사이드메뉴가 다시 등장하면서 메일마크 유무를 검사한다. 
		checkMailMark();
	}
	
	/**
	 * Called at construction and again when the mail window closes, so the mark follows the gift
	 * list count: any positive count adds the mark, and zero releases it.
	 */
	public void checkMailMark()
	{
		GlobalData gd = GlobalData.getInstance();
		
		if( gd.getGiftDataListCount() > 0 ){
			
			makeMailMark();
		
		}else{
			
			releaseMailMark();
		}
	}
	
	public void releaseMailMark()
	{
		// The cast assumes the child tagged ID_MAIL_MARK is a DrawUnit. That holds because
		// makeMailMark is the only code that assigns that ID.
		DrawUnit mark = (DrawUnit)GetChild(ID_MAIL_MARK);
		
		if( mark != null ){
			mark.Release();
		}
	}
	
	public void makeMailMark()
	{
		DrawUnit unit = (DrawUnit)GetChild(ID_MAIL_BUTTON);
		// Needs the mail button as an anchor, and skips when a mark already exists, so repeated
		// checkMailMark calls never stack marks.
		if( unit != null && GetChild(ID_MAIL_MARK) == null ){
			
			// Puts the mark near the button's top-right corner. A button at X 93, Y 173 with W 114
			// puts the mark at x 93 + 114 - 30 = 177 and y 178.
			int mark_x = (int)(unit.GetXYWH().X+unit.GetXYWH().W) - 30;
			int mark_y = (int)(unit.GetXYWH().Y+5);
			
			if( BaseImage.ImgSelect3[24].mTexture == -1 ){ 
				BaseImage.ImgSelect3[24].Load();
			}
			// The badge is half the image's size, truncated: a 61x61 image gives 30x30.
			int img_w = (int)(BaseImage.ImgSelect3[24].mWidth*0.5f);
			int img_h = (int)(BaseImage.ImgSelect3[24].mHeight*0.5f);
			
			DrawUnit mark = new DrawUnit(mark_x, mark_y, img_w, img_h);
			mark.add(BaseImage.ImgSelect3[24], 0, 0xff);
			AddChild(mark);
			mark.SetUserData(ID_MAIL_MARK);
			mark.SetDrawDepth(2.0f);
		}
	}
	
	public void stepMailMark()
	{
		DrawUnit mark = (DrawUnit)GetChild(ID_MAIL_MARK);
		if( mark != null ){
			
			// Acts only on frames that are multiples of 50, starting a new rotation and colour
			// pulse each time. The rotation amount is +2000 or -2000, chosen with even odds on
			// every trigger.
			if( (GetFrame() % 50) == 0 ){
				
				// 좌로 갔다가 우로 갔다가 반복한다. 
				mark.SetDynamicRotate(0, 20, 2, 1, 0, WipiRand.CheckPercent(50) ? 2000 : -2000, 0);
				
				mark.SetDynamicColorAdd(0, 10, 0, 0, 0, 
						0.2f, 0.2f, 0.2f,       // 컬러 
						0, 0, 0);

			}
		}
	}
	

}
