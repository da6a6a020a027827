/*
 * Pairs a string with a Gl2dImage, its width, height, font size and Typeface; Release frees the
 * image and drops the string but leaves the other fields set.
 */
package com.solmerex.gl2d;

import android.graphics.Typeface;

public class StringImageSet {
	public String mStr;
	public Gl2dImage mImg;
	public int mWidth;
	public int mHeight;
	public int mFontSize;
	public Typeface mFont;

	public StringImageSet(String str, Gl2dImage img, int w, int h, int size, Typeface font) {
		mStr = str;
		mImg = img;
		mWidth = w;
		mHeight = h;
		mFontSize = size;
		mFont = font;
	}
	
	public void Release() {
		mStr = null;
		if (mImg != null) {
			mImg.Release();
			mImg = null;
		}
	}
}
