/*
 * One note as handed out by NodePackage.GetNodeList: pitch, length and position in ticks, measure
 * number and velocity, stored as given.
 */
package com.alrevio.tabblockgame.game;

public class Node {
	public short mPitch;
	public short mDuration;
	public int mTick;
	public short mMeasure;
	public short mVelocity;
	
	public Node(short pitch, short duration, int tick, short measure, short velocity) {
		mPitch = pitch;
		mDuration = duration;
		mTick = tick;
		mMeasure = measure;
		mVelocity = velocity;
	}
}
