/*
 * Shows the end-of-match result screen for a two-player match. It drops in a win or lose title,
 * then builds two name-and-score boards, a caption and three round buttons, and forwards button
 * presses to the page handler. Step drives a small state machine: STATE_RESULT builds the title on
 * frame 8 and moves to STATE_BUTTON, the next Step builds everything else, and STATE_END only runs
 * the base step. The result type decides which player's name, score and character go on the winner
 * board and which on the loser board. Player pictures given by URI load through Gl2dImage and
 * replace the character images in onUriImageLoaded; Release and ClearGl2dImage free them.
 */
package com.valravan.beatpiano.Menu;

import com.valravan.beatpiano.Data.DataStoreHandler;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.GameDefine;
import com.valravan.beatpiano.Main.MainGame;
import com.valravan.beatpiano.PageHandlerListener;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseString;
import com.solmerex.base.BaseObject;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dImage;
import com.solmerex.gl2d.Gl2dImageListener;
import com.alrevio.common.ColorData;
import com.alrevio.common.Log;
import com.alrevio.common.StaticTools;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.tabblockgame.globaldata.GlobalFont;
import com.alrevio.tabblockgame.globaldata.GlobalImage;

public class ResultPvPEvent extends BaseObject implements Gl2dImageListener, DrawUnitButtonListener
{
	/**
	 * Phases Step passes through in order; none of them ever moves back.
	 */
	private final int STATE_RESULT = 1;
    private final int STATE_BUTTON = 2;
    private final int STATE_END = 3;
    
    /**
     * Tags set with SetUserData so GetChild and onButton can find children; ID_BOARD_INFO and
     * ID_BOARD_ICON are given to a child of both boards, which works because each board searches
     * only its own children.
     */
    private final int ID_RESULT_TEXT_1 = 1;
    private final int ID_RESULT_TEXT_2 = 2;
    private final int ID_RESULT_TEXT_3 = 3;
    private final int ID_RESULT_TEXT_4 = 4;
    
    private final int ID_MENU_BUTTON = 5;
    private final int ID_PLAY_BUTTON = 6;
    private final int ID_RANK_BUTTON = 7;
    
    private final int ID_WINNER_BOARD = 8;
    private final int ID_LOSER_BOARD = 9;
    private final int ID_BOARD_INFO = 10;
    private final int ID_BOARD_ICON = 11;
    private final int ID_TEXT = 12;
    
	private int iState;
    /**
     * The value 3 runs the win path with this player on the winner board, and 4 runs the lose
     * path; makeBoard and the icon methods treat any value other than 3 as a loss, but Step builds
     * nothing for values other than 3 or 4.
     */
    private int iResultType;
    private PageHandlerListener mPageHandlerListener;
    /**
     * Handles returned by DrawUnit.add for the character image on each icon unit, kept so the
     * change methods can delete that entry before adding the loaded picture.
     */
    private int iMyIconID;
    private int iAdIconID;
    /**
     * Created only when GlobalData returns a URI, so they stay null otherwise; every method that
     * frees them checks for null first.
     */
    private Gl2dImage mMyIconImg;
    private Gl2dImage mAdIconImg;
    
    public ResultPvPEvent(float x, float y, float w, float h, int result_type) 
    {
    	super(x, y, w, h);
    	
    	iState = STATE_RESULT;
    	iResultType = result_type;
    	
    	// The save call runs once, when the screen is created, before anything is drawn.
    	DataStoreHandler.getInstance().save(null);
    }
    
    public void Release() 
    {
    	// Frees the URI images before the base release and nulls them, so a later ClearGl2dImage
    	// skips them.
    	if (mMyIconImg != null)
    	{
    		mMyIconImg.Release();
    		mMyIconImg = null;
    	}
    	if (mAdIconImg != null)
    	{
    		mAdIconImg.Release();
    		mAdIconImg = null;
    	}

    	super.Release();
	}

    @Override
	public void onPause() 
    {
	}
    
    /**
     * Must be set before a button or the back key is used; while it is null, both do nothing
     * beyond returning from their handlers.
     */
    public void SetPageHandlerListener(PageHandlerListener listener)
    {
    	mPageHandlerListener = listener;
    }
    
