/*
 * Animates a coin that pops out of a start point with a random velocity, falls under gravity, then
 * homes in on a target point, tells its listener it arrived and releases itself. The constructor
 * rolls the launch velocity, the delay before homing and the total flight length. Step moves the
 * coin each frame and, once the delay has passed, adds a correction that splits the remaining
 * distance over the frames left. DynamicDraw renders the coin through the parent GameStage's
 * vertex package.
 */
package com.alrevio.tabblockgame.game.object;

import com.solmerex.base.DynamicObject;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.VertexPackage;
import com.solmerex.wipi.WipiRand;
import com.alrevio.tabblockgame.game.GameStage;

public class MoveCoin extends DynamicObject
{
	private MoveCoinListener mListener;
	private int mCoin;
	private float mToX, mToY, mForceX, mForceY, mScale;
	/**
	 * mMoveFrame counts the frames spent homing and drives the ease-in; mTotalFrame is the frame
	 * on which the homing correction closes the gap to the target.
	 */
	private int mMoveStartFrame, mMoveFrame, mTotalFrame;
	
	public MoveCoin(float startX, float startY, float toX, float toY, int coin, float scale, MoveCoinListener listener)
	{
		super(startX, startY, 1, 1);
		mCoin = coin;
		mToX = toX;
		mToY = toY;
		mScale = scale;
		mListener = listener;
		
		mForceX = WipiRand.Randf(-15, 15);
		mForceY = WipiRand.Randf(-30, -40);
		mMoveStartFrame = WipiRand.Rand(15, 40);
		mMoveFrame = 0;
		mTotalFrame = mMoveStartFrame + WipiRand.Rand(30, 50);
	}
	
	public int GetCoin(){return mCoin;}
	/**
	 * Step and DynamicDraw both synchronize on the coin, so a draw never reads a position that is
	 * only half updated.
	 */
	@Override
	public synchronized int Step()
	{
		XYWH xywh = GetXYWH();
		int frame = GetFrame();
		float x = xywh.X + mForceX;
		float y = xywh.Y + mForceY;
		
		// after the start delay, steer toward the target so it arrives on the last frame
		if (frame >= mMoveStartFrame)
		{
			mMoveFrame++;
			
			// This works out to mTotalFrame - frame; e.g. a total of 70 at frame 60 leaves 10, so
			// a 100 pixel gap adds 10 this frame.
			int left = mTotalFrame - mMoveStartFrame - (frame - mMoveStartFrame);
			if (left > 0)
			{
				float forceX = (mToX - x) / left;
				float forceY = (mToY - y) / left;
				
				// ease in over the first 15 frames of homing
				if (mMoveFrame < 15)
				{
					// E.g. on the fifth homing frame only 5/15 of the correction is applied.
					forceX = forceX * mMoveFrame / 15.0f;
					forceY = forceY * mMoveFrame / 15.0f;
				}
				
				x += forceX;
				y += forceY;
			}
		}
		
		Set(x, y, 1, 1);
		
		// Gravity makes the vertical velocity grow by 2.2 each frame, capped at 20.
		mForceY += 2.2f;
		
		if (mForceY > 20)
			mForceY = 20;
		
		int errorCode = 0;
		// This fires once, on the frame after mTotalFrame, and the listener is called before
		// Release.
		if (GetFrame() == (mTotalFrame + 1))
		{
			if (mListener != null)
				mListener.onCoinGoal(this);
			
			Release();
		}
		else
		{
			errorCode = super.Step();
		}
		
		return errorCode;
	}
	
	@Override
	public synchronized void DynamicDraw(Gl2dDraw gl2ddraw)
	{
		GameStage gs = (GameStage) GetParent();
		if (gs != null && gs.GetGameState() != GameStage.STATE_HIDE_UI)
		{
			VertexPackage vp = gs.GetVertexPackage(9);
			if (vp != null)
			{
				// A side length of 76.8 at mScale 1.
				float scale = 128.0f * mScale * 0.6f;
				
				XYWH pos = GetScreenXYWH();
				XYWH texture = vp.GetTextureOffsetXYWH(8);
				
				vp.Put(pos.X, pos.Y, 0, scale, scale,
						48, texture.X, texture.Y, texture.W, texture.H,
						0, 0xFFFFFF, 1);
			}
		}
		
		super.DynamicDraw(gl2ddraw);
	}
}
