/*
 * Modal waiting overlay: a translucent black full-screen background, a board, and a close button
 * that starts dimmed and inactive. "Waiting" is drawn with animated dots, and a progress bar
 * drains over a 15 s timeout. After 2000 ms a timer activates the close button. After 15000 ms a
 * second timer releases the bar, sends event 150 to the listener, and dims the button again. A
 * close-button tap or an unhandled back press sends event 140 to the listener set through
 * SetPageHandlerListener.
 */
package com.valravan.beatpiano.Menu;

import com.valravan.beatpiano.PageHandlerListener;
import com.valravan.beatpiano.Resource.BaseImage;
import com.solmerex.base.BaseObject;
import com.solmerex.base.Timer;
import com.solmerex.base.TimerListener;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dDraw;
import com.alrevio.common.PercentBar;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.tabblockgame.globaldata.GlobalFont;

public class WaitingWindow extends BaseObject implements TimerListener, DrawUnitButtonListener
{
    private PageHandlerListener mPageHandlerListener;

    private final int ID_BACKGROUND = 1;
    private final int ID_CLOSE_BUTTON = 4;
    private final int ID_CLOSE_BUTTON_TIMER = 5;
    private final int WAIT_BAR = 6;
    private final int ID_TIMER = 7;
    private final int ID_BACK_BOARD = 8;

    /**
     * Timeout in milliseconds; it is also the bar's total, so the bar value is the milliseconds
     * left.
     */
    private final long lTime = 15000; //15초뒤 타임아웃

    public WaitingWindow(float iX, float iY, float iW, float iH)
    {
        super(iX, iY, iW, iH);

        XYWH xywh = this.GetScreenXYWH();

        // 반투명 검은 배경
        int iAlpahValue = 0x99;
        Background background = new Background(0, 0, xywh.W, xywh.H, 0x000000, iAlpahValue, false);
        this.AddChild(background);
        background.SetUserData(ID_BACKGROUND);

        // 여기서 부터 대기 화면 생성 구간

        int board_w = 978;
        int board_h = 582;
        // The float difference is cast to int before halving. For example, iW 1080 gives (1080 -
        // 978) / 2 = 51.
        int board_x = (int) (iW - board_w) / 2;
        int board_y = 628;

        DrawBoard bottom = new DrawBoard(board_x, board_y, board_w, board_h, 0, 255);
        bottom.setImage(BaseImage.ImgBox3, 0);
        this.AddChild(bottom);
        bottom.SetUserData(ID_BACK_BOARD);

        if (BaseImage.ImgButton3[5].mTexture == -1)
            BaseImage.ImgButton3[5].Load();

        int button_w = (int) BaseImage.ImgButton3[5].mWidth;
        int button_h = (int) BaseImage.ImgButton3[5].mHeight;
        int button_x = board_x + board_w - 80;
        int button_y = board_y - 14;

        DrawUnit close_button = new DrawUnit(button_x, button_y, button_w, button_h);
        this.AddChild(close_button);
        close_button.SetUserData(ID_CLOSE_BUTTON);
        // Starts at half alpha (0x7f) with no button listener attached, so taps do nothing until
        // the 2 s timer fires.
        this.updateCloseButton(false);

        // 2초 뒤에 버튼을 활성화 시킨다.
        this.AddTimer(2000, ID_CLOSE_BUTTON_TIMER, this);

        // 15초 뒤 타임아웃
        this.AddTimer(lTime, ID_TIMER, this);

        // The bar is placed from the ID_BACK_BOARD child added above; without that board, no bar
        // is made.
        this.makeProgressbar();
    }

    public void Release()
    {
        this.mPageHandlerListener = null;

        super.Release();
    }

    public void SetPageHandlerListener(PageHandlerListener PageHandlerListener)
    {
        this.mPageHandlerListener = PageHandlerListener;
        return;
    }

    public void Draw(Gl2dDraw gl)
    {
        // Text is drawn after the children so it appears on top, centered on this object's screen
        // rectangle.
        super.Draw(gl);
        XYWH xywh = this.GetScreenXYWH();

        if (xywh != null)
        {
            gl.SetTTF(GlobalFont.GetFont(3));
            gl.SetColor(0xffffff);
            gl.SetFontSize(60);
            String str = "Waiting";
            // Each phase lasts 5 frames over a 40-frame cycle, and the dot count goes
            // 0,1,2,3,4,3,2,1. For example, frame 22 gives phase 4 and "Waiting....".
            int i = ((this.GetFrame()/5)%8);
            switch (i)
            {
                case 1:
                case 7:
                    str += ".";
                    break;
                case 2:
                case 6:
                    str += "..";
                    break;
                case 3:
                case 5:
                    str += "...";
                    break;
                case 4:
                    str += "....";
                    break;
                default:
                    break;
            }
            gl.DrawString(str, xywh.X + xywh.HalfW, xywh.Y + xywh.HalfH, 48);
        }
    }

