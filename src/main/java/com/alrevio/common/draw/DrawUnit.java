/*
 * Holds drawable children built from images, numbers, strings or rectangles, and tags each with an
 * id from getChildID that callers later use to change, fade or release it. Touch offers each event
 * to the superclass first. Only when that returns -1 does this unit feed its TouchChecker, its raw
 * touch listener and, once a button listener is set, its own press-and-release button logic.
 * onTouchDown, onTouchUp and onTouchCancle are the TouchCheckerListener side handed to that
 * checker, and setScrolling cancels any press in progress.
 */
package com.alrevio.common.draw;

import android.graphics.Typeface;

import com.solmerex.base.BaseObject;
import com.solmerex.base.TouchEvent;
import com.solmerex.base.XYWH;
import com.solmerex.base.XYWHi;
import com.solmerex.gl2d.Gl2dImage;
import com.solmerex.wipi.WipiTools;
import com.alrevio.common.ColorData;
import com.alrevio.common.EventObject;
import com.alrevio.common.Log;
import com.alrevio.common.TouchChecker;
import com.alrevio.common.TouchCheckerListener;

public class DrawUnit extends EventObject implements TouchCheckerListener{
	/**
	 * Base for child ids: the first child gets 90001, and the probes in getChildID, checkUserData
	 * and changeAlpha all start from this value.
	 */
	private final int ID_FIRST_CHILD = 90000;
	/**
	 * Turns on the button handling in Touch; only SetDrawUnitButtonListener sets it true.
	 */
	private boolean bTouchable;
	
	/**
	 * Set by setTouchDownEvent; Touch acts on type 1, and the TouchChecker callbacks act on type
	 * 6.
	 */
	private int iTouchDownEventType;
	private float fTouchDownEventSize;
	
	/**
	 * Offsets from setTouchArea; at their default of 0 the hit area is exactly the unit's screen
	 * rectangle.
	 */
	private int iTouchX1;
	private int iTouchY1;
	private int iTouchX2;
	private int iTouchY2;
	
	/**
	 * Set by action 0 inside the area and required for action 1 to fire onButton; cleared on each
	 * action 1 and by setScrolling(true).
	 */
	private boolean bPress;
	private boolean bScrolling;
	
	/**
	 * When true, a press or release inside the area falls through to return -1 instead of
	 * returning 0.
	 */
	private boolean bDragable;
	
	private TouchChecker mTouchChecker;
	private DrawUnitButtonListener mButtonListener;
	private DrawUnitTouchListener mTouchListener;
	private DrawUnitTouchCheckerListener mTouchCheckerListener;
	
	public DrawUnit(float x, float y, float w, float h) {
		super(x, y, w, h);
		
		bTouchable = false;
	}
	
 	@Override
 	public void Release() {
 		// Nulling the checker lets setTouchChecker build a fresh one if the unit is used again.
 		mTouchListener = null;
 		mButtonListener = null;
 		
 		if(mTouchChecker != null) {
 			mTouchChecker.release();
 			mTouchChecker = null;
 		}
 		
 		super.Release();
 	}
 	
 	// Child ids start above ID_FIRST_CHILD; at most 101 slots are probed.
 	private int getChildID() {
 		int max_id = ID_FIRST_CHILD;
 		
 		int i = 0;
 		int index = 0;
 		int child_count = GetChildCount();
 		while(index < child_count) {
 			BaseObject temp = GetChild(ID_FIRST_CHILD + i);
 			
 			if(temp != null) {
 				if(temp.GetUserData() > max_id) max_id = temp.GetUserData();
 				
 				index++;
 			}
 			
 			if(++i > 100) {
 				break;
 			}
 		}
 		
 		return max_id + 1;
 	}
 	
