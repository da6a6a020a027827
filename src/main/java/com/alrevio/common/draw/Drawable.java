/*
 * Base drawable type whose typeface and alpha setters do nothing unless a subclass overrides them.
 */
package com.alrevio.common.draw;

import android.graphics.Typeface;

import com.alrevio.common.EventObject;

public class Drawable extends EventObject{
	public void setTypeface(Typeface tf) {
		
	}
	
	public void setAlpha(int alpha) {
		
	}
}