	@Override
	public int Step() 
	{
        // While in STATE_RESULT the step methods are called every frame but act only on frame 8.
        if (iState == STATE_RESULT) 
        {
            if (iResultType == 3) 
            {
                stepWin();
            } 
            else if (iResultType == 4) 
            {
                stepLose();
            }
        }
        else if(iState == STATE_BUTTON)
        {
        	// Runs on the Step after the title was built; setting STATE_END right after keeps the
        	// boards and buttons from being built a second time.
        	makeBoard();
            makeButtons();
            iState = STATE_END;
        }
        
		return super.Step();
	}
	
	private void stepWin() 
    {
		XYWH xywh = GetScreenXYWH();
		
		int text_y1 = 300;
        int text_y2 = -300;
        int frame = 8;
        
        // Exact match on frame 8, so the title is made once; the state change below stops further
        // checks.
        if (GetFrame() == frame)
        {
        	int img_index = 15;
        	// An mTexture of -1 marks an unloaded image; it is loaded here so the width and height
        	// read next are valid.
        	if (BaseImage.ImgText3[img_index].mTexture == -1)
        	{
        		BaseImage.ImgText3[img_index].Load();
        	}
        	int text_w = (int)BaseImage.ImgText3[img_index].mWidth;
        	int text_h = (int)BaseImage.ImgText3[img_index].mHeight;
            // Centres the title horizontally, e.g. screen width 1080 and text width 600 give x
            // 240.
            int text_x = (int)(xywh.W - text_w) / 2;
            DrawUnit title = new DrawUnit(text_x, text_y1, text_w, text_h);
            title.add(BaseImage.ImgText3[img_index], 0, 255);
            AddChild(title);
            title.SetUserData(ID_RESULT_TEXT_1);
            title.startEvent(2, text_y2, text_y1);
            iState = STATE_BUTTON;
        }
    }

    private void stepLose() 
    {
    	XYWH xywh = GetScreenXYWH();
    	int text_y1 = 300;
        int text_y2 = -300;
        int frame = 8;
        
        if (GetFrame() == frame)
        {
        	// Same as stepWin except for the title image index.
        	int img_index = 16;
        	if (BaseImage.ImgText3[img_index].mTexture == -1)
        	{
        		BaseImage.ImgText3[img_index].Load();
        	}
        	int text_w = (int)BaseImage.ImgText3[img_index].mWidth;
        	int text_h = (int)BaseImage.ImgText3[img_index].mHeight;
            int text_x = (int)(xywh.W - text_w) / 2;
            DrawUnit title = new DrawUnit(text_x, text_y1, text_w, text_h);
            title.add(BaseImage.ImgText3[img_index], 0, 255);
            AddChild(title);
            title.SetUserData(ID_RESULT_TEXT_1);
            title.startEvent(2, text_y2, text_y1);
            iState = STATE_BUTTON;
        }
    }
    
