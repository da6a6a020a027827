/*
 * Keeps one app Context and a small cache of typefaces handed out by index. Init must run first.
 * After that, GetFont returns the default Paint typeface for 0 and loads each bundled font for 1
 * to 3 from assets on its first request, reusing it afterwards.
 */
package com.alrevio.tabblockgame.globaldata;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

public class GlobalFont 
{
	private static Context mContext = null;
	private static Typeface mFont_Base = null;
	private static Typeface mFont_Giorgio = null;
	private static Typeface mFont_LotteHappyLight = null;
	private static Typeface mFont_LotteDreamLight = null;
	
	public static void Init(Context context)
	{
		mContext = context;
		
		Paint temp = new Paint();
		// Captures the typeface a freshly built Paint uses by default, which is what index 0
		// returns.
		if(temp != null) mFont_Base = temp.getTypeface();
	}
	
	public static Typeface GetFont(int fontIdx)
	{
		Typeface font = null;
		
		// Before Init, or for any index other than 0 to 3, font stays null and null is returned.
		if(mContext != null)
		{
			switch(fontIdx)
			{
				case 0		:
					font = mFont_Base;
					break;
					
				case 1		:
					if(mFont_Giorgio == null)
					{
						mFont_Giorgio = Typeface.createFromAsset(mContext.getAssets(), "Giorgio.ttf");
					}
					font = mFont_Giorgio;
					break;
					
				case 2		:
					if(mFont_LotteHappyLight == null)
					{
						mFont_LotteHappyLight = Typeface.createFromAsset(mContext.getAssets(), "LotteHappyLight.ttf");
					}
					font = mFont_LotteHappyLight;
					break;
					
				case 3		:
					if(mFont_LotteDreamLight == null)
					{
						mFont_LotteDreamLight = Typeface.createFromAsset(mContext.getAssets(), "LotteDreamLight.ttf");
					}
					font = mFont_LotteDreamLight;
					break;
			}
		}
		
		return font;
	}
}
