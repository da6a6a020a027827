package com.valravan.beatpiano.Menu;

import com.valravan.beatpiano.PageHandlerListener;
import com.valravan.beatpiano.R;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseSound;
import com.alrevio.common.draw.DrawRect;
import com.alrevio.common.draw.DrawUnit;
import com.alrevio.common.draw.DrawUnitButtonListener;

/**
 * The coin (type 4) or diamond (type 5) count at the top of the screen: a dark bar with the icon on
 * its left end, the count in the middle and a "+" button on its right end that opens the shop on
 * the coin or diamond tab.
 */
public class AssetBar extends DrawUnit implements DrawUnitButtonListener
{
	public static final int TYPE_COIN = 4;
	public static final int TYPE_DIAMOND = 5;

	private int iType;
	private int iNumberID;
	private int iButtonID;

	private PageHandlerListener mPageHandlerListener;

	public AssetBar(int x, int y, int w, int h, int type)
	{
		super(x, y, w, h);

		iType = type;

		addRect(0x000000, 0x99, 1);

		int icon_index = (type == TYPE_COIN) ? 1 : 2;
		if ( BaseImage.ImgIcon3[icon_index].mTexture == -1 )
			BaseImage.ImgIcon3[icon_index].Load();
		int icon_w = (int)BaseImage.ImgIcon3[icon_index].mWidth;
		int icon_h = (int)BaseImage.ImgIcon3[icon_index].mHeight;
		// The icon is centred on the bar's left end.
		add(BaseImage.ImgIcon3[icon_index], 0, h / 2, icon_w, icon_h, 48, 255);

		iNumberID = addNumber(0);

		if ( BaseImage.ImgButton3[3].mTexture == -1 )
			BaseImage.ImgButton3[3].Load();
		int button_w = (int)BaseImage.ImgButton3[3].mWidth;
		int button_h = (int)BaseImage.ImgButton3[3].mHeight;
		DrawUnit button = new DrawUnit(w - button_w / 2, (h - button_h) / 2, button_w, button_h);
		button.add(BaseImage.ImgButton3[3], 0, 255);
		button.SetDrawUnitButtonListener(this);
		button.setTouchDownEvent(6, 1.2f);
		button.setTouchChecker();
		button.setTouchArea(-20, -20, 40, 40);
		iButtonID = add(button);
	}

	@Override
	public void Release()
	{
		mPageHandlerListener = null;

		super.Release();
	}

	public void SetPageHandlerListener(PageHandlerListener listener)
	{
		mPageHandlerListener = listener;
	}

	private int addNumber(long count)
	{
		int w = (int)GetXYWH().W;
		int h = (int)GetXYWH().H;
		// Type 5 draws the count with thousands commas (ImgNumberWhite3[10]).
		return add(5, count, BaseImage.ImgNumberWhite3, BaseImage.ImgNumberWhite3[10], null, 0, w / 2, h / 2, 48, 70, 0, 0, 0);
	}

	public void setCount(long count)
	{
		delete(iNumberID);
		iNumberID = addNumber(count);
	}

	public void setButtonVisible(boolean visible)
	{
		if ( GetChild(iButtonID) != null )
			GetChild(iButtonID).SetVisible(visible);
	}

	/**
	 * A thin vertical divider at dx, dy from the bar's corner, as tall as the bar less dy at both
	 * ends. The diamond bar puts one in the gap left of it, between the two bars.
	 */
	public void addBar(int dx, int dy)
	{
		int h = (int)GetXYWH().H;
		add(new DrawRect(dx, dy, 2, h - dy * 2, 0x80828C, 0xff, 1));
	}

	public void onButton(DrawUnit unit)
	{
		if ( unit != null && unit.GetUserData() == iButtonID )
		{
			BaseSound.playSound(R.raw.menu_click);

			// 152 opens the shop on the coin tab, 151 on the diamond tab.
			if ( mPageHandlerListener != null )
				mPageHandlerListener.OnPageEvent(this, iType == TYPE_COIN ? 152 : 151);
		}
	}
}
