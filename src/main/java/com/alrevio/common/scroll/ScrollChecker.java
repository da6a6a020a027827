/*
 * Tells a press from a drag by summing absolute vertical movement while pressed. Once the total
 * reaches 20 pixels, onDragStart fires once; the next UP fires onDragStop only if a drag started,
 * then resets the sum.
 */
package com.alrevio.common.scroll;

import com.solmerex.base.TouchEvent;
import com.solmerex.wipi.WipiTools;

public class ScrollChecker {
	
	private float 	iScroll;
	private boolean bPressed;
	private boolean bScrolling;
	private final int   MAX_SCROLL = 20;
	
	private ScrollCheckerListener mListener;
	
	public ScrollChecker(ScrollCheckerListener listener){
		mListener = listener;
	}
	
	public void release(){
		mListener = null;
	}
	
	/**
	 * bTouchCheck is the caller's hit test; only a DOWN with it true arms the checker.
	 */
	public void Touch(boolean bTouchCheck, TouchEvent te){
		if( te.mAction == 0 ){			//	DOWN EVENT
			if( bTouchCheck ){
				bPressed = true;
			}
		}else if( te.mAction == 1 ){	//	UP EVENT
			if( bScrolling ){
				bScrolling = false;
				if( mListener != null ){
					mListener.onDragStop();
				}
			}
			iScroll = 0;
			bPressed = false;
		}else if( te.mAction == 2 ){	//	MOVE EVENT
			if( bPressed ){
				// Example: moves of 8, 7 and 6 pixels total 21, so the third move fires
				// onDragStart.
				iScroll += WipiTools.ABS( te.mPrevY - te.mY );

				if( iScroll >= MAX_SCROLL ){
					if( !bScrolling ){
						bScrolling = true;
						if( mListener != null ){
							mListener.onDragStart();
						}
					}
				}
			}
		}
	}
	
	
}