 	/**
 	 * Uses the same probe as getChildID, returning false as soon as a found child already carries
 	 * user_data, and true otherwise, including when there are no children.
 	 */
 	private boolean checkUserData(int user_data) {
 		int i = 0;
 		int index = 0;
 		int child_count = GetChildCount();
 		while(index < child_count) {
 			BaseObject temp = GetChild(ID_FIRST_CHILD + i);
 			
 			if(temp != null) {
 				if(temp.GetUserData() == user_data) return false;
 				
 				index++;
 			}
 			
 			if(++i > 100) {
 				break;
 			}
 		}
 		
 		return true;
 	}
 	
 	@Override
 	public void SetUserData(int user_data) {
 		// The id must be free among the children of the unit this one sits in.
		if(GetParent() instanceof DrawUnit && ((DrawUnit)GetParent()).checkUserData(user_data) == false) {
 			throw new RuntimeException("Check the UserData!! You used the same UserData : " + user_data);
 		}
 		 		
 		super.SetUserData(user_data);
 	}

 	public int add(Gl2dImage img, int anchor, int alpha) {
 		return add(img, anchor, alpha, null);
 	}
 	
	/**
	 * Covers the whole unit: position 0,0 with this unit's own width and height truncated to int.
	 */
	public int add(Gl2dImage img, int anchor, int alpha, ColorData cd) {
		XYWH xywh = GetXYWH();
		return add(img, 0, 0, (int)xywh.W, (int)xywh.H, anchor, alpha, cd);
	}
	
	public int add(Gl2dImage img, int dx, int dy, int w, int h, int anchor, int alpha) {
		return add(img, dx, dy, w, h, anchor, alpha, null);
	}
	
	public int add(Gl2dImage img, int dx, int dy, int w, int h, int anchor, int alpha, ColorData cd) {
		// The returned id is what change, delete and GetChild take; cd is applied only when it is
		// non-null.
		int id = getChildID();
		
		DrawImage draw_img = new DrawImage(img, dx, dy, w, h, anchor, alpha);
		// AddChild comes before SetUserData. A child that is itself a DrawUnit checks the id
		// against the children of this unit.
		AddChild(draw_img);
		draw_img.SetUserData(id);
		
		if(cd != null) draw_img.setColorData(cd);
		
		return id;
	}
	
	public int add(Gl2dImage img, int dx, int dy, int w, int h, int anchor, int img_x, int img_y, int img_w, int img_h, int alpha, ColorData cd) {
		int id = getChildID();
		
		DrawImage draw_img = new DrawImage(img, dx, dy, w, h, anchor, alpha);
		AddChild(draw_img);
		draw_img.SetUserData(id);
		// Same as the image add above, then passes the img_x, img_y, img_w, img_h rectangle to
		// setSrcPos.
		draw_img.setSrcPos(img_x, img_y, img_w, img_h);
		
		if(cd != null) draw_img.setColorData(cd);
		
		return id;
	}
	
	public int add(int type, long num, Gl2dImage[] img_number, Gl2dImage img_text1, Gl2dImage img_text2, int fillcount, int x, int y, int ancher, int iSize, int num_gap, int text_gap, int comma_gap) {
		int id = getChildID();
		
		DrawNumber number = new DrawNumber(type, num, img_number, img_text1, img_text2, fillcount, x, y, ancher, iSize, num_gap, text_gap, comma_gap);
		AddChild(number);
		number.SetUserData(id);
		
		return id;
	}
	
	public int add(int type, long num, Gl2dImage[] img_number, Gl2dImage img_text1, Gl2dImage img_text2, int fillcount, int x, int y, int ancher, int iSize, int num_gap, int text_gap, int comma_gap, ColorData cd) {
		int id = getChildID();
		
		DrawNumber number = new DrawNumber(type, num, img_number, img_text1, img_text2, fillcount, x, y, ancher, iSize, num_gap, text_gap, comma_gap);
		// Unlike the other adds, ColorData is applied here before AddChild.
		if(cd != null) number.setColorData(cd);
		AddChild(number);
		number.SetUserData(id);
		
		return id;
	}
	