	public void makeButtons()
	{
    	XYWH xywh = GetScreenXYWH();

        int button_real_w = 203;
        int button_w = GameDefine.getCircleButtonWidth(button_real_w);
        int button_h = button_w;
        // With screen width 1080 the gap is (1080 - 769) / 2 = 155.
        int button_gap = (int)((xywh.W - 769) / 2.0f);
        // The button row sits 515 pixels above the bottom edge, and makeText places its caption
        // 100 pixels above that.
        int button_y = (int)(xywh.H - 365.0f - 150.0f);
        // Centres the scaled button inside a 203-pixel slot that starts at x 80, e.g. a button
        // width of 183 gives x 90.
        int button_x = (button_real_w - button_w) / 2 + 80;
        
    	int icon_img_index = 12;
    	if (BaseImage.ImgIcon3[icon_img_index].mTexture == -1)
    	{
    		BaseImage.ImgIcon3[icon_img_index].Load();
    	}
    	int icon_w = (int)BaseImage.ImgIcon3[icon_img_index].mWidth;
    	int icon_h = (int)BaseImage.ImgIcon3[icon_img_index].mHeight;

        DrawUnit menu_button = new DrawUnit(button_x, button_y, button_w, button_w);
        menu_button.add(new CircleButtonEvent(menu_button));
        menu_button.add(BaseImage.ImgIcon3[icon_img_index], button_w / 2, button_h / 2, icon_w, icon_h, 48, 255);
        AddChild(menu_button);
        menu_button.SetUserData(ID_MENU_BUTTON);
        menu_button.SetDrawUnitButtonListener(this);
        menu_button.setTouchDownEvent(6, 1.2f);
        menu_button.setTouchChecker();
        
        // The step equals 203 + button_gap whatever the scaled width is, so the slots stay fixed;
        // three slots span 80 + 609 + 2 * gap = W - 80, leaving 80-pixel margins on both sides.
        button_x += (button_w + button_gap + (button_real_w - button_w));

        icon_img_index = 14;
    	if (BaseImage.ImgIcon3[icon_img_index].mTexture == -1)
    	{
    		BaseImage.ImgIcon3[icon_img_index].Load();
    	}
    	icon_w = (int)BaseImage.ImgIcon3[icon_img_index].mWidth;
    	icon_h = (int)BaseImage.ImgIcon3[icon_img_index].mHeight;

        DrawUnit play_button = new DrawUnit(button_x, button_y, button_w, button_w);
        play_button.add(new CircleButtonEvent(play_button));
        // The play icon is drawn 5 pixels right of the button centre, unlike the other two.
        play_button.add(BaseImage.ImgIcon3[icon_img_index], button_w / 2 + 5, button_h / 2, icon_w, icon_h, 48, 255);
        AddChild(play_button);
        play_button.SetUserData(ID_PLAY_BUTTON);
        play_button.SetDrawUnitButtonListener(this);
        play_button.setTouchDownEvent(6, 1.2f);
        play_button.setTouchChecker();
        
        button_x += (button_w + button_gap + (button_real_w - button_w));

        icon_img_index = 5;
    	if (BaseImage.ImgIcon3[icon_img_index].mTexture == -1)
    	{
    		BaseImage.ImgIcon3[icon_img_index].Load();
    	}
    	icon_w = (int)BaseImage.ImgIcon3[icon_img_index].mWidth;
    	icon_h = (int)BaseImage.ImgIcon3[icon_img_index].mHeight;

        DrawUnit share_button = new DrawUnit(button_x, button_y, button_w, button_w);
        share_button.add(new CircleButtonEvent(share_button));
        share_button.add(BaseImage.ImgIcon3[icon_img_index], button_w / 2, button_h / 2, icon_w, icon_h, 48, 255);
        AddChild(share_button);
        share_button.SetUserData(ID_RANK_BUTTON);
        share_button.SetDrawUnitButtonListener(this);
        share_button.setTouchDownEvent(6, 1.2f);
        share_button.setTouchChecker();
    }
    
