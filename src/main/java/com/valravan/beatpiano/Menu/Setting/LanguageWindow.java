/*
 * Builds a language picker window: a background board, a close button, a confirm button, a
 * two-column grid of eight language buttons, and a title that shows the pending choice. Touches
 * arrive through onButton. Language taps go to changeLangage and makeTitleText, so the choice is
 * held only in iLanguage and bChanged until the confirm button writes it to GlobalData and saves
 * it. Each language button has a background board whose draw handle is kept in iLanguageID, so
 * setSelectButton and setUnselectButton can swap it for the highlighted or the plain image.
 * Closing and confirming are reported through LanguageWindowListener, and without a listener the
 * window releases itself on close.
 */
package com.valravan.beatpiano.Menu.Setting;

import com.valravan.beatpiano.Data.DataStoreHandler;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.GameDefine;
import com.valravan.beatpiano.Menu.CircleButtonEvent;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseString;
import com.solmerex.base.XYWH;
import com.alrevio.common.EventObject;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.tabblockgame.globaldata.GlobalFont;

public class LanguageWindow extends EventObject implements DrawUnitButtonListener {
    private final int ID_BACKGROUND = 1;
    private final int ID_BOARD = 2;
    private final int ID_CLOSE_BUTTON = 3;
    private final int ID_CHANGE_BUTTON = 4;
    /**
     * Language button tags run 5 to 12 in the same order as language numbers 0 to 7.
     * getButtonUserID and changeLangage map between the two with separate switches, so both must
     * be edited together.
     */
    private final int ID_ENGLISH_BUTTON = 5;
    private final int ID_KOREAN_BUTTON = 6;
    private final int ID_JAPANESE_BUTTON = 7;
    private final int ID_CHINESE_TW_BUTTON = 8;
    private final int ID_CHINESE_CN_BUTTON = 9;
    private final int ID_SPANISH_BUTTON = 10;
    private final int ID_PORTUGUESE_BUTTON = 11;
    private final int ID_INDONESIAN_BUTTON = 12;
    private final int ID_BACK_BOARD = 13;
    private final int ID_TITLE_TEXT = 14;

    /**
     * Set only when a tap moves the pending language to a different one; the confirm button writes
     * and saves the language only while this is set.
     */
    private boolean bChanged;
    /**
     * Pending language number, 0 to 7. It starts at the stored setting and is updated by each
     * language tap that selects a different language.
     */
    private int iLanguage;

    /**
     * Holds the handle that DrawUnit.add returned for each language button's background board,
     * indexed by language number, so that board can later be deleted and replaced.
     */
    private int[] iLanguageID;

    private LanguageWindowListener mLanguageWindowListener;

