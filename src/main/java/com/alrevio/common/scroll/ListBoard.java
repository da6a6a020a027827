/*
 * Lays out a growing list of ListUnit children in a grid of blocks inside a ScrollBoard and keeps
 * the scroll range in step with the content. Scroll type 1 scrolls vertically and stacks blocks
 * downward; type 2 scrolls horizontally and places blocks side by side. Each block holds
 * iMaxRowCount columns by iMaxLineCount lines, filled row by row (array type 1) or column by
 * column (array type 2). addUnit places each new unit in the next slot, gives it the next user
 * data from 100 upward and recomputes the scroll maximum.
 */
package com.alrevio.common.scroll;

import com.solmerex.base.TouchEvent;
import com.solmerex.base.XYWHi;

public class ListBoard extends ScrollBoard implements ScrollCheckerListener {
	private final String LOG_TAG = "ListBoard";
	
	/**
	 * User data of the first unit; unit i gets 100 + i, which the drag callbacks rely on when they
	 * fetch GetChild(i + 100).
	 */
	private final int FIRST_USERDATA = 100;
	private final int MAX_SCROLL = 15;
	
	// array fill type (1 or 2)
	private int iArrayType;
	
	// child_id
	private int iChildUserData;
	// count
	private int iUnitCount;
	// size
	private int iUnitWidth;
	private int iUnitHeight;
	
	// area
	private int iPaddingX1;
	private int iPaddingY1;
	private int iPaddingX2;
	private int iPaddingY2;
	
	// gap
	private int iGapX;
	private int iGapY;
	
	// limit: row count (width), line count (height)
	private int iMaxRowCount;
	private int iMaxLineCount;
	
	private ScrollChecker mScrollChecker;
	
	/**
	 * Horizontal scrolling defaults to row-by-row fill and other types to column-by-column, which
	 * setArrayType can override; the scroll max stays 0 until units are added.
	 */
	public ListBoard(int x, int y, int w, int h, int scroll_type) {
		super.Set(x, y, w, h);
		
		init();
		
		SetScrollType(scroll_type);
		SetScrollMax(0);
		
		if (scroll_type == 2)			iArrayType = 1;
		else							iArrayType = 2;
		
		SetLimitArea(true);
		
		mScrollChecker = new ScrollChecker(this);
	}
	
	@Override
	public void Release() {
		if (mScrollChecker != null) {
			mScrollChecker.release();
			mScrollChecker = null;
		}
		
		super.Release();
	}
	
	/**
	 * Resets sizes, padding and gaps, sets a 1 by 1 block and restarts user data at 100;
	 * iUnitCount is left unchanged.
	 */
	public void init() {
		// child_id
		iChildUserData = FIRST_USERDATA;
		// size
		iUnitWidth = 0;
		iUnitHeight = 0;
		// area
		iPaddingX1 = iPaddingY1 = iPaddingX2 = iPaddingY2 = 0;
		// gap
		iGapX = iGapY = 0;
		// array
		iMaxRowCount = iMaxLineCount = 1;
	}
	
	public void setUnitSize(int w, int h) {
		iUnitWidth = w;
		iUnitHeight = h;
	}
	
	public void setPadding(int x1, int y1, int x2, int y2) {
		iPaddingX1 = x1;
		iPaddingY1 = y1;
		iPaddingX2 = x2;
		iPaddingY2 = y2;
	}
	
	public void setGap(int x, int y) {
		iGapX = x;
		iGapY = y;
	}
	
	public void setArrayType(int type, int row_count, int line_count) {
		iArrayType = type;
		iMaxRowCount = row_count;
		iMaxLineCount = line_count;
	}
	
	public int getUnitCount() {
		return iUnitCount;
	}
	
	/**
	 * Units per block; for example, 3 columns by 2 lines gives 6.
	 */
	public int getBlockCount() {
		return iMaxRowCount * iMaxLineCount;
	}
	
