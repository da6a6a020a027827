/*
 * Scrollable container that moves its content by offset in response to touch drags and inertia.
 * Touch turns each drag delta into mScrollSpeed and applies it through MoveScrollPos, which writes
 * the negated position to the Y or X offset and reports overscroll to the listener. Step runs
 * every frame while the board is not pressed: it applies the leftover speed, decays it and, past
 * either end, replaces it with a pull back toward the range 0..mScrollMax. Draw paints the content
 * through the base class, then an optional scroll bar sized and placed from mScrollMax and
 * mScrollPos, so SetScrollMax must be current for clamping, spring-back and the bar.
 */
package com.alrevio.common.scroll;

import com.solmerex.base.BaseObject;
import com.solmerex.base.TouchEvent;
import com.solmerex.base.XYWHi;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;
import com.solmerex.wipi.WipiTools;
import com.alrevio.common.ColorData;
import com.alrevio.common.Log;

public class ScrollBoard extends BaseObject {
	
	/**
	 * When true, the position may leave 0..mScrollMax during a drag or fling and Step pulls it
	 * back; when false, MoveScrollPos clamps it.
	 */
	private boolean bExtraScroll = true; 
	private float	mScrollPos;
	// 1 = vertical, otherwise horizontal
	private int 	iScrollType;
	
	private float   mScrollMax;

	private float   mScrollSpeed;
	/**
	 * bPressed holds from a DOWN inside the board to the next UP and stops Step's inertia;
	 * bScrolling marks an active drag and keeps the bar opaque; bScrolledStart records that the
	 * 5-pixel start threshold was passed.
	 */
	private boolean bPressed, bScrolling, bScrolledStart;
	
	private ScrollBoardListener mListener;
	
	// Up Down
	private boolean bCheck;
	
	// Scroll Bar: 0 = none, 1 = fades out when not scrolling
	private int 	iBarType;
	private int 	iBarX, iBarY, iBarW, iBarH;

	private	Gl2dImage		mBarBackTopImg;
	private	Gl2dImage		mBarBackMiddleImg;
	
	private	Gl2dImage		mBarTopImg;
	private	Gl2dImage		mBarMiddleImg;
	
	private ColorData		mColor;

	/**
	 * Frames since the last drag move, used by the fading bar type; every move resets it to 0.
	 */
	private int 	iBarDissappearFrame;
	
	public void SetScrollType(int type){
		iScrollType = type;
	}
	
	/**
	 * The offset is the negated position, so a position of 30 on a vertical board shifts the
	 * content 30 pixels up.
	 */
	public void MoveScrollPos(float move){
		mScrollPos += move;
		
		if( !bExtraScroll ){
			if( mScrollPos < 0 ){
				mScrollPos = 0;
			}
			if( mScrollPos > mScrollMax ){
				mScrollPos = mScrollMax;
			}
		}

		if( iScrollType == 1 ){
			SetOffsetY( (int) -mScrollPos );
		}else{
			SetOffsetX( (int) -mScrollPos );
		}
		
		checkScrollListener();
	}
	
	public void setExtraScroll( boolean b ){
		bExtraScroll = b;
	}
	
	public int getScrollType(){
		return iScrollType;
	}
	
	public void SetScrollMax(float scrollmax){
		mScrollMax = scrollmax;
		if(mScrollMax < 0) mScrollMax = 0;
	}
	
	/**
	 * count picks how many consecutive images are read from imgs beginning at start_index, in the
	 * order back cap, back middle, thumb cap, thumb middle; slots beyond count keep their previous
	 * image.
	 */
	public void setScrollBar(int type, int x, int y, int w, int h, Gl2dImage[] imgs, int start_index, int count ){
		iBarType = type;
		iBarX = x;
		iBarY = y;
		iBarW = w;
		iBarH = h;
		
		if( count >= 1 ) { mBarBackTopImg 		= imgs[start_index + 0]; }
		if( count >= 2 ) { mBarBackMiddleImg	= imgs[start_index + 1]; }
		if( count >= 3 ) { mBarTopImg 			= imgs[start_index + 2]; }
		if( count >= 4 ) { mBarMiddleImg		= imgs[start_index + 3]; }
	}
	