    public void makeBoard()
    {
    	XYWH xywh = GetScreenXYWH();
        
    	int board_w = 820;
        int board_h = 284;
        // Both boards start at the same centred position, e.g. width 1080 gives x 130.
        int board_x = (int)((xywh.W - board_w) / 2.0f);
        int board_y = (int)((xywh.H - board_h) / 2.0f);
        
        GlobalData gd = GlobalData.getInstance();
        
        String winner_name;
        String loser_name;

        long winner_socre;
        long loser_socre;
        // A win puts this player's data on the winner board; any other result type puts the
        // opponent there.
        if (iResultType == 3)
        {
        	winner_name = gd.getMyPvPName();
            loser_name = gd.getAdPvPName();

            winner_socre = gd.getMyPvPScore();
            loser_socre = gd.getAdPvPScore();
        }
        else
        {
        	winner_name = gd.getAdPvPName();
            loser_name = gd.getMyPvPName();

            winner_socre = gd.getAdPvPScore();
            loser_socre = gd.getMyPvPScore();
        }

    	DrawBoard winner_board = new DrawBoard(board_x, board_y, board_w, board_h, 0, 255);
    	winner_board.setImage(BaseImage.ImgBox3, 9);
    	AddChild(winner_board);
    	winner_board.SetUserData(ID_WINNER_BOARD);
    	// The last y passed is HalfH - 284 - 30 for the winner and HalfH + 30 for the loser; with
    	// HalfH 960 that is 646 and 990, so the winner board's bottom edge (930) is 60 pixels
    	// above the loser board's top edge.
    	winner_board.SetDynamicMove(0, 30, 2, 0, 0, board_x, board_y, board_x, (int)((xywh.HalfH - board_h) - 30.0f));
    	
    	DrawUnit winner_info = new DrawUnit(0, 0, board_w, board_h);
    	if (BaseImage.ImgResult3[0].mTexture == -1)
    	{
    		BaseImage.ImgResult3[0].Load();
    	}
    	int arrow_w = (int)BaseImage.ImgResult3[0].mWidth;
    	int arrow_h = (int)BaseImage.ImgResult3[0].mHeight;
    	// The result image sits 24 pixels from the board's left edge and is centred vertically,
    	// e.g. a height of 200 gives y 42.
    	winner_info.add(BaseImage.ImgResult3[0], 24, (board_h - arrow_h) / 2, arrow_w, arrow_h, 0, 255);
    	int font_color = 0xffffff;
    	winner_info.add(winner_name, 560, 50, 17, font_color, 50, GlobalFont.GetFont(3));

    	winner_info.add(1, winner_socre - 3, BaseImage.ImgNumberPink, null, null, 0, 640, 140, 9, 100, 0, 10, 0, null);
    	ColorData cd = new ColorData();
    	cd.setColorMultiply(0xed2872);
    	winner_info.add(3, 3L, BaseImage.ImgNumberWhite2, BaseImage.ImgNumberWhite2[12], null, 0, 650, 185, 36, 100, 0, 10, 0, cd);
    	
    	winner_info.SetUserData(ID_BOARD_INFO);
    	winner_board.AddChild(winner_info);
    	
    	
    	DrawBoard loser_board = new DrawBoard(board_x, board_y, board_w, board_h, 0, 255);
    	loser_board.setImage(BaseImage.ImgBox3, 9);
    	AddChild(loser_board);
    	loser_board.SetUserData(ID_LOSER_BOARD);
    	loser_board.SetDynamicMove(0, 30, 2, 0, 0, board_x, board_y, board_x, (int)(xywh.HalfH + 30.0f));
    	
    	DrawUnit loser_info = new DrawUnit(0, 0, board_w, board_h);
    	if (BaseImage.ImgResult3[1].mTexture == -1)
    	{
    		BaseImage.ImgResult3[1].Load();
    	}
    	arrow_w = (int)BaseImage.ImgResult3[1].mWidth;
    	arrow_h = (int)BaseImage.ImgResult3[1].mHeight;
    	loser_info.add(BaseImage.ImgResult3[1], 24, (board_h - arrow_h) / 2, arrow_w, arrow_h, 0, 255);
    	loser_info.add(loser_name, 560, 50, 17, font_color, 50, GlobalFont.GetFont(3));
    	
    	loser_info.add(1, loser_socre - 1, BaseImage.ImgNumberYellow, null, null, 0, 640, 140, 9, 100, 0, 10, 0, null);
    	ColorData cd1 = new ColorData();
    	cd1.setColorMultiply(0xfacf38);
    	loser_info.add(3, 1L, BaseImage.ImgNumberWhite2, BaseImage.ImgNumberWhite2[12], null, 0, 650, 185, 36, 100, 0, 10, 0, cd1);
    	
    	loser_info.SetUserData(ID_BOARD_INFO);
    	loser_board.AddChild(loser_info);
    	
    	// Must follow the board creation, because both icon methods find their board by tag
    	// through GetChild.
    	setMyIcon();
    	setAdIcon();

    	makeText();
    }
    
    public void makeText()
    {
    	// Releases a caption left from an earlier call so that updateLanguage can rebuild it.
    	BaseObject obj = GetChild(ID_TEXT);
    	if (obj != null)
    	{
    		obj.Release();
    	}

        XYWH xywh = GetScreenXYWH();

        int unit_w = (int)xywh.W - 40;
        int unit_h = 80;
        int unit_x = (int)xywh.X + 20;
        // Works out to H - 615, which is 100 pixels above the button row.
        int unit_y = (int)(xywh.H - 365.0f - 150.0f - 100.0f);
        
        int font_color = 0xffffff;
        int font_size = 40;

        String str_text = BaseString.loadText(GlobalData.getInstance().getLanguage(), 4, 23);
        // Starts from size 40 and passes the 80-pixel-high box, so long translations get a size
        // chosen by getFontSize instead.
        font_size = StaticTools.getFontSize(MainGame.sGl2dDraw, str_text, unit_w, unit_h, font_size);
        
        DrawUnit text_unit = new DrawUnit(unit_x, unit_y, unit_w, unit_h);
        text_unit.add(str_text, 0, 0, unit_w, unit_h, 48, font_color, font_size, GlobalFont.GetFont(3), null);
        AddChild(text_unit);
        text_unit.SetUserData(ID_TEXT);
    }
    
