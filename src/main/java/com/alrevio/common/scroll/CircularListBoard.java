/*
 * Shows a wrap-around carousel of three slot units (left, center and right) over iTotalCount
 * entries, and tracks which entry is in the center. Dragging moves the slots with the finger. On
 * release, a net drag beyond 20 pixels starts a slide that Step advances frame by frame; a shorter
 * drag snaps the slots back. moveLeft and moveRight start the same slide. When a slide lands, the
 * center index steps with wrap-around, the slots return home and both listeners are notified.
 */
package com.alrevio.common.scroll;

import com.solmerex.base.BaseObject;
import com.solmerex.base.TouchEvent;
import com.solmerex.base.XYWH;
import com.solmerex.base.XYWHi;
import com.alrevio.common.Log;
import com.alrevio.common.draw.DrawUnit;

public class CircularListBoard extends BaseObject implements ScrollCheckerListener {
	private final String LOG_TAG = "CircularListBoard";
	
	private final int UNIT_COUNT = 3;
	private final int ID_UNIT_LEFT = 1;
	private final int ID_UNIT_CENTER = 2;
	
	private final int MOVE_STOP = 0;
	private final int MOVE_LEFT = 1;
	private final int MOVE_RIGHT = 2;
	
	private boolean bDragable;
	private ScrollChecker mScrollChecker;
	private boolean bPressed;
	/**
	 * Net horizontal drag of the current press, summed from prevX minus x on each move, so it is
	 * positive when the finger travelled left; it is reset to 0 on release.
	 */
	private float fDragSpeed;
	/**
	 * Current slide, one of MOVE_STOP, MOVE_LEFT or MOVE_RIGHT; Step moves the slots only while it
	 * is not MOVE_STOP.
	 */
	private int iMoveDirect;
	/**
	 * Set by moveLeft and moveRight and cleared when the slide lands; while true, Touch ignores
	 * drags so the slide is not disturbed.
	 */
	private boolean bButtonTouch;
	
	private int iUnitW;
	private int iUnitH;
	
	private ListBoardMoveListener mListBoardMoveListener;
	private CircularListBoardListener mCircularListBoardListener;
	
	private int iTotalCount;
	private int iCenterIndex;
	
	// board hgap & vgap
	private int iBoardGapX;
	private int iBoardGapY;
	
	// hgap & vgap
	private int iUnitGapW;
	private int iUnitGapH;
	
	/**
	 * center_index is the entry shown in the center slot; the slots themselves are created later
	 * by setUnit.
	 */
	public CircularListBoard(int x, int y, int w, int h, int total_count, int center_index, CircularListBoardListener listener) {
		super.Set(x, y, w, h);
		
		mCircularListBoardListener = listener;
		
		iTotalCount = total_count;
		iCenterIndex = center_index;
		bDragable = true;
		SetLimitArea(true);
		
		mScrollChecker = new ScrollChecker(this);
	}
	
	@Override
	public void Release() {
		mCircularListBoardListener = null;
		
		if (mScrollChecker != null) {
			Log.print(LOG_TAG, "Release()");
			mScrollChecker.release();
			mScrollChecker = null;
		}
		
		mListBoardMoveListener = null;
		super.Release();
	}
	
	public void SetListBoardMoveListener(ListBoardMoveListener listener) {
		mListBoardMoveListener = listener;
	}
	
	/**
	 * Must run before any dragging, because the three slot children with user data 1 to 3 are
	 * created only here, and Touch and the drag callbacks cast GetChild(1..3) to ListUnit.
	 */
	public void setUnit(int width, int height, int gap_x, int gap_y, int gap_w, int gap_h) {
		iUnitW = width;
		iUnitH = height;
		iBoardGapX = gap_x;
		iBoardGapY = gap_y;
		iUnitGapW = gap_w;
		iUnitGapH = gap_h;
		
		set();
	}
	
	private void set() {
		ListUnit unit;
		for (int i = 0; i < UNIT_COUNT; i++) {
			unit = new ListUnit();
			// User data 1, 2 and 3 mark the left, center and right slots; ID_UNIT_CENTER and every
			// i+1 lookup depend on this numbering.
			unit.SetUserData(i+1);
			unit.Set(getUnitXByIndex(i), getUnitYByIndex(i), iUnitW, iUnitH);
			
			AddChild(unit);
		}
		
		// Reports an initial stop, so the listener sees the starting center index the same way it
		// sees later landings.
		if (mCircularListBoardListener != null) {
			mCircularListBoardListener.onCircularListBoardStop(this);
		}
	}
	