	// return row count in blocks via scrollbar option
	public int getRowCount(int count) {
		int row_count = 0;
		
		switch (getScrollType()) {
			case 1:
				row_count = (count / iMaxLineCount) % iMaxRowCount;
				break;
			case 2:
				// block fill
				if (iArrayType == 1) {
					if (count > getBlockCount()) {
						row_count += ((count / getBlockCount()) * iMaxRowCount);
						count %= getBlockCount();
					}
					
					if (count < iMaxRowCount) row_count += count;
					else row_count += iMaxRowCount;
				}
				else if (iArrayType == 2) {
					row_count += count / iMaxLineCount;
					if (iMaxLineCount > 1 && count % iMaxLineCount > 0) {
						row_count++;
					}
				}
				break;
		}
		
		return row_count;
	}
	
	// return line count in blocks via scrollbar option
	public int getLineCount(int count) {
		int line_count = 0;
		
		if (count > 0) {
			switch (getScrollType()) {
				case 1:
					if (iArrayType == 1) {
						line_count += count / iMaxRowCount;
						if (iMaxRowCount > 1 && count % iMaxRowCount > 0) {
							line_count++;
						}
					}
					// block fill
					else if (iArrayType == 2) {
						if (count > getBlockCount()) {
							line_count += ((count / getBlockCount()) * iMaxLineCount);
							count = count % getBlockCount();
						}
						
						if (count < iMaxLineCount) line_count += count;
						else line_count += iMaxLineCount;
					}
					break;
				case 2:
					line_count = (count / iMaxRowCount) % iMaxLineCount;
					break;
			}
		}
		
		return line_count;
	}
	
	public int getTotalUnitHeight() {
		return getUnitsHeightByCount(getUnitCount());
	}
	
	/**
	 * Padding plus line_count units with gaps only between them, with no trailing gap. Example: 3
	 * lines of height 100, gap 10 and padding 5 and 5 give 10 + 330 - 10 = 330.
	 */
	public int getUnitsHeightByCount(int count) {
		int h;
		if (count == 0)			h = 0;
		else {
			int line_count = getLineCount(count);
			h = iPaddingY1 + iPaddingY2 + ((iUnitHeight + iGapY)) * line_count - iGapY;
		}
		
		return h;
	}
	
	public int getTotalUnitWidth() {
		return getUnitsWidthByCount(getUnitCount());
	}
	
	/**
	 * Same as the height formula, but with columns, unit width and iGapX.
	 */
	public int getUnitsWidthByCount(int count) {
		int w;
		if (count == 0)			w = 0;
		else {
			int row_count = getRowCount(count);
			w = iPaddingX1 + iPaddingX2 + (iUnitWidth + iGapX) * row_count - iGapX;
		}
		
		return w;
	}
	
	/**
	 * Vertical scrolling uses only the position inside the block, while horizontal scrolling first
	 * shifts by one block width per full block. Example, horizontal and row-by-row with 3 by 2
	 * blocks, width 100, gap 10 and no padding: index 7 lies in block 1 (330) at column 1 (110),
	 * so x = 440.
	 */
	public int getUnitX(int index) {
		int ret = 0;
		switch (getScrollType()) {
			case 1:
				if (iArrayType == 1) {
					ret = iPaddingX1 + ((index % getBlockCount()) % iMaxRowCount) * (iUnitWidth + iGapX);
				}
				else if (iArrayType == 2) {
					ret = iPaddingX1 + ((index % getBlockCount()) / iMaxLineCount) * (iUnitWidth + iGapX);
				}
				break;
			case 2:
				int block_w = iMaxRowCount * (iUnitWidth + iGapX);
				if (index > getBlockCount() - 1) {
					ret += (index / getBlockCount()) * block_w;
					index = index % getBlockCount();
				}
				
				if (iArrayType == 1) {
					ret += iPaddingX1 + (index % iMaxRowCount) * (iUnitWidth + iGapX);
				}
				else if (iArrayType == 2) {
					ret += iPaddingX1 + (index / iMaxLineCount) * (iUnitWidth + iGapX);
				}
				break;
		}
		
		return ret;
	}
	
