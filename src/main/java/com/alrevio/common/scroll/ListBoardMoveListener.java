/*
 * Start and stop callbacks for a board's movement, which CircularListBoard fires on presses and
 * landings.
 */
package com.alrevio.common.scroll;

import com.solmerex.base.BaseObject;

public interface ListBoardMoveListener {
	void onMoveStart(BaseObject object);
	
	void onMoveStop(BaseObject object);
}