	public void setDragable(boolean state) {
		bDragable = state;
	}
	
	/**
	 * Slots are one step apart, where step = unit width + board gap + unit gap, and slot 0 sits
	 * one step left of the board origin. Example: width 100 with gaps 10 and 5 gives x = -115, 0
	 * and 115 for slots 0, 1 and 2.
	 */
	public int getUnitXByIndex(int index) {
		return -(iUnitW + iBoardGapX + iUnitGapW) + (iUnitW + iBoardGapX + iUnitGapW) * index;
	}
	
	public int getUnitYByIndex(int index) {
		return iBoardGapY;
	}
	
	/**
	 * Puts the three slots back at their home positions; used after a drag too short to slide and
	 * after each landing.
	 */
	private void resetUnitPos() {
		for (int i = 0; i < UNIT_COUNT; i++) {
			((ListUnit)GetChild(i+1)).Set(getUnitXByIndex(i), getUnitYByIndex(i), iUnitW, iUnitH);
		}
	}
	
	/**
	 * Shifts all three slots by dx in local coordinates, keeping their spacing.
	 */
	private void moveUnit(int dx) {
		for (int i = 0; i < UNIT_COUNT; i++) {
			ListUnit unit = (ListUnit)GetChild(i+1);
			
			XYWH xywh = unit.GetXYWH();
			unit.Set(xywh.X + dx, xywh.Y, xywh.W, xywh.H);
			
		}
	}
	
	@Override
	public int Touch(TouchEvent te) {
		int touchret = super.Touch(te);
		// The board handles the event only when super.Touch returns -1, and every path inside this
		// branch also yields -1.
		if (touchret == -1) {
			if (!bDragable) 					touchret = -1;
			else if (bButtonTouch)				touchret = -1;
			else {
				// The ScrollChecker receives every event, together with whether it falls inside
				// the board, before the press handling below.
				if (mScrollChecker != null)
					mScrollChecker.Touch(TouchCheck(te), te);

				// 0: down, 1: up, 2: move
				if (te.mAction == 0) {
					// A press counts only when it starts inside the board; after that, moves and
					// the release are accepted anywhere.
					if (TouchCheck(te)) {
						Log.print("@@@", "CircularListBoard TouchEvent.ACTION_DOWN");
						bPressed = true;
						
						if (mListBoardMoveListener != null) {
							mListBoardMoveListener.onMoveStart(this);
						}
						
						return -1;
					}
				} else if (te.mAction == 1) {
					Log.print("@@@", "CircularListBoard TouchEvent.ACTION_UP");

					if (bPressed) {
						// The net drag decides the slide: below -20 (finger moved right) slides
						// left and the center becomes the left neighbour, and above 20 slides
						// right. Example: leftward moves of 8, 9 and 7 pixels sum to 24 and start
						// MOVE_RIGHT. Anything in between snaps back and leaves the index
						// unchanged.
						if (fDragSpeed < -20) {
							iMoveDirect = MOVE_LEFT;
						}
						else if (fDragSpeed > 20) {
							iMoveDirect = MOVE_RIGHT;
						}
						else {
							resetUnitPos();
							
							if (mListBoardMoveListener != null) {
								mListBoardMoveListener.onMoveStop(this);
							}
						}

						bPressed = false;
						fDragSpeed = 0;
					}
				} else if (te.mAction == 2) {
					if (bPressed) {
						// The slots follow the finger by -move, while fDragSpeed keeps the
						// opposite-signed running total that is checked on release.
						int move = te.mPrevX - te.mX;
						fDragSpeed += move;
						moveUnit(-move);
						Log.print("@@@", "TouchEvent.ACTION_MOVE");
						
						return -1;
					}
				}
				
				touchret = -1;
			}
		}
		
		return touchret;
	}
	
	@Override
	public synchronized int Step() {
		// Advances any running slide once per frame, before the base step.
		moveUnit();
		
		return super.Step();
	}
	