    /**
     * The stored language is read first because the end of the constructor highlights its button
     * and draws its title, and both of those read iLanguage.
     */
    public LanguageWindow (float ix, float iy, float iw, float ih) {
        super (ix, iy, iw, ih);
        bChanged = false;
        iLanguage = GlobalData.getInstance().getLanguage();

        iLanguageID = new int[8];
        for(int i = 0 ; i < 8 ; i ++) {
            iLanguageID[i] = 0;
        }

        int x, y, w, h;

        // 배경창
        x = (1080 - 978)/2;
        y = 246;
        w = 978;
        h = 1450;

        DrawBoard bottom = new DrawBoard(x,y,w,h,0, 255);
        bottom.setImage(BaseImage.ImgBox3, 0);
        AddChild(bottom);
        bottom.SetUserData(ID_BACK_BOARD);

        // 닫기버튼
        if(BaseImage.ImgButton3[5].mTexture == -1) {
            BaseImage.ImgButton3[5].Load();
        }

        w = (int)BaseImage.ImgButton3[5].mWidth;
        h = (int)BaseImage.ImgButton3[5].mHeight;
        // Places the close button at x 949, which is 80 left of the board's right edge 1029, and
        // at y 232, which is 14 above the board's top edge 246.
        x = 1029 - 80;
        y = 246 - 14;
        DrawUnit close_button = new DrawUnit(x, y, w, h);
        close_button.add(BaseImage.ImgButton3[5], 0, 255);
        AddChild(close_button);
        close_button.SetUserData(ID_CLOSE_BUTTON);
        close_button.SetDrawUnitButtonListener(this);
        close_button.setTouchDownEvent(6, 1.2f);
        close_button.setTouchChecker();
        close_button.setTouchArea(-20, -20, 40 + 0, 40 + 0);

        w = 166;

        // 변경버튼
        x = 51 + 406;
        y = 246 + 1223;

        int iIconIndex = 17;
        if(BaseImage.ImgIcon3[iIconIndex].mTexture== -1) {
            BaseImage.ImgIcon3[iIconIndex].Load();
        }

        int iWidth = (int)BaseImage.ImgIcon3[iIconIndex].mWidth;
        int iHeight = (int)BaseImage.ImgIcon3[iIconIndex].mHeight;

        DrawUnit change_button = new DrawUnit(x, y, w, w);
        change_button.add(new CircleButtonEvent(change_button));
        // The icon is drawn at w/2, w/2, the centre of the square unit, on top of the circle touch
        // effect added just before.
        change_button.add(BaseImage.ImgIcon3[iIconIndex], w/2, w/2, iWidth, iHeight, 48, 255);
        AddChild(change_button);
        change_button.SetUserData(ID_CHANGE_BUTTON);
        change_button.SetDrawUnitButtonListener(this);
        change_button.setTouchDownEvent(6, 1.2f);
        change_button.setTouchChecker();


        {
            // side start
            // english
            w = 374;				// 버튼 가로 넓이
            h = 116;				// 버튼 세로 넓이

            // The gap between the two columns is 70. Left buttons start at 131 and right buttons
            // at 131 + 374 + 70 = 575, ending at 949, which leaves 80 on each side inside the
            // board.
            int side_start = 978 - 908;		// 간격 띄우기

            int start_x = x = 51 + 80;
            // Rows start at y 655 and step by 198, giving 655, 853, 1051 and 1249. The last row
            // ends at 1365, above the confirm button.
            y = 246 + 409;

            int font_size = 40;
            int font_color = 16777215;
            DrawUnit button = new DrawUnit(x+0, y+0, w, h);

            DrawBoard board = new DrawBoard(0, 0, w, h, 0, 255);
            board.setImage(BaseImage.ImgBox3, 9);
            // Keeps the handle of the plain background board so the selection methods can delete
            // and replace it later.
            iLanguageID[0] = button.add(board);

            // Labels come from text group 0,5 indexed by language number, which is the same lookup
            // makeTitleText uses for the title.
            String str_lan = BaseString.loadText(0,5, 0);
            button.add(str_lan
                    , w/2, h/2, 48
                    , font_color, font_size
                    , GlobalFont.GetFont(3));
            AddChild(button);
            button.SetUserData(ID_ENGLISH_BUTTON);
            button.SetDrawUnitButtonListener(this);
            button.setTouchDownEvent(6, 1.2f);
            button.setTouchChecker();


            // korean
            x = start_x+w+side_start;
            DrawUnit button1 = new DrawUnit(x+0, y+0, w, h);
            DrawBoard board1 = new DrawBoard(0, 0, w, h, 0, 255);
            board1.setImage(BaseImage.ImgBox3, 9);
            iLanguageID[1] = button1.add(board1);
            str_lan = BaseString.loadText(0,5, 1);
            button1.add(str_lan
                    , w/2, h/2, 48
                    , font_color, font_size
                    , GlobalFont.GetFont(3));
            AddChild(button1);
            button1.SetUserData(ID_KOREAN_BUTTON);
            button1.SetDrawUnitButtonListener(this);
            button1.setTouchDownEvent(6, 1.2f);
            button1.setTouchChecker();


            // japanese
            start_x = x = 51 + 80;
            y = y + 198;
            DrawUnit button2 = new DrawUnit(x+0, y+0, w, h);
            DrawBoard board2 = new DrawBoard(0, 0, w, h, 0, 255);
            board2.setImage(BaseImage.ImgBox3, 9);
            iLanguageID[2] = button2.add(board2);
            str_lan = BaseString.loadText(0,5, 2);
            button2.add(str_lan
                    , w/2, h/2, 48
                    , font_color, font_size
                    , GlobalFont.GetFont(3));
            AddChild(button2);
            button2.SetUserData(ID_JAPANESE_BUTTON);
            button2.SetDrawUnitButtonListener(this);
            button2.setTouchDownEvent(6, 1.2f);
            button2.setTouchChecker();


            // chinese tw
            x = start_x+w+side_start;
            DrawUnit button3 = new DrawUnit(x+0, y+0, w, h);
            DrawBoard board3 = new DrawBoard(0, 0, w, h, 0, 255);
            board3.setImage(BaseImage.ImgBox3, 9);
            iLanguageID[3] = button3.add(board3);
            str_lan = BaseString.loadText(0,5, 3);
            button3.add(str_lan
                    , w/2, h/2, 48
                    , font_color, font_size
                    , GlobalFont.GetFont(3));
            AddChild(button3);
            button3.SetUserData(ID_CHINESE_TW_BUTTON);
            button3.SetDrawUnitButtonListener(this);
            button3.setTouchDownEvent(6, 1.2f);
            button3.setTouchChecker();


            // chinese cn
            start_x = x = 51 + 80;
            y = y + 198;
            DrawUnit button4 = new DrawUnit(x+0, y+0, w, h);
            DrawBoard board4 = new DrawBoard(0, 0, w, h, 0, 255);
            board4.setImage(BaseImage.ImgBox3, 9);
            iLanguageID[4] = button4.add(board4);
            str_lan = BaseString.loadText(0,5, 4);
            button4.add(str_lan
                    , w/2, h/2, 48
                    , font_color, font_size
                    , GlobalFont.GetFont(3));
            AddChild(button4);
            button4.SetUserData(ID_CHINESE_CN_BUTTON);
            button4.SetDrawUnitButtonListener(this);
            button4.setTouchDownEvent(6, 1.2f);
            button4.setTouchChecker();


            // spanish
            x = start_x+w+side_start;
            DrawUnit button5 = new DrawUnit(x+0, y+0, w, h);
            DrawBoard board5 = new DrawBoard(0, 0, w, h, 0, 255);
            board5.setImage(BaseImage.ImgBox3, 9);
            iLanguageID[5] = button5.add(board5);
            str_lan = BaseString.loadText(0,5, 5);
            button5.add(str_lan
                    , w/2, h/2, 48
                    , font_color, font_size
                    , GlobalFont.GetFont(3));
            AddChild(button5);
            button5.SetUserData(ID_SPANISH_BUTTON);
            button5.SetDrawUnitButtonListener(this);
            button5.setTouchDownEvent(6, 1.2f);
            button5.setTouchChecker();


            // portuguese
            start_x = x = 51 + 80;
            y = y + 198;
            DrawUnit button6 = new DrawUnit(x+0, y+0, w, h);
            DrawBoard board6 = new DrawBoard(0, 0, w, h, 0, 255);
            board6.setImage(BaseImage.ImgBox3, 9);
            iLanguageID[6] = button6.add(board6);
            str_lan = BaseString.loadText(0,5, 6);
            button6.add(str_lan
                    , w/2, h/2, 48
                    , font_color, font_size
                    , GlobalFont.GetFont(3));
            AddChild(button6);
            button6.SetUserData(ID_PORTUGUESE_BUTTON);
            button6.SetDrawUnitButtonListener(this);
            button6.setTouchDownEvent(6, 1.2f);
            button6.setTouchChecker();


            // indonesian
            x = start_x+w+side_start;
            DrawUnit button7 = new DrawUnit(x+0, y+0, w, h);
            DrawBoard board7 = new DrawBoard(0, 0, w, h, 0, 255);
            board7.setImage(BaseImage.ImgBox3, 9);
            iLanguageID[7] = button7.add(board7);
            str_lan = BaseString.loadText(0,5, 7);
            button7.add(str_lan
                    , w/2, h/2, 48
                    , font_color, font_size
                    , GlobalFont.GetFont(3));
            AddChild(button7);
            button7.SetUserData(ID_INDONESIAN_BUTTON);
            button7.SetDrawUnitButtonListener(this);
            button7.setTouchDownEvent(6, 1.2f);
            button7.setTouchChecker();
        }	// !side end

        // These two calls must come after all the buttons and the back board are added, because
        // both look children up by their user data.
        setSelectButton(iLanguage);
        makeTitleText();
    }