	/**
	 * bCheck latches after a callback so each end fires once per excursion, and it is cleared only
	 * when the position comes back within range.
	 */
	public void checkScrollListener(){
		if( mListener != null ){
			if( mScrollPos < 0 ){
				if( !bCheck ){
					bCheck = true;
					mListener.onScrollToTop();
				}
			}else if( mScrollPos > mScrollMax ){
				if( !bCheck ){
					bCheck = true;
					mListener.onScrollToBottom();
				}
			}else{
				bCheck = false;
			}
		}
	}
	
	@Override
	public void Release(){
		mScrollPos	= 0;
		mScrollMax	= 0;
		
		mScrollSpeed= 0;
		bScrolling	= false;
		bPressed	= false;
		
		super.Release();
	}
	
	@Override
	public int Step(){
		// Inertia and spring-back run only while no finger holds the board; MoveScrollPos comes
		// first, so the speed left by the last move is applied before it decays.
		if( !bPressed ){
			MoveScrollPos(mScrollSpeed);
			
			// Example: a speed of 20 becomes 20 - 5 = 15, then 14.8; the fixed 0.2 step lets small
			// speeds reach exactly 0 instead of shrinking forever.
			if( mScrollSpeed != 0 ){
				mScrollSpeed -= (mScrollSpeed / 4f);			// 감소
				if( mScrollSpeed > 0 ){
					mScrollSpeed -= 0.2f;
					if( mScrollSpeed < 0 ){
						mScrollSpeed = 0;
					}
				}
				if( mScrollSpeed < 0 ){
					mScrollSpeed += 0.2f;
					if( mScrollSpeed > 0 ){
						mScrollSpeed = 0;
					}
				}
			}
			
			// Past an end the decayed speed is discarded: a position of -40 gives speed 10, so the
			// next frame moves to -30 and sets speed 7.5, easing back toward 0.
			if( mScrollPos < 0 ){
				mScrollSpeed = (-mScrollPos)/4;
				
			}else if( mScrollPos > mScrollMax ){
				mScrollSpeed = (mScrollMax - mScrollPos)/4;
				
			}
		}
		
		return super.Step();
	}
	
	@Override
	public int Touch(TouchEvent te){
		int touchret = super.Touch(te);
		
		// The board acts on the event only when super.Touch returns -1.
		if( touchret == -1 ){
			
			// A press outside the board is ignored, and clearing the speed stops any fling in
			// progress.
			if( te.mAction == 0 ){		//	DOWN EVENT
				if( TouchCheck(te) ){
					bPressed		= true;
					bScrolledStart	= false;
					mScrollSpeed	= 0;
					return -1;
				}
			} else if( te.mAction == 1 ) {	//	UP EVENT
				bPressed 	= false;
				bScrolling 	= false;
			} else if( te.mAction == 2 ) {//	MOVE EVENT
				if( bPressed == true ){
					bScrolling = true;
					iBarDissappearFrame = 0;
					
					int move_step = 0;
					if( iScrollType == 1 )
						move_step = te.mPrevY - te.mY;
					else
						move_step = te.mPrevX - te.mX;
					
					if( bScrolledStart == false ){
						if( WipiTools.ABS(move_step) > 5 ){
							mScrollSpeed = move_step;
							bScrolledStart = true;
						}
					}else{
						mScrollSpeed = move_step;	
					}
					
					Log.print("ScrollBoard", "Scroll : mScrollSpeed = "+mScrollSpeed);
					
					MoveScrollPos(mScrollSpeed);
					return -1;
				}
			}
		}
		
		return touchret;
	}
	