    /**
     * Each step sets the bar to the time left on the timeout timer. For example, 5000 ms left
     * shows 5000 of 15000. The null checks skip this once the timer or bar is gone, as the bar is
     * after the timeout.
     */
    public synchronized int Step()
	{
        // 응답 대기 남은 시간 표시
        if (this.GetTimer(ID_TIMER) != null && this.GetChild(WAIT_BAR) != null)
        {
            // 완료 시간에서 현재 시간만큼 뺀다.
            long lTemp = (this.GetTimer(ID_TIMER).GetEndTime() - System.currentTimeMillis());
            ((PercentBar) this.GetChild(WAIT_BAR)).setValue((int)lTemp);
        }
        return super.Step();
    }

    public void makeProgressbar()
    {
        if (this.GetChild(ID_BACK_BOARD) != null)
        {
            int board_top_x = (int) this.GetChild(ID_BACK_BOARD).GetXYWH().X;
            int board_top_y = (int) this.GetChild(ID_BACK_BOARD).GetXYWH().Y;
            int board_top_w = (int) this.GetChild(ID_BACK_BOARD).GetXYWH().W;
            int board_top_h = (int) this.GetChild(ID_BACK_BOARD).GetXYWH().H;

            // The bar is inset 80 px on each side (818 px wide for a 978 px board), 100 px above
            // the board's bottom edge, and 5 px tall.
            PercentBar bar = new PercentBar(board_top_x + 80, board_top_y + board_top_h - 100, board_top_w - 160, 5);
            this.AddChild(bar);
            bar.SetUserData(WAIT_BAR);
            bar.SetDrawDepth(1);
            bar.setTotal((int) lTime);
            bar.setPercent(100);
            bar.setBackColor(0x8f6d40);
            bar.setBarColor(0xcc0324);
        }
    }

	@Override
	public int BackPress()
	{
		// A base result of -1 calls clickCloseButton directly; that method does not check whether
		// the button is active, so this works before the 2 s activation.
		int touchret = super.BackPress();
		if(touchret == -1)
		{
			clickCloseButton();
			touchret = 0;
		}
		return touchret;
	}

    public void clickCloseButton()
    {
        // Needs both the close button child and a listener; otherwise nothing is sent.
        if (this.GetChild(ID_CLOSE_BUTTON) != null && this.mPageHandlerListener != null)
        {
            this.mPageHandlerListener.OnPageEvent(this, 140);
        }
    }

    public void updateCloseButton(boolean bActive)
    {
        DrawUnit close_button = (DrawUnit) this.GetChild(ID_CLOSE_BUTTON);

        if ( close_button != null )
        {
            // Removes the previous image so the next add does not stack a second one. false only
            // dims the button and attaches nothing.
            close_button.DeleteChild();

            int alpha_value = 0xff;
            if (!bActive)
                alpha_value = 0x7f;

            close_button.add(BaseImage.ImgButton3[5], 0, alpha_value);

            if (bActive)
            {
                close_button.SetDrawUnitButtonListener(this);
                close_button.setTouchDownEvent(6, 1.2f);
                close_button.setTouchChecker();

                close_button.setTouchArea(-20, -20, 40, 40);
            }
        }
    }

    public void onTimer(Timer childTimer, int id)
    {
        if (id == ID_CLOSE_BUTTON_TIMER)
        {
            this.updateCloseButton(true); // 2 초
        }
        else if (id == ID_TIMER)
        {
            // Releasing the bar stops Step from updating it after the timeout.
            if(this.GetChild(WAIT_BAR) != null)
            {
                this.GetChild(WAIT_BAR).Release();
            }

            if (this.mPageHandlerListener != null) // 15 초
            {
                this.mPageHandlerListener.OnPageEvent(this, 150);
            }

            this.updateCloseButton(false); // 15 초 disable
        }
    }

	public void onButton(DrawUnit unit)
	{
        if(unit != null)
		{
			int button_id = unit.GetUserData();
			switch (button_id)
			{
			// Only the close button's id is handled.
			case ID_CLOSE_BUTTON:
                this.clickCloseButton();
				break;
			}
		}
	}
}