    @Override
    public void Release() {
        // Drops the listener before the base release so the released window keeps no link to its
        // owner.
        mLanguageWindowListener = null;
        super.Release();
    }



    /**
     * When a listener is attached, the listener decides how to dispose of the window; the window
     * releases itself only when no listener is set.
     */
    public void closeWindow() {
        if(mLanguageWindowListener != null) {
            mLanguageWindowListener.OnLanguageWindowClose(this);
        } else {
            Release();
        }
    }

    public void SetLanguageWindowListener (LanguageWindowListener listener) {
        mLanguageWindowListener = listener;
    }

    @Override
    public int BackPress () {
        // When the base returns -1, the window closes and returns 0 instead; any other result is
        // passed through unchanged.
        int touchret = super.BackPress();
        if(touchret == -1) {
            closeWindow();

            touchret = 0;
        }

        return touchret;
    }

    @Override
    public void onButton (DrawUnit unit) {
        switch (unit.GetUserData()) {
            case ID_CLOSE_BUTTON: {
                closeWindow();
            } break;

            // Writes the language to GlobalData and saves only when the pending choice changed.
            // The listener is told on every tap, even when nothing changed.
            case ID_CHANGE_BUTTON: {
                if(bChanged) {
                    bChanged = false;
                    GlobalData.getInstance().setLanguage(iLanguage);
                    DataStoreHandler.getInstance().save(null);
                }

                if(mLanguageWindowListener != null) {
                    mLanguageWindowListener.OnUpdateLanguageChange(this);
                }
            } break;

            // These taps only update the pending choice and the title. Nothing is stored until the
            // confirm button is pressed.
            case ID_ENGLISH_BUTTON:
            case ID_KOREAN_BUTTON:
            case ID_JAPANESE_BUTTON:
            case ID_CHINESE_TW_BUTTON:
            case ID_CHINESE_CN_BUTTON:
            case ID_SPANISH_BUTTON:
            case ID_PORTUGUESE_BUTTON:
            case ID_INDONESIAN_BUTTON: {
                changeLangage(unit.GetUserData());
                makeTitleText();
            } break;
        }
    }