	@Override
	public void onResume() {
		// Clearing press state here keeps a gesture interrupted by a pause from leaving the board
		// pressed and blocking inertia.
		bPressed	= false;
		bScrolling 	= false;
		
		super.onResume();
	}
	
	@Override
	public void Draw(Gl2dDraw gl2ddraw){
		if( GetVisible() ){
			super.Draw(gl2ddraw);

			
			if( iBarType != 0 ){
				DrawScrollBar(gl2ddraw);
			}
		}
	}
	
	/**
	 * Drawing is skipped when mScrollMax is at most 1, which also keeps the divisor mScrollMax - 1
	 * positive below.
	 */
	void DrawScrollBar(Gl2dDraw gl2ddraw){
		
		
		// Scroll Bar Size Set
		if( mScrollMax <= 1 || mScrollMax <= 0 ){
			return;
		}
		
		if( mColor != null ){
			mColor.setDraw(gl2ddraw);
		}
	
		int bar_x, bar_y, bar_w, bar_h;
		
		int frame = 20;
		int alpha = 205;
		
		// Bar type 1 fades after a drag: alpha falls by 10 per frame from 205 and reaches 5 at
		// frame 20. After that the bar is not drawn until the next move resets the counter.
		if( iBarType == 1 && !bScrolling ){	//	disapper animation
			iBarDissappearFrame++;
			if( iBarDissappearFrame > frame ){
				iBarDissappearFrame = frame;
				return;
			}
			alpha -= (iBarDissappearFrame * 10);
		}
		
		XYWHi xywh = GetScreenXYWHi();
		
		if( iScrollType == 1 ){
			bar_w = iBarW; 
			// Thumb length is the track length times visible over total: a track of 100 with
			// mScrollMax 300 gives 100*100/400 = 25.
			bar_h = (int) (iBarH*iBarH/(iBarH+mScrollMax));
			bar_x = xywh.X + iBarX;
			
			// In that example the thumb travels from track top + 1 at position 0 to top + 1 + (100
			// - 2 - 25) = top + 74 at position mScrollMax - 1. Overscroll pushes it past the
			// track, so the next lines cut off the part outside and pin it to the edge.
			bar_y = xywh.Y + iBarY +1 + (int) ( (iBarH - 2 - bar_h) * mScrollPos / (mScrollMax - 1) );
			if( bar_y < xywh.Y + iBarY ) { bar_h -= (xywh.Y + iBarY - bar_y); bar_y = xywh.Y + iBarY; }
			if( bar_y + bar_h > xywh.Y + iBarY + iBarH ){ bar_h -= ( bar_y + bar_h - (xywh.Y + iBarY + iBarH) ); }
			
			if( bar_h < 0 ) bar_h = 0;				
		}else{
			bar_h = iBarH; 
			bar_w = (int) (iBarW*iBarW/(iBarW+mScrollMax));
			bar_y = xywh.Y + iBarY;

			// Same placement and clipping as the vertical case, taken along the width.
			bar_x = xywh.X + iBarX +1 + (int) ( (iBarW - 2 - bar_w) * mScrollPos / (mScrollMax - 1) );			
			if( bar_x < xywh.X + iBarX ) { bar_w -= (xywh.X + iBarX - bar_x); bar_x = xywh.X + iBarX; }
			if( bar_x + bar_w > xywh.X + iBarX + iBarW ){ bar_w -= ( bar_x + bar_w - (xywh.X + iBarX + iBarW) ); }
		
			if( bar_w < 0 ) bar_w = 0;				
		}			
		
		// With no images at all, the thumb is a plain filled rectangle drawn with the faded alpha.
		if( mBarBackTopImg == null && mBarBackMiddleImg == null && mBarTopImg == null && mBarMiddleImg == null ){
			gl2ddraw.SetColor(0xFFD4C7);
			gl2ddraw.SetAlpha( alpha );
			gl2ddraw.FillRect(bar_x, bar_y, bar_w, bar_h);
			gl2ddraw.ResetAlpha();
		}else{
			if( iScrollType == 1 ){
				// The track is drawn 2 pixels outside the bar area on each side: a 10-pixel cap, a
				// stretched middle, and the same cap flipped for the far end.
				if( mBarBackTopImg != null && mBarBackMiddleImg != null ){
					gl2ddraw.DrawImageScale( mBarBackTopImg, 	xywh.X + iBarX -2, xywh.Y + iBarY -2, 			iBarW + 4,	10,	 			 0, 0, 0, 9999, 9999);
					gl2ddraw.DrawImageScale( mBarBackMiddleImg, xywh.X + iBarX -2, xywh.Y + iBarY -2 + 10,	iBarW + 4, 	iBarH - 10 - 10 + 4, 0, 0, 0, 9999, 9999);
					
					gl2ddraw.SetFlipV();
					gl2ddraw.DrawImageScale( mBarBackTopImg, 	xywh.X + iBarX -2, xywh.Y + iBarY +iBarH -10 +2,iBarW + 4, 	 	10, 		 0, 0, 0, 9999, 9999);
					gl2ddraw.ResetFlipV();
				}
						
				// The thumb uses the same pattern of 10-pixel cap, stretched middle and flipped
				// cap inside bar_x, bar_y, bar_w and bar_h.
				if( bar_h>0 && mBarTopImg != null && mBarMiddleImg != null ){
					gl2ddraw.DrawImageScale( mBarTopImg, 		bar_x, bar_y, bar_w,							10,					 0, 0, 0, 9999, 9999);	
					gl2ddraw.DrawImageScale( mBarMiddleImg, 	bar_x, bar_y+10, bar_w, 						bar_h-10-10,		 0, 0, 0, 9999, 9999);	

					gl2ddraw.SetFlipV();
					gl2ddraw.DrawImageScale( mBarTopImg, 		bar_x, bar_y +bar_h-10-1, bar_w,				10,					 0, 0, 0, 9999, 9999);	
					gl2ddraw.ResetFlipV();
				}
					
			}else{
				// Horizontal version of the track, with caps at the left and right edges and the
				// far cap mirrored.
				if( mBarBackTopImg != null && mBarBackMiddleImg != null ){
					gl2ddraw.DrawImageScale( mBarBackTopImg, 	xywh.X + iBarX-2, 		xywh.Y + iBarY-2, 				10,				 iBarH+4, 			 0, 0, 0, 9999, 9999);
					gl2ddraw.DrawImageScale( mBarBackMiddleImg, xywh.X + iBarX-2+10,	xywh.Y + iBarY-2, 			iBarW-10-10+4, 	 iBarH+4, 			 0, 0, 0, 9999, 9999);
	
					gl2ddraw.SetFlipH();
					gl2ddraw.DrawImageScale( mBarBackTopImg,xywh.X + iBarX+iBarW-10+2, 		xywh.Y + iBarY-2, 				10,				 iBarH+4, 			 0, 0, 0, 9999, 9999);
					gl2ddraw.ResetFlipH();				
				}
					
				if( bar_w>0 && mBarTopImg != null && mBarMiddleImg != null ){
					gl2ddraw.DrawImageScale( mBarTopImg, 		bar_x, 					bar_y, 							10, 			 bar_h,			 	 0, 0, 0, 9999, 9999);	
					gl2ddraw.DrawImageScale( mBarMiddleImg, 	bar_x + 10, 			bar_y, 			 bar_w-10-10,			 bar_h,			 	 0, 0, 0, 9999, 9999);	
					
					gl2ddraw.SetFlipH();
					gl2ddraw.DrawImageScale( mBarTopImg,		bar_x + bar_w-10-1,		bar_y, 							10, 			 bar_h,			 	 0, 0, 0, 9999, 9999);	
					gl2ddraw.ResetFlipH();
				}
			}
		}
		

		if( mColor != null ){
			mColor.resetDraw(gl2ddraw);
		}
		
	}
	
}
