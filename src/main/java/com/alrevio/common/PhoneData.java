/*
 * Fits a design size into the physical screen while keeping its aspect ratio, and stores the
 * scaled draw area, its centred offset and its ratio to the screen in static fields that Rate
 * reads.
 */
package com.alrevio.common;

// 핸드폰 입력 데이터를 받는 등 데이터 관련 (비율등을 구해서 넣어줌)
public class PhoneData {
	public static float fDrawWidth, fDrawHeight, fDrawX, fDrawY;
	public static float fWidthRate, fHeightRate;
	public static float fRate, fScreenWidth, fScreenHeight;
	
	// 가로, 세로 
	public static void SetScreenSize( float  WIDTH, float HEIGHT, int screen_width, int screen_height){

		 fScreenWidth = screen_width;
		 fScreenHeight = screen_height;

	     float rate;
	     
	     float rateWidth = fScreenWidth / WIDTH;
	     float rateHeight = fScreenHeight / HEIGHT;
	     // Example: design 480x800 on 1080x1920 gives rates 2.25 and 2.4, and 2.25 wins, so the
	     // draw area is 1080x1800 at offset 0,60, fWidthRate 1, fHeightRate and fRate 0.9375.
	     if (rateWidth < rateHeight)
	         rate = rateWidth;
	     else
	         rate = rateHeight;
	     
	     // 화면에 맞춰지게 크기 변환
	     fDrawWidth = (WIDTH * rate);
	     fDrawHeight = (HEIGHT * rate);

	     Log.print("@@@", "111 fDrawHeight = "+fDrawHeight);
	     Log.print("@@@", "222 fDrawHeight = "+fDrawHeight);
	     Log.print("@@@", "333 screen_height = "+screen_height);

	     // The difference is truncated to int before halving, so a gap of 121 gives an offset of
	     // 60.
	     fDrawX = (int)(fScreenWidth - fDrawWidth) / 2;
	     fDrawY = (int)(fScreenHeight - fDrawHeight) / 2;

	     fWidthRate = (fDrawWidth / fScreenWidth);
	     fHeightRate = (fDrawHeight / fScreenHeight);
	     
	     fRate = (fWidthRate < fHeightRate) ? fWidthRate :fHeightRate;
	}
}