	public int add(BaseObject object) {
		int id = getChildID();
		
		AddChild(object);
		object.SetUserData(id);
		
		return id;
	}
	
	public int add(String str, int x, int y, int anchor, int color, int fontsize, Typeface tf) {
		int id = getChildID();

		DrawString string = new DrawString(str, x, y, anchor, color, fontsize);	
		AddChild(string);
		string.SetUserData(id);
		string.setTypeface(tf);
		
		return id;
	}
	
	public int add(String str, int x, int y, int w, int h, int anchor, int color, int fontsize, Typeface tf) {
		int id = getChildID();
		
		DrawString string = new DrawString(str, x, y, w, h, anchor, color, fontsize);	
		AddChild(string);
		string.SetUserData(id);
		string.setTypeface(tf);
		
		return id;
	}
	
	public int add(String str, int x, int y, int w, int h, int anchor, int color, int fontsize, Typeface tf, ColorData cd) {
		int id = getChildID();
		
		DrawString string = new DrawString(str, x, y, w, h, anchor, color, fontsize);	
		AddChild(string);
		string.SetUserData(id);
		string.setTypeface(tf);
		if(cd != null) string.setColorData(cd);
		
		return id;
	}
	
	public int addRect(int color, int alpha, int type) {
		int id = getChildID();
		
		// The rectangle's size comes from the screen-space GetScreenXYWHi, while the whole-unit
		// image add uses GetXYWH.
		XYWHi xywh = GetScreenXYWHi();
		DrawRect rect = new DrawRect(0, 0, xywh.W, xywh.H, color, alpha, type);
		AddChild(rect);
		rect.SetUserData(id);
		
		return id;
	}
	
	public void change(int id, String text) {
		// The id must belong to a string child, since any other child type makes the cast throw
		// ClassCastException; an unknown id is ignored.
		if(GetChild(id) != null) ((DrawString)GetChild(id)).changeString(text);
	}
	
	// Probes the first 101 child slots.
	public void changeAlpha(int alpha) {
		int i = 0;
		int index = 0;
		int child_count = GetChildCount();
		while(index < child_count) {
			BaseObject temp = GetChild(ID_FIRST_CHILD + i);
			
			if(temp != null) {
				((Drawable)temp).setAlpha(alpha);
			}
			
			if(++i > 100) {
				break;
			}
		}
	}
	
	public void delete(int id) {
		// Does nothing when no child is found for id.
		if(GetChild(id) != null) GetChild(id).Release();
	}
	
	public void SetDrawUnitButtonListener(DrawUnitButtonListener listener) {
		mButtonListener = listener;
		bTouchable = true;
	}
	
	public void SetDrawUnitTouchCheckerListener(DrawUnitTouchCheckerListener listener) {
		mTouchCheckerListener = listener;
		// Also creates the TouchChecker that Touch feeds, giving it this unit as its
		// TouchCheckerListener.
		setTouchChecker();
	}
	
	public void setDragable(boolean state) {
		bDragable = state;
	}
	
	public boolean isDragable() {
		return bDragable;
	}
	
	/**
	 * Type 1 runs startEvent(1, size) on a press inside the area and restores the saved event on
	 * release; type 6 runs startEvent(6, size) in onTouchDown and endMaintainEvent on touch up or
	 * cancel.
	 */
	public void setTouchDownEvent(int type, float size) {
		iTouchDownEventType = type;
		fTouchDownEventSize = size;
	}
	
	public void setTouchChecker() {
		if(mTouchChecker == null) mTouchChecker = new TouchChecker(this);
	}
	
	/**
	 * For example, (-10, -10, 10, 10) on a 100x50 unit at 0,0 makes TouchCheck test a rectangle
	 * from -10,-10 with size 120x70.
	 */
	public void setTouchArea(int dx1, int dy1, int dx2, int dy2) {
	    iTouchX1 = dx1;
	    iTouchY1 = dy1;
	    iTouchX2 = dx2;
	    iTouchY2 = dy2;
	}
	
