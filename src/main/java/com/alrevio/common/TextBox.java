/*
 * Is a centred text dialog object that defers its layout to the first Draw after set(), because
 * measuring needs the Gl2dDraw and a parent. That pass sizes the box from the wrapped text,
 * centres it in the parent, and rebuilds its children. The children are an optional dark backdrop,
 * a frame (two rectangles or an image board) and a TextArea. mText is cleared afterwards, so later
 * frames only draw the children.
 */
package com.alrevio.common;

import android.graphics.Typeface;

import com.solmerex.base.BaseObject;
import com.solmerex.base.TextArea;
import com.solmerex.base.XYWHi;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;
import com.solmerex.wipi.WipiTools;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawRect;

public class TextBox extends BaseObject {

	private Gl2dImage[] mImageBoard;
	private Typeface mTf;

	private int iImageIndex = 0;
	private String mText;
	private int iFontSize;
	private int iTextColor;
	private int iDialogColor;
	private boolean bDarkBackground;
	private int iBackAlpha = 180;

	public TextBox() {
		// Starts at 200,300 with zero size until the first draw lays it out.
		super.Set(200, 300, 0, 0);
	}

	/**
	 * Stores the content and re-arms layout by clearing bCheckFirstDraw. A null text re-arms but
	 * builds nothing.
	 */
	public void set(String text, int fontsize, Gl2dImage[] img_board,
			int img_index, int text_color, boolean bdark_background) {
		bCheckFirstDraw = false;
		mText = text;
		iFontSize = fontsize;
		mImageBoard = img_board;
		iImageIndex = img_index;
		iTextColor = text_color;
		bDarkBackground = bdark_background;
	}

	public void setTypeface(Typeface tf) {
		mTf = tf;
	}

	public void setBackgroundAlpha(int alpha) {
		iBackAlpha = alpha;
	}

	/**
	 * False until the first parented, visible draw after set() has run the layout.
	 */
	private boolean bCheckFirstDraw;

	public void Draw(Gl2dDraw gl2ddraw) {
		if (GetVisible()) {
			BaseObject parent = GetParent();
			if (parent != null) {
				if (!bCheckFirstDraw) {
					bCheckFirstDraw = true;
					if (mText != null) {
						int x = 0;
						int y = 0;
						int w = 0;
						int h = 0;
						int fontsize = iFontSize;
						gl2ddraw.SetFontSize(fontsize);

						XYWHi parentxywh = parent.GetScreenXYWHi();
						XYWHi topparentxywh = GetTopParent().GetScreenXYWHi();
						// Text wraps at three quarters of the parent width, with 60 pixels of
						// padding added on each side. For example, a parent 800 wide wraps text at
						// 600, and text 600 wide gives w = 720.
						w = gl2ddraw.GetTextWidth(mText, parentxywh.W * 3 / 4,
								9999, 0, 0);
						w += 60 * 2;
						// Height is measured at the inner width w−120, 40 pixels of padding are
						// added top and bottom, and the result is capped at 3/4 of the parent
						// height. For example, text 200 high gives 280, and a parent 480 high caps
						// h at 360.
						h = gl2ddraw
								.GetTextHeight(mText, w - 60 * 2, 9999999, 0, 0);
						h += 40 * 2;
						h = WipiTools.MIN(h, (parentxywh.H * 3 / 4));

						// Centring in the parent gives x = 400 − 360 = 40 for the 800-wide
						// example.
						x = (parentxywh.W / 2 + 0) - w / 2;
						y = (parentxywh.H / 2 + 0) - h / 2;
						// A box laid out again replaces what it showed.
						DeleteChild();
						super.Set(x, y, w, h);
						if (bDarkBackground) {
							// The offset −x,−y moves the backdrop back to the parent's origin, and
							// it is sized to the top parent's screen area.
							AddChild(new DarkBackground(-x, -y, topparentxywh.W,
									topparentxywh.H, iBackAlpha));
						}

						if (mImageBoard == null) {
							AddChild(new DrawRect(0, 0, w, h, iDialogColor,
									230, 1));
							AddChild(new DrawRect(0, 0, w, h, iTextColor, 230,
									2));
						} else {
							DrawBoard board = new DrawBoard(0, 0, w, h, 0, 255);
							board.setImage(mImageBoard, iImageIndex);
							AddChild(board);
						}
						{
							// The text area is inset by the same 60/40 padding used in measuring,
							// so the wrapped text fits inside.
							AddChild(new TextArea(60, 40, w - 60 * 2, h - 40
									* 2, mText, 48, iTextColor, fontsize));
						}
						mText = null;
					}
					GetScreenW();
					GetScreenH();
				}
				// The typeface is reapplied on every frame, before the children draw.
				if (mTf != null) {
					gl2ddraw.SetTTF(mTf);
				}
				super.Draw(gl2ddraw);
			}
		}
	}
}
