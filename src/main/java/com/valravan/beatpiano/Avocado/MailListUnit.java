/*
 * Builds a vertical stack of MailUnit rows, one per entry of the GiftDataList passed to the
 * constructor, and records the stacked height. SetMailUnitListener must be called before set(),
 * because each row copies the listener when it is created; getListHeight reads the height that
 * set() computed.
 */
package com.valravan.beatpiano.Avocado;

import android.app.Activity;

import com.alrevio.common.scroll.ListUnit;

public class MailListUnit extends ListUnit {
	private Activity mActivity;
	private GiftDataList mGiftDataList;
	private MailUnitListener mMailUnitListener;
	private int iListHeight;

	public MailListUnit(Activity ac,GiftDataList gift_data_list) {
		super();

		mActivity = ac;
		mGiftDataList = gift_data_list;
	}

	@Override
	public void Release() {
		mActivity = null;
		mGiftDataList = null;
		mMailUnitListener = null;

		super.Release();
	}

	public void SetMailUnitListener(MailUnitListener mail_unit_listener) {
		mMailUnitListener = mail_unit_listener;
	}

	public void set() {
		MailUnit mail_unit = null;

		int x, y, w, h;

		x = y = 0;
		w = 854;
		h = 170;

		GetScreenXYWH();

		int gift_list_count = mGiftDataList.getGiftListCount();

		for(int i = 0;i < gift_list_count;i++) {
			mail_unit = new MailUnit(x, y, w, h, mActivity, i, mGiftDataList.getGiftData(i));
			mail_unit.SetMailUnitListener(mMailUnitListener);

			AddChild(mail_unit);
			
			// Each row advances by 170 plus a 68 gap, so three gifts give 714; the height includes
			// the trailing gap and stays 0 for an empty list.
			y += (h + 68);
			iListHeight = y;
		}
	}
	public int getListHeight() {
		return iListHeight;
	}
}
