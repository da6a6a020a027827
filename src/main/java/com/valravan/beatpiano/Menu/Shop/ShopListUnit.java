/*
 * Builds the vertical list of ShopUnit rows for one shop type and keeps them reachable for later
 * highlighting. set() picks the row count from iShopType, creates each row with the stored
 * ShopUnitListener, tags it with user data ID_UNIT + i and records the running height.
 * getListHeight() reports that height, and selectUnit() finds rows again through those tags.
 * SetShopUnitListener must be called before set(), because each row receives the listener only
 * when it is created.
 */
package com.valravan.beatpiano.Menu.Shop;

import android.app.Activity;

import com.alrevio.common.scroll.ListUnit;

public class ShopListUnit extends ListUnit {

	// 다이아몬드 열 갯수
	private final int LIST_DIAMOND_COUNT = 3;
	// 코인 열 갯수
	private final int LIST_COIN_COUNT = 3;
	// 캐릭터 열 갯수
	private final int LIST_CHARACTER_COUNT = 10;

	/**
	 * Base user data for rows; row i is tagged ID_UNIT + i, so selectUnit(i) looks up ID_UNIT + i.
	 */
	private final int ID_UNIT  = 1;

	private Activity mActivity;

	private ShopUnitListener mShopUnitListener;
	/**
	 * Total stacked height, set by set(); it stays 0 if no rows are made.
	 */
	private int iListHeight;
	private int iShopType;

	public ShopListUnit(Activity activity, int shot_type) {
		mActivity = activity;
		iShopType = shot_type;
	}

	@Override
	public void Release() {
		mActivity = null;
		mShopUnitListener = null;

		super.Release();
	}

	public void SetShopUnitListener(ShopUnitListener listener) {
		mShopUnitListener = listener;
	}

	public void set() {
		GetScreenXYWH();
		int i, x, y, w, h;

		x = 0;
		y = 0;
		w = 834;
		h = 132;

		int count = 0;
		if (iShopType == 1) {
			count = LIST_DIAMOND_COUNT;
		} else if (iShopType == 2) {
			count = LIST_COIN_COUNT;
		} else if (iShopType == 3) {
			count = LIST_CHARACTER_COUNT;
		}

		// Each row is 132 tall with a 62 gap, so y advances 194 per row; three rows end at 582 and
		// ten at 1940, which includes the gap after the last row.
		for (i = 0; i < count; i++) {
			ShopUnit unit = new ShopUnit(x, y, w, h, mActivity, iShopType, i);
			unit.SetShopUnitListener(mShopUnitListener);
			AddChild(unit);
			unit.SetUserData(ID_UNIT + i);
			y += 132 + 62;
			iListHeight = y;
		}
	}

	public int getListHeight() {
		return iListHeight;
	}

	/**
	 * Clears the highlight on every row first, then highlights only the row at index; a null
	 * lookup is skipped.
	 */
	public void selectUnit(int index) {
		int i;
		int count = 0;
		if (iShopType == 1) {
			count = LIST_DIAMOND_COUNT;
		} else if (iShopType == 2) {
			count = LIST_COIN_COUNT;
		} else if (iShopType == 3) {
			count = LIST_CHARACTER_COUNT;
		}

		for (i = 0; i < count; i++) {
			ShopUnit unit = (ShopUnit)GetChild(ID_UNIT + i);
			if (unit != null) {
				unit.unselectBoard();
			}
		}
		ShopUnit unit = (ShopUnit)GetChild(ID_UNIT + index);
		if (unit != null) {
			unit.selectBoard();
		}
	}
}
