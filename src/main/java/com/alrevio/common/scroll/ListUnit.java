/*
 * Holds one DrawUnit content child in a list slot and remembers the last position given to Set as
 * its move target. Each Step first runs move, which can slide the unit toward that target at
 * fMoveSpeed in one of four directions and then puts it back on the target. The boards' scrolling
 * flag is passed on to the content.
 */
package com.alrevio.common.scroll;

import com.solmerex.base.XYWH;
import com.alrevio.common.EventObject;
import com.alrevio.common.draw.DrawUnit;

public class ListUnit extends EventObject {
	/**
	 * User data of the content child; every content lookup goes through it.
	 */
	private final int CHILD_CONTENT = 1;
	// moveDirection
	private final int MOVE_LEFT = 1;
	private final int MOVE_RIGHT = 2;
	private final int MOVE_UP = 3;
	private final int MOVE_DOWN = 4;
	// moveAdmin
	private float fMoveToX;
	private float fMoveToY;
	private float fMoveSpeed;
	private int iMoveDirection;
	
	public ListUnit() {
		
	}
	
	@Override
	public void Release() {
		super.Release();
	}
	
	public void setScrolling(boolean state) {
		if (GetChild(CHILD_CONTENT) != null) {
			((DrawUnit)GetChild(CHILD_CONTENT)).setScrolling(state);			
		}
	}
	
	@Override
	public void Set(float x, float y, float w, float h) {
		// 현자체 레이아웃상의 위치를 셋팅해서 보관하는 변수
		fMoveToX = x;
		fMoveToY = y;
		
		super.Set(x, y, w, h);
	}
	
	@Override
	public synchronized int Step() {
		move();
		
		return super.Step();
	}
	
	public DrawUnit getContent() {
		return (DrawUnit)GetChild(CHILD_CONTENT);
	}
	
	/**
	 * The previous content is released before the new one is added with user data 1; unit must not
	 * be null, because it is dereferenced.
	 */
	public void setContent(DrawUnit unit) {
		releaseContent();
		
		unit.SetUserData(CHILD_CONTENT);
		AddChild(unit);
	}
	
	public void releaseContent() {
		if (GetChild(CHILD_CONTENT) != null) {
			GetChild(CHILD_CONTENT).Release();
		}
	}
	
	/**
	 * While a direction is set, the position moves by fMoveSpeed; reaching or passing the target
	 * clamps it there, resets draw depth to 0 and clears the direction.
	 */
	public void move() {
		XYWH xywh = GetScreenXYWH();
		
		// 무브먼트 맥스쉽도가   fMoveSpeed
		if (iMoveDirection == MOVE_LEFT) {
			xywh.X -= fMoveSpeed;
			if (xywh.X >= fMoveToX) {
				xywh.X = fMoveToX;
				SetDrawDepth(0);
				iMoveDirection = 0;
			}
		}
		else if (iMoveDirection == MOVE_RIGHT) {
			xywh.X += fMoveSpeed;
			if (xywh.X <= fMoveToX) {
				xywh.X = fMoveToX;
				SetDrawDepth(0);
				iMoveDirection = 0;
			}
		}
		else if (iMoveDirection == MOVE_UP) {
			xywh.Y -= fMoveSpeed;
			if (xywh.Y >= fMoveToY) {
				xywh.Y = fMoveToY;
				SetDrawDepth(0);
				iMoveDirection = 0;
			}
		}
		else if (iMoveDirection == MOVE_DOWN) {
			xywh.Y += fMoveSpeed;
			if (xywh.Y <= fMoveToY) {
				xywh.Y = fMoveToY;
				SetDrawDepth(0);
				iMoveDirection = 0;
			}
		}
		
		// Any remaining difference from the target is removed by setting the unit at the target
		// again, which leaves fMoveToX and fMoveToY unchanged.
		if (xywh.X != fMoveToX || xywh.Y != fMoveToY) {
			Set(fMoveToX, fMoveToY, xywh.W, xywh.H);
		}
	}
}