	/**
	 * Mirror of getUnitX: vertical scrolling adds one block height per full block, while
	 * horizontal scrolling keeps every block at the same y.
	 */
	public int getUnitY(int index) {
		int ret = 0;
		
		switch (getScrollType()) {
			case 1:
				int block_h = iMaxLineCount * (iUnitHeight + iGapY);
				if (index > getBlockCount() - 1) {
					ret += (index / getBlockCount()) * block_h;
					index = index % getBlockCount();
				}
				
				if (iArrayType == 1) {
					ret += iPaddingY1 + (index / iMaxRowCount) * (iUnitHeight + iGapY);
				}
				else if (iArrayType == 2) {
					ret += iPaddingY1 + (index % iMaxLineCount) * (iUnitHeight + iGapY);
				}
				break;
				
			case 2:
				if (iArrayType == 1) {
					ret = iPaddingY1 + ((index % getBlockCount()) / iMaxRowCount) * (iUnitHeight + iGapY);
				}
				else if (iArrayType == 2) {
					ret = iPaddingY1 + ((index % getBlockCount()) % iMaxLineCount) * (iUnitHeight + iGapY);
				}
				break;
		}
		
		return ret;
	}
	
	public int getUnitWidth() {
		return iUnitWidth;
	}
	
	public int getUnitHeight() {
		return iUnitHeight;
	}
	
	private void addUnitUserData() {
		iChildUserData++;
	}
	
	private int getUnitUserData() {
		return iChildUserData;
	}
	
	/**
	 * Counts the unit and recomputes the scroll max after adding, so the range covers the new
	 * unit; returns the user data the unit was given.
	 */
	private int add(ListUnit unit, int x, int y, int w, int h) {
		int user_data = getUnitUserData();
		unit.Set(x, y, w, h);
		unit.SetUserData(user_data);
		
		AddChild(unit);
		
		iUnitCount++;
		addUnitUserData();
		setScrollMax();
		
		return user_data;
	}
	
	/**
	 * Positions use the count from before this add, so the new unit takes the next free slot; a
	 * null unit adds nothing and returns 0.
	 */
	public int addUnit(ListUnit unit) {
		int add = 0;
		
		if (unit != null) {
			int count = getUnitCount();
			// count: total count(unit)
			add = add(unit, getUnitX(count), getUnitY(count), getUnitWidth(), getUnitHeight());
		}
		
		return add;
	}
	
	/**
	 * The range is the amount by which content exceeds the board, plus 1, or 0 when the content
	 * fits; height is compared for vertical scrolling and width otherwise. Example: 330 of content
	 * in a board 300 high gives 31.
	 */
	public void setScrollMax() {
		XYWHi xywh = GetScreenXYWHi();
		int size = 0;
		int tot_size;
		if (getScrollType() == 1) {
			tot_size = getTotalUnitHeight();;
			if (tot_size > xywh.H) {
				size = tot_size - xywh.H + 1;
			}
		} else {
			tot_size = getTotalUnitWidth();
			if (tot_size > xywh.W) {
				size = tot_size - xywh.W + 1;
			}
		}
		super.SetScrollMax(size);
	}
	
	/**
	 * Every event for which super.Touch returns -1 is forwarded to the ScrollChecker, together
	 * with whether it hits the board, and -1 is still returned.
	 */
	@Override
	public int Touch(TouchEvent te) {
		int touchret = super.Touch(te);
		if (touchret == -1) {
			if (mScrollChecker != null)
				mScrollChecker.Touch(TouchCheck(te), te);
			touchret = -1;
		}
		
		return touchret;
	}
	
	/**
	 * Marks every unit's content as scrolling during a drag, fetching units by user data 100
	 * through 99 + count.
	 */
	@Override
	public void onDragStart() {
		int count = getUnitCount();
		for (int i = 0 ; i < count ;i++) {
			((ListUnit)GetChild(i+100)).setScrolling(true);
		}
	}

	@Override
	public void onDragStop() {
		int count = getUnitCount();
		for (int i = 0 ; i < count ;i++) {
			((ListUnit)GetChild(i+100)).setScrolling(false);;
		}
	}
}