    @Override
	public void onButton(DrawUnit unit) 
	{
		// Maps each button tag to a page event code; the menu button sends 101, the same code
		// BackPress sends.
		if (unit != null)
        {
        	if (unit.GetUserData() == ID_MENU_BUTTON)
        	{
        		if (mPageHandlerListener != null)
        		{
        			mPageHandlerListener.OnPageEvent(this, 101);
        		}
        	}
        	else if (unit.GetUserData() == ID_PLAY_BUTTON)
        	{
        		if (mPageHandlerListener != null)
        		{
        			mPageHandlerListener.OnPageEvent(this, 104);
        		}
        	}	
        	else if (unit.GetUserData() == ID_RANK_BUTTON)
        	{
        		if (mPageHandlerListener != null)
        		{
        			mPageHandlerListener.OnPageEvent(this, 113);
        		}
        	}
        }
	}
    
    public int BackPress() 
    {
		int touchret = super.BackPress();
		
		// A result of -1 from the base means no child took the back key; this screen then acts
		// like the menu button and returns 0.
		if (touchret == -1)
		{
			if (mPageHandlerListener != null)
			{
				mPageHandlerListener.OnPageEvent(this, 101);
			}
			touchret = 0;
		}
		
		return touchret;
	}
    
    public void setMyIcon()
    {
    	GlobalData gd = GlobalData.getInstance();

    	DrawBoard board;
    	// This player's icon goes on the winner board after a win and on the loser board
    	// otherwise; setAdIcon picks the other board, so each board gets one icon.
    	if (iResultType == 3)
    	{
    		board = (DrawBoard)GetChild(ID_WINNER_BOARD);
    	}
    	else
    	{
    		board = (DrawBoard)GetChild(ID_LOSER_BOARD);
    	}
    	
    	int frame_w = 200;
    	int frame_x = 145;
        int frame_y = 70 / 2;
        DrawUnit unit = new DrawUnit(0, 0, frame_w, frame_w);
    	// The character is drawn at 300 by 300 from (95, -15), which keeps the same centre (245,
    	// 135) as the 200-pixel frame at (145, 35) and extends 50 pixels past it on every side.
    	frame_w = 300;
        frame_x -= 50;
        frame_y -= 50;
        iMyIconID = unit.add(GlobalImage.Chara[gd.getMyPvPCharaIdx()], frame_x, frame_y, frame_w, frame_w, 0, 0, 0, 256, 256, 0xff, null);
    	
    	board.AddChild(unit);
        unit.SetUserData(ID_BOARD_ICON);
        board.SetDrawDepth(100.0f);

        Log.print("ResultPvPEvent", "setMyIcon()11");
        if (gd.getMyPvPIconUri() != null)			//ローカルアイコンがある場合
        {
        	Log.print("ResultPvPEvent", "setMyIcon()22");
        	mMyIconImg = new Gl2dImage(gd.getMyPvPIconUri());
        	// The listener is attached before Load so the loaded callback reaches
        	// onUriImageLoaded, which then calls changeMyIcon.
        	mMyIconImg.SetListener(this);
        	mMyIconImg.Load();
        }
    }
    
    public void changeMyIcon()
    {
    	Log.print("ResultPvPEvent", "changeMyIcon()11");
    	// Swaps the picture only when a bitmap is present; it uses the same board choice as
    	// setMyIcon so it finds the icon unit made there.
    	if (mMyIconImg.mResBitmap != null)
    	{
    		Log.print("ResultPvPEvent", "changeMyIcon()22");
    		DrawBoard board;
        	if (iResultType == 3)
        	{
        		board = (DrawBoard)GetChild(ID_WINNER_BOARD);
        	}
        	else
        	{
        		board = (DrawBoard)GetChild(ID_LOSER_BOARD);
        	}
        	if (board != null)
        	{
        		DrawUnit unit = (DrawUnit)board.GetChild(ID_BOARD_ICON);
        	   	if (unit != null)
                {
        			unit.delete(iMyIconID);
        			   
        			int frame_w = 200;
                    int frame_x = 145;
                    int frame_y = 70 / 2;
        			// The loaded picture is drawn at the plain 200-pixel frame, without the
        			// 50-pixel enlargement used for the character image.
        			iMyIconID = unit.add(mMyIconImg, frame_x, frame_y, frame_w, frame_w, 0, 0xff);
                }
        	}
    	}

    }

