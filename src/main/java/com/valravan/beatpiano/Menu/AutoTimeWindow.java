/*
 * Modal overlay that shows a caller-supplied message on a board, with a close button and a
 * SETTINGS button. The constructor builds every child once and tags each with an ID, so onButton
 * can tell which one was pressed. SETTINGS calls AutoTimeHandler.openDateSetting with the stored
 * activity and then closes the window. The close button, and a back press that the base handling
 * leaves at -1, both end in Release, which drops the activity and text references before the base
 * release.
 */
package com.valravan.beatpiano.Menu;

import android.app.Activity;

import com.valravan.beatpiano.Resource.BaseImage;
import com.solmerex.base.BaseObject;
import com.alrevio.common.ColorData;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.tabblockgame.globaldata.GlobalFont;

public class AutoTimeWindow extends BaseObject implements DrawUnitButtonListener {
    private final int                       ID_BACKGROUND               = 1;
    private final int                       ID_BOARD_TOP                = 2;
    private final int                       ID_BOARD_BOTTOM             = 3;
    private final int                       ID_CLOSE_BUTTON             = 4;
    private final int                       ID_AUTOTIME_BUTTON          = 5;
    private final int                       ID_TEXT                     = 6;
    private final int                       ID_BACK_BOARD               = 7;

    private Activity                        mActivity;
    private String                          strText;

    public AutoTimeWindow(float x, float y, float w, float h, Activity activity, String text)
    {
        super(x, y, w, h);

        mActivity               = activity;
        strText                 = text;

        // Background
        final int back_alpha = 0xE5;
        // Full-size dark layer at alpha 0xE5 under the board; passing false keeps it from
        // notifying a listener when touched.
        Background background = new Background(0.0f, 0.0f, w, h, 0, back_alpha, false);
        AddChild(background);
        background.SetUserData(ID_BACKGROUND);

        final int board_w = 978;
        final int board_h = 582;
        // Centers the 978-wide board horizontally, e.g. a width of 1080 gives board_x = 51; its
        // bottom edge lands at 628 + 582 = 1210.
        final int board_x = (int) (w - board_w) / 2;
        final int board_y = 628;
        DrawBoard bottom = new DrawBoard(board_x, board_y, board_w, board_h, 0, 0xFF);
        bottom.setImage(BaseImage.ImgBox3, 0);
        AddChild(bottom);
        bottom.SetUserData(ID_BACK_BOARD);

        // Exit button
        if(BaseImage.ImgButton3[5].mTexture == -1)
            BaseImage.ImgButton3[5].Load();

        // The check just above loads the image when its texture is still -1, before its size is
        // read here.
        int button_w = (int) BaseImage.ImgButton3[5].mWidth;
        int button_h = (int) BaseImage.ImgButton3[5].mHeight;
        // Puts the close icon 80 px in from the board's right edge and 14 px above its top, so it
        // overlaps the corner.
        int button_x = board_x + board_w - 80;
        int button_y = board_y - 14;
        DrawUnit close_button = new DrawUnit(button_x, button_y, button_w, button_h);
        final ColorData cd = new ColorData();
        cd.setColorMultiply(0xAAAAAA);
        close_button.add(BaseImage.ImgButton3[5], 0, 0xFF, cd);
        AddChild(close_button);
        close_button.SetUserData(ID_CLOSE_BUTTON);
        // Listener, touch-down effect and touch checker together make presses reach onButton.
        close_button.SetDrawUnitButtonListener(this);
        close_button.setTouchDownEvent(6, 1.2f);
        close_button.setTouchChecker();
        close_button.setTouchArea(-20, -20, 40, 40);

        final int font_color = 0xFFFFFF;
        final int font_size = 45;
        // The message area spans the board width and is 300 px tall, starting at y 778, which is
        // 150 px below the board top.
        DrawUnit unit = new DrawUnit(board_x, 778, board_w, 300.0f);
        unit.add(strText, 0, 0, board_w, 300, 0x11, font_color, font_size, GlobalFont.GetFont(2));
        AddChild(unit);
        unit.SetUserData(ID_TEXT);

        final float button_ratio = 1.5f;
        // 337x101 scaled by 1.5 and truncated gives 505x151.
        button_w = (int) (337.0f * button_ratio);
        button_h = (int) (101.0f * button_ratio);
        button_x = (int) (w - button_w) / 2;
        // 1210 is the board's bottom edge, so with button_h 151 the button starts at y 1019 and
        // ends 40 px above the board's lower edge.
        button_y = 1210 - button_h - 40;
        final ColorData cd1 = new ColorData();
        cd1.setColorMultiply(0x3E5268);
        DrawUnit button = new DrawUnit(button_x, button_y, button_w, button_h);
        DrawBoard button_board = new DrawBoard(0.0f, 0.0f, button_w, button_h, 0, 0xFF);
        button_board.setImage(BaseImage.ImgBox3, 9);
        button.add(button_board);
        button.add("SETTINGS", 0, 10, button_w, button_h, 48, 0xFFFFFF, 80, GlobalFont.GetFont(3));
        AddChild(button);
        button.SetUserData(ID_AUTOTIME_BUTTON);
        button.SetDrawUnitButtonListener(this);
        button.setTouchDownEvent(6, 1.2f);
        button.setTouchChecker();
    }

    public void Release()
    {
        // Clears references held by the window before the base release.
        mActivity = null;
        strText = null;

        super.Release();
    }

    public void onButton(DrawUnit unit) {
        if(unit != null)
        {
            switch (unit.GetUserData())
            {
                case ID_CLOSE_BUTTON:
                    Release();
                    break;
                case ID_AUTOTIME_BUTTON:
                    // The settings call comes before Release because Release sets mActivity to
                    // null.
                    AutoTimeHandler.openDateSetting(mActivity);
                    Release();
                    break;
            }
        }
    }

    @Override
    public int BackPress()
    {
        int touchret = super.BackPress();
        // A -1 from the base handling closes the window and turns the result into 0, so the back
        // press is reported as handled here.
        if(touchret == -1)
        {
            Release();
            touchret = 0;
        }

        return touchret;
    }
}