    /**
     * Maps a button tag to its language number, with unknown tags falling to 0, then moves the
     * highlight. Example: with Korean (1) pending, a Spanish tap (tag 10) gives 5, so Spanish is
     * highlighted, Korean gets its plain board back, and bChanged is set. Tapping the language
     * that is already pending changes nothing.
     */
    private void changeLangage(int user_data) {
        int now_language = 0;
        int prev_language = iLanguage;
        switch (user_data) {
            case ID_ENGLISH_BUTTON: {
                now_language = 0;
            } break;

            case ID_KOREAN_BUTTON: {
                now_language = 1;
            } break;

            case ID_JAPANESE_BUTTON: {
                now_language = 2;
            } break;

            case ID_CHINESE_TW_BUTTON: {
                now_language = 3;
            } break;

            case ID_CHINESE_CN_BUTTON: {
                now_language = 4;
            } break;

            case ID_SPANISH_BUTTON: {
                now_language = 5;
            } break;

            case ID_PORTUGUESE_BUTTON: {
                now_language = 6;
            } break;

            case ID_INDONESIAN_BUTTON: {
                now_language = 7;
            } break;
        }

        if(prev_language != now_language) {
            // Both calls take language numbers, so iLanguage is replaced only after the old button
            // has been cleared.
            setSelectButton(now_language);
            setUnselectButton(prev_language);

            iLanguage = now_language;
            bChanged = true;
        }
    }

    /**
     * Returns language numbers 1 to 7 unchanged and 0 for anything else, so the result is always a
     * valid index into iLanguageID.
     */
    public int getButtonIndex(int language_id) {
        int index = 0;

        switch (language_id) {
            case 1: {
                index = 1;
            } break;

            case 2: {
                index = 2;
            } break;

            case 3: {
                index = 3;
            } break;

            case 4: {
                index = 4;
            } break;

            case 5: {
                index = 5;
            } break;

            case 6: {
                index = 6;
            } break;

            case 7: {
                index = 7;
            } break;
        }

        return index;
    }

