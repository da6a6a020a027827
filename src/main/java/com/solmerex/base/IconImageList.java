/*
 * Keeps icons and their draw sizes in three parallel arrays of a fixed capacity; add fills the
 * next free slot, and the getters read any slot by its index.
 */
package com.solmerex.base;

import com.solmerex.gl2d.Gl2dImage;

/**
 * The icons that text markup "$#n" draws inline (Gl2dDraw.DrawText_), each with its draw size.
 */
public class IconImageList
{
	private Gl2dImage[] mImage;
	private int[] mWidth;
	private int[] mHeight;
	private int mCount;
	
	public IconImageList(int capacity)
	{
		mImage = new Gl2dImage[capacity];
		mWidth = new int[capacity];
		mHeight = new int[capacity];
		mCount = 0;
	}
	
	/**
	 * Slot n holds the n-th icon added, so the order of add calls sets each icon's index.
	 */
	public void add(Gl2dImage img, int w, int h)
	{
		mImage[mCount] = img;
		mWidth[mCount] = w;
		mHeight[mCount] = h;
		mCount++;
	}
	
	public Gl2dImage getImage(int index)
	{
		return mImage[index];
	}
	
	public int getWidth(int index)
	{
		return mWidth[index];
	}
	
	public int getHeight(int index)
	{
		return mHeight[index];
	}
}