	@Override
	public boolean TouchCheck(TouchEvent te) {
		XYWH xywh = GetScreenXYWH();
		// Width W + dx2 - dx1 puts the right edge at X + W + dx2, so each offset moves only its
		// own edge.
		return WipiTools.HitCheck(xywh.X + iTouchX1, xywh.Y + iTouchY1, 0, xywh.W + iTouchX2 - iTouchX1, xywh.H + iTouchY2 - iTouchY1, 1, te.mX, te.mY, 0, 1, 1, 1);
	}
	
	@Override
	public int Touch(TouchEvent te) {		
		// Any result other than -1 from the superclass is returned unchanged, and this unit does
		// nothing with the event.
		int touchret = super.Touch(te);
		
		if(touchret == -1){
			if (mTouchChecker != null) {
				// The checker and the raw listener get every event that reaches here, hit or miss,
				// before the bTouchable test.
				mTouchChecker.Touch(TouchCheck(te), te);
			}
			
			if(mTouchListener != null) {
				mTouchListener.onTouch(this, TouchCheck(te), te.mAction);
			}
			
			if(bTouchable == true) {
				switch(te.mAction) {
				case 0:
					// Action 0 inside the area arms bPress and, unless the unit is draggable,
					// returns 0 at once.
					if(TouchCheck(te)) {
						bPress = true;
						
						if(iTouchDownEventType == 1) {
							savePrevEvent();
							startEvent(1, fTouchDownEventSize);
						}
						
						if(isDragable() == false) return 0;
					}
					break;
					
				case 1:
					// The event saved on action 0 is restored on every action 1, whether or not
					// the release is inside the area or follows a press.
					if(iTouchDownEventType == 1) {
						startPrevEvent();
					}
					// A press that slides out of the area and back in still counts, since bPress
					// stays set until action 1.
					if(TouchCheck(te) == true && bPress == true) {
						if(mButtonListener != null) {
							mButtonListener.onButton(this);
						}
						
						if(isDragable() == false) {
							bPress = false;
							return 0;
						}
					}
					// Cleared on every action 1, so the next release needs a fresh press.
					bPress = false;
					break;
					
				default:
					break;
				}
			}
			
			 touchret = -1;
		}
		
		return touchret;
	}
	
	public void setScrolling(boolean state) {
		bScrolling = state;
		Log.print("DrawUnit", "setScrolling() bScrolling = " + bScrolling);
		
		// Dropping bPress keeps the current gesture from ending in onButton; onTouchDown is also
		// ignored while scrolling.
		if(bScrolling == true) {
			bPress = false;
			
			if(mTouchChecker != null) {
				mTouchChecker.cancleTouch();
			}
		}
	}
	
	@Override
	public void onTouchDown() {
		// Only touch-down is suppressed while scrolling; up and cancel still reach the listener
		// and end event 6.
		if(bScrolling == false) {
			if(mTouchCheckerListener != null) {
				mTouchCheckerListener.onTouchDown(this);
			}
			
			if(iTouchDownEventType == 6) {
				startEvent(6, fTouchDownEventSize);
			}
		}
	}

	@Override
	public void onTouchUp() {
		Log.print("DrawUnit", "onTouchUp()");
		if(mTouchCheckerListener != null) {
			mTouchCheckerListener.onTouchUp(this);
		}
		
		if(iTouchDownEventType == 6) {
			endMaintainEvent();
		}
	}

	@Override
	public void onTouchCancle() {
		Log.print("DrawUnit", "onTouchCancle()");
		if(mTouchCheckerListener != null) {
			mTouchCheckerListener.onTouchCancle(this);
		}
		
		if(iTouchDownEventType == 6) {
			endMaintainEvent();
		}
	}
}