    public void setAdIcon()
    {
    	GlobalData gd = GlobalData.getInstance();

    	DrawBoard board;
    	if (iResultType == 3)
    	{
    		board = (DrawBoard)GetChild(ID_LOSER_BOARD);
    	}
    	else
    	{
    		board = (DrawBoard)GetChild(ID_WINNER_BOARD);
    	}
    	
    	int frame_w = 200;
    	int frame_x = 145;
        int frame_y = 70 / 2;
        DrawUnit unit = new DrawUnit(0, 0, frame_w, frame_w);
    	frame_w = 300;
        frame_x -= 50;
        frame_y -= 50;
        iAdIconID = unit.add(GlobalImage.Chara[gd.getAdPvPCharaIdx()], frame_x, frame_y, frame_w, frame_w, 0, 0, 0, 256, 256, 0xff, null);
    	
    	board.AddChild(unit);
        unit.SetUserData(ID_BOARD_ICON);
        board.SetDrawDepth(100.0f);

        Log.print("ResultPvPEvent", "setAdIcon()11");
        if (gd.getAdPvPIconUri() != null)			//ローカルアイコンがある場合
        {
        	Log.print("ResultPvPEvent", "setAdIcon()22");
        	mAdIconImg = new Gl2dImage(gd.getAdPvPIconUri());
        	mAdIconImg.SetListener(this);
        	mAdIconImg.Load();
        }
    }
    
    public void changeAdIcon()
    {
    	Log.print("ResultPvPEvent", "changeAdIcon()11");
    	// Mirrors changeMyIcon, using the board chosen by setAdIcon and the handle iAdIconID.
    	if (mAdIconImg.mResBitmap != null)
    	{
    		Log.print("ResultPvPEvent", "changeAdIcon()22");
    		DrawBoard board;
        	if (iResultType == 3)
        	{
        		board = (DrawBoard)GetChild(ID_LOSER_BOARD);
        	}
        	else
        	{
        		board = (DrawBoard)GetChild(ID_WINNER_BOARD);
        	}
        	if (board != null)
        	{
        		DrawUnit unit = (DrawUnit)board.GetChild(ID_BOARD_ICON);
        	   	if (unit != null)
                {
        		   unit.delete(iAdIconID);
        		   
        		   	int frame_w = 200;
                    int frame_x = 145;
                    int frame_y = 70 / 2;
        		   iAdIconID = unit.add(mAdIconImg, frame_x, frame_y, frame_w, frame_w, 0, 0xff);
                }
        	}
    	}
    }
    
    @Override
	public void ClearGl2dImage() 
	{
		// Clears both URI images, when present, before the base class clears its own images.
		if (mMyIconImg != null)
		{
			mMyIconImg.Clear();
		}
		if (mAdIconImg != null)
		{
			mAdIconImg.Clear();
		}

		super.ClearGl2dImage();
	}
    
    @Override
	public void onUriImageLoaded(Gl2dImage gl2dImage) 
	{
    	Log.print("ResultPvPEvent", "onUriImageLoaded()11");
    	// The choice is made by object identity, so an image that is neither of the two fields is
    	// ignored.
    	if (gl2dImage == mMyIconImg)
    	{
    		Log.print("ResultPvPEvent", "onUriImageLoaded()22");
    		changeMyIcon();
    	}
    	else if (gl2dImage == mAdIconImg)
    	{
    		Log.print("ResultPvPEvent", "onUriImageLoaded()33");
    		changeAdIcon();
    	}
	}	
    
    public void updateLanguage()
    {
        // Only the caption depends on the language, so the title, boards and buttons are left
        // unchanged.
        makeText();
    }
}