    /**
     * Converts language 0 to 7 into its button tag, 5 to 12. Any other value gives 0, which no
     * child in this window is given.
     */
    public int getButtonUserID(int language_id) {
        int title_id = 0;

        switch (language_id) {
            case 0: {
                title_id = ID_ENGLISH_BUTTON;
            } break;
            case 1: {
                title_id = ID_KOREAN_BUTTON;
            } break;

            case 2: {
                title_id = ID_JAPANESE_BUTTON;
            } break;

            case 3: {
                title_id = ID_CHINESE_TW_BUTTON;
            } break;

            case 4: {
                title_id = ID_CHINESE_CN_BUTTON;
            } break;

            case 5: {
                title_id = ID_SPANISH_BUTTON;
            } break;

            case 6: {
                title_id = ID_PORTUGUESE_BUTTON;
            } break;

            case 7: {
                title_id = ID_INDONESIAN_BUTTON;
            } break;
        }

        return title_id;
    }

    /**
     * Swaps the language button's background for the highlighted board image 18, sized through
     * GameDefine, and stores the new handle so it can be removed again. Does nothing if no child
     * carries the tag.
     */
    public void setSelectButton(int language_id) {
        int user_id = getButtonUserID(language_id);
        DrawUnit unit = (DrawUnit)GetChild(user_id);
        if(unit != null) {
            int index = getButtonIndex(language_id);

            unit.delete(iLanguageID[index]);

            int x, y, w, h;

            x = GameDefine.getRectButtonX(0);
            y = GameDefine.getRectButtonY(0);
            w = GameDefine.getRectButtonW(374);
            h = GameDefine.getRectButtonH(116);

            DrawBoard board = new DrawBoard(x, y, w, h, 0, 255);
            board.setImage(BaseImage.ImgBox3, 18);
            iLanguageID[index] = unit.add(board);
        }
    }

    /**
     * Restores the plain board image 9 at the same 374 by 116 size the constructor used, and
     * replaces the stored handle.
     */
    public void setUnselectButton(int language_id) {
        int user_id = getButtonUserID(language_id);
        DrawUnit unit = (DrawUnit)GetChild(user_id);
        if(unit != null) {
            int index = getButtonIndex(language_id);

            unit.delete(iLanguageID[index]);

            int x, y, w, h;

            x = 0;
            y = 0;
            w = 374;
            h = 116;

            DrawBoard board = new DrawBoard(x, y, w, h, 0, 255);
            board.setImage(BaseImage.ImgBox3, 9);
            iLanguageID[index] = unit.add(board);
        }
    }

    /**
     * Rebuilds the title from iLanguage. The old title child is released first, so repeated calls
     * leave a single title.
     */
    public void makeTitleText() {
        int x, y, w, h;

        DrawBoard board = (DrawBoard) GetChild(ID_BACK_BOARD);

        if(board != null) {
            XYWH xywh = board.GetXYWH();
            if(GetChild(ID_TITLE_TEXT) != null) {
                GetChild(ID_TITLE_TEXT).Release();
            }

            // The title is as wide as the board, starts at x 51, and sits 150 below the board's
            // top: 246 + 150 = 396.
            w = (int)xywh.W;
            h = 150;
            x = (int)xywh.X;
            y = (int)xywh.Y + (h);

            int font_color = 16777215;
            int font_size = 100;

            int language_index = 0;
            // Languages 0 to 7 map to themselves and any other value maps to 0, which keeps the
            // text index within the eight labels.
            switch (iLanguage) {
                case 0: {
                    language_index = 0;
                } break;

                case 1: {
                    language_index = 1;
                } break;

                case 2: {
                    language_index = 2;
                } break;

                case 3: {
                    language_index = 3;
                } break;

                case 4: {
                    language_index = 4;
                } break;

                case 5: {
                    language_index = 5;
                } break;

                case 6: {
                    language_index = 6;
                } break;

                case 7: {
                    language_index = 7;
                } break;
            }

            String str_lan = BaseString.loadText(0,5, language_index);
            DrawUnit unit = new DrawUnit(x, y, w, h);
            // The text is placed at the horizontal centre w/2 and at the top of the unit.
            unit.add(str_lan
                    , w/2, 0, 17
                    , font_color, font_size, GlobalFont.GetFont(3));
            AddChild(unit);
            unit.SetUserData(ID_TITLE_TEXT);
        }
    }
}
