/*
 * Draws one mail row: a boxed background board, an icon picked by gift type, the gift's title and
 * message text, and a three-slice receive button. Pressing the button reaches onButton, which
 * passes the gift's sender type and number to the MailUnitListener set through
 * SetMailUnitListener. With no listener set, presses do nothing.
 */
package com.valravan.beatpiano.Avocado;

import android.app.Activity;

import com.valravan.beatpiano.Resource.BaseImage;
import com.alrevio.common.draw.DrawBoard;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;
import com.alrevio.tabblockgame.globaldata.GlobalFont;

public class MailUnit extends DrawUnit implements DrawUnitButtonListener {
	private final int ID_BLUE_BOARD						= 1;
	private final int ID_WHITE_BOARD					= 2;
	private final int ID_ICON							= 3;
	private final int ID_RECEIVE_BUTTON					= 4;
	
	private Activity mActivity;
	private int iIndex;
	private GiftData mGiftData;
	private MailUnitListener mMailUnitListener;

	public MailUnit(float unit_x, float unit_y, float unit_w, float unit_h, Activity ac, int index, final GiftData gift_data) {
		super(unit_x, unit_y, unit_w, unit_h);

		int i = 0;
		int iImageIndex = 0;
		float fImageScale = 1;
		int x, y;
		int w, h;
		DrawUnit du_icon = null;
		DrawBoard db = null;
		DrawUnit du_button = null;
		DrawUnit du_text_unit = null;
		String strText = null;

		mActivity = ac;
		iIndex = index;
		mGiftData = gift_data;

		// Without gift data the row keeps only its base bounds and draws nothing, and no receive
		// button is created.
		if(mGiftData == null) return;

		db = new DrawBoard(0, 0, unit_w, unit_h, 0, 0xff);
		db.setImage(BaseImage.ImgBox3, 9);
		AddChild(db);
		db.SetUserData(ID_BLUE_BOARD);

		// Gift types other than 5, 4 and 9 fall through to icon index 0 at scale 1.
		if(mGiftData.getGiftType() == 5) {
			iImageIndex = 2;
		}
		else if(mGiftData.getGiftType() == 4) {
			iImageIndex = 1;
		}
		else if(mGiftData.getGiftType() == 9) {
			iImageIndex = 11;
			// Type 9 draws its icon at half size, so a 200x200 image would be laid out as 100x100.
			fImageScale = .5f;
		}

		// A texture id of -1 triggers Load before the width and height are read, since those sizes
		// drive the layout below.
		if(BaseImage.ImgIcon3[iImageIndex].mTexture == -1) {
			BaseImage.ImgIcon3[iImageIndex].Load();
		}

		w = (int)(BaseImage.ImgIcon3[iImageIndex].mWidth * fImageScale);
		h = (int)(BaseImage.ImgIcon3[iImageIndex].mHeight * fImageScale);
		// The icon is centred on x = 87 and vertically in the row; a 100x100 icon in a 170-high
		// row lands at (37, 35).
		x = 87 - w / 2;
		y = (int)(unit_h - h) / 2;

		du_icon = new DrawUnit(x, y, w, h);
		du_icon.add(BaseImage.ImgIcon3[iImageIndex], 0, 0xff);
		AddChild(du_icon);
		du_icon.SetUserData(ID_ICON);

		strText = mGiftData.getGiftTitle();

		if(strText != null) {
			w = 390;
			h = 50;
			x = 180;
			y = 0;

			// i is the font size argument, as font_size is in MailWindow.makeMessageBox: 30 for
			// the title, 50 for the message.
			i = 30;
			du_text_unit = new DrawUnit(x, y, w, h);
			du_text_unit.add(strText, w / 2, h / 2, 48, 0x00ffffff, i, GlobalFont.GetFont(3));

			AddChild(du_text_unit);
		}

		strText = mGiftData.getGiftMessage();

		if(strText != null) {
			w = 390;
			h = (int)unit_h;
			x = 180;
			y = 20;

			i = 50;
			du_text_unit = new DrawUnit(x, y, w, h);
			du_text_unit.add(strText, w / 2, h / 2, 48, 0x00ffffff, i, GlobalFont.GetFont(3));

			AddChild(du_text_unit);
		}

		w = 248;
		h = 86;
		// The button sits 36 in from the right edge: in an 854x170 row, x = 854 - 248 - 36 = 570
		// and y = (170 - 86) / 2 = 42.
		x = (int)unit_w - w - 36;
		y = (int)(unit_h - h) / 2;

		du_button = new DrawUnit(x, y, w, h);
		// The left and right caps are each 32 wide, at 0 and 216, and the middle slice is 184 wide
		// at 32, which adds up to the 248-pixel width.
		du_button.add(BaseImage.ImgShop[3], 0, 0, 32, h, 0, 0xff);
		du_button.add(BaseImage.ImgShop[4], 216, 0, 32, h, 0, 0xff);
		du_button.add(BaseImage.ImgShop[5], 32, 0, 184, h, 0, 0xff);
		AddChild(du_button);

		if(BaseImage.ImgShop[9].mTexture == -1) {
			BaseImage.ImgShop[9].Load();
		}

		w = (int)BaseImage.ImgShop[9].mWidth;
		h = (int)BaseImage.ImgShop[9].mHeight;
		du_button.add(BaseImage.ImgShop[9], 124, 43, w, h, 48, 0xff);

		// onButton tells this button apart by its user data, and setTouchChecker makes it respond
		// to touches.
		du_button.SetUserData(ID_RECEIVE_BUTTON);
		du_button.SetDrawUnitButtonListener(this);
		du_button.setTouchDownEvent(6, 1.2f);
		du_button.setTouchChecker();
	}

	@Override
	public void Release() {
		mMailUnitListener = null;
		mGiftData = null;

		super.Release();
	}

	@Override
	public void onButton(DrawUnit draw_unit) {
		if(draw_unit == null) return;

		switch(draw_unit.GetUserData()) {
		case ID_RECEIVE_BUTTON:
			if(mMailUnitListener != null) {
				// Only the sender type and gift number leave the row; the window maps them back to
				// an index in its own list.
				mMailUnitListener.onReceiveButtonClick(mGiftData.getSenderType(), mGiftData.getGiftNumber());
			}
			break;
		}
	}

	public void SetMailUnitListener(MailUnitListener mail_unit_listener) {
		mMailUnitListener = mail_unit_listener;
	}
}