	/**
	 * Each frame moves the slots half the remaining distance between the center slot's screen X
	 * and the target, which is board.X minus board.W for a right slide or plus board.W for a left
	 * one. When halving gives 0 but a gap of 1 remains, the gap is closed at once so the
	 * exact-equality landing test can succeed. Example: a remaining 10 moves 5, 2, 1, 1 and then
	 * the last 1 by the jump.
	 */
	private void moveUnit() {
		if (iMoveDirect == MOVE_STOP) return;
		
		XYWHi board = GetScreenXYWHi();
		XYWHi center = GetChild(ID_UNIT_CENTER).GetScreenXYWHi();
		int dx = 0;
		
		if (iMoveDirect == MOVE_RIGHT) {
			// On landing the slide stops, touch is re-enabled, the center moves to the right
			// neighbour, the slots go home and both listeners are notified; the index changes
			// before the callbacks so they read the new center.
			if (center.X == board.X - board.W) {
				iMoveDirect = MOVE_STOP;
				bButtonTouch = false;
				
				setCenterIndex(getRightIndex());
				
				resetUnitPos();
				
				if (mCircularListBoardListener != null) {
					mCircularListBoardListener.onCircularListBoardStop(this);
				}
				
				if (mListBoardMoveListener != null) {
					mListBoardMoveListener.onMoveStop(this);
				}
				
				return;
			}
			else {
				dx = (board.X - board.W - center.X) / 2;
				if (dx == 0 && board.X - board.W != center.X) {
					dx = board.X - board.W - center.X;
				}
			}
		}
		else if (iMoveDirect == MOVE_LEFT) {
			// Mirror of the right-slide landing, stepping to the left neighbour instead.
			if (center.X == board.X + board.W) {
				iMoveDirect = MOVE_STOP;
				bButtonTouch = false;
				
				setCenterIndex(getLeftIndex());
				
				resetUnitPos();

				if (mCircularListBoardListener != null) {
					mCircularListBoardListener.onCircularListBoardStop(this);
				}
				
				if (mListBoardMoveListener != null) {
					mListBoardMoveListener.onMoveStop(this);
				}
				
				return;
			}
			else {
				dx = (board.X + board.W - center.X) / 2;
				if (dx == 0 && board.X + board.W != center.X) {
					dx = board.X + board.W - center.X;
				}
			}
		}
		
		moveUnit(dx);
	}
	
	public void setCenterIndex(int index) {
		iCenterIndex = index;
	}
	
	public int getCenterIndex() {
		return iCenterIndex;
	}
	
	/**
	 * Wraps past the last entry to 0; with 5 entries, a center of 4 gives 0.
	 */
	public int getRightIndex() {
		int index = iCenterIndex + 1;
		if (index >= iTotalCount) {
			index = 0;
		}
		
		return index;
	}
	
	/**
	 * Wraps below 0 to the last entry; with 5 entries, a center of 0 gives 4.
	 */
	public int getLeftIndex() {
		int index = iCenterIndex - 1;
		if (index < 0) {
			index = iTotalCount -1;
		}
		
		return index;
	}
	
	/**
	 * Index 0, 1 and 2 address the left, center and right slots; returns null when no such slot
	 * exists.
	 */
	public DrawUnit getUnitByIndex(int index) {
		return GetChild(index +1) != null ?((ListUnit)GetChild(index+1)).getContent() : null;
	}
	
	/**
	 * Indexes with no slot are ignored without notice.
	 */
	public void setUnitByIndex(int index, DrawUnit unit) {
		if (GetChild(index+1) != null) {
			((ListUnit)GetChild(index+1)).setContent(unit);
		}
	}
	
	/**
	 * Starts a right slide only if none is running, but always blocks touch dragging until the
	 * next landing.
	 */
	public void moveRight() {
		bButtonTouch = true;
		if (iMoveDirect == MOVE_STOP) {
			iMoveDirect = MOVE_RIGHT;
		}
	}
	
	public void moveLeft() {
		bButtonTouch = true;
		if (iMoveDirect == MOVE_STOP) {
			iMoveDirect = MOVE_LEFT;
		}
	}
	
	/**
	 * ScrollCheckerListener callback that marks the content of all three slots as scrolling.
	 */
	@Override
	public void onDragStart() {
		Log.print(LOG_TAG, "onDragStart()");
		
		int count = UNIT_COUNT;
		for (int i = 0; i < count; i++) {
			((ListUnit)GetChild(i+1)).setScrolling(true);
		}
	}

	/**
	 * Clears the scrolling flag set by onDragStart.
	 */
	@Override
	public void onDragStop() {
		Log.print(LOG_TAG, "onDragStop()");
		
		int count = UNIT_COUNT;
		for (int i = 0; i < count; i++) {
			((ListUnit)GetChild(i+1)).setScrolling(false);;
		}
	}
}
