/*
 * Holds one track of notes as parallel arrays sorted by tick, with a played flag for each note and
 * a scan offset so that each note is handed out once. Callers read notes by tick range through
 * GetNodeList, look ahead with GetNextTick, or mark notes up to a position as played with Skip.
 * Reset clears the flags and the offset so the track can be replayed.
 */
package com.alrevio.tabblockgame.game;

import com.solmerex.wipi.WipiTools;

public class NodePackage {
	
	public int mCount;
	public int mOffset;
	public int mDivisions;
	public short[] mPitch;
	public short[] mDuration;
	public int[] mTick;
	public short[] mMeasure;
	public short[] mVelocity;
	public boolean[] mIsPlayed;
	
	/**
	 * The note arrays take the input lengths, while mIsPlayed and every scan use mCount, so mCount
	 * must not exceed tick.length. With mCount 0 the arrays stay null and every query reports no
	 * notes.
	 */
	public NodePackage(int count, int divisions, short[] pitch, short[] duration, int[] tick, short[] measure, short[] velocity) {
		mCount = count;
		mDivisions = divisions;
		
		if(mCount > 0) {
			mPitch = new short[pitch.length];
			mDuration = new short[duration.length];
			mTick = new int[tick.length];
			mMeasure = new short[measure.length];
			mVelocity = new short[velocity.length];
			
			int[] idx = new int[tick.length];
			float[] data = new float[tick.length];
			for(int i=0; i<tick.length; i++) {
				data[i] = (float)tick[i];
				idx[i] = i;
			}
			// Sorts the tick values as floats and carries the original positions in idx, so the
			// copy loop below can reorder all five parallel arrays the same way. The scans below
			// stop at the first tick past their range, so they rely on this order being ascending.
			WipiTools.QuickSort(data, idx, true);
			
			for(int i=0; i<mTick.length; i++) {
				int offset = idx[i];
				mPitch[i] = pitch[offset];
				mDuration[i] = duration[offset];
				mTick[i] = tick[offset];
				mMeasure[i] = measure[offset];
				mVelocity[i] = velocity[offset];
			}
			
			if(mPitch != null) {
				for(int i=0; i<mCount; i++) {
					// Pitches of 0 or below are left unchanged and skipped by the players. A
					// positive pitch is shifted down by 20, so 21 becomes 1, which SoundLoadThread
					// turns into sound slot 0.
					if(mPitch[i] > 0) mPitch[i] -= 20;		// A0가 Key1
				}
			}
			
			mIsPlayed = new boolean[mCount];
		}
		
		Reset();
	}
	
	public void Reset() {
		mOffset = 0;
		
		if(mIsPlayed != null) {
			for(int i=0; i<mCount; i++)
				mIsPlayed[i] = false;
		}
	}
	
	/**
	 * Returns the tick of the first unplayed note at or after mOffset. It returns the sentinel
	 * 99999999 when no note remains or the track has none.
	 */
	public int GetNextTick() {
		int tick = 99999999;
		
		if(mPitch != null) {
			for(int i=mOffset; i<mCount; i++) {
				if(mIsPlayed[i] == false) {
					tick = mTick[i];
					break;
				}
			}
		}
		
		return tick;
	}
	
	/**
	 * Returns the unplayed notes whose tick lies in the closed range, swapping the ends if they
	 * are reversed, or null if there are none. With moveNext set, each returned note is flagged as
	 * played and mOffset moves past it.
	 */
	public Node[] GetNodeList(float startTick, float endTick, boolean moveNext) {
		if(startTick > endTick) {
			float tmp = startTick;
			startTick = endTick;
			endTick = tmp;
		}
		
		if(mPitch != null) {
			int count = 0;
			int startIdx = -1;
			int endIdx = -2;
			
			for(int i=mOffset; i<mCount; i++) {
				// Ticks are sorted, so the first tick past the range ends the scan.
				if(mTick[i] > endTick) break;
				if(mIsPlayed[i] == false && mTick[i] >= startTick && mTick[i] <= endTick) {
					if(startIdx == -1) startIdx = i;
					endIdx = i;
					count++;
				}
			}
			
			if(count == 0) return null;
			
			Node[] nodes = new Node[count];
			int nodeIdx = 0;
			// The second pass covers only the span found above and repeats the same test, so
			// exactly count entries are filled.
			for(int i=startIdx; i<=endIdx; i++) {
				if(mIsPlayed[i] || mTick[i] < startTick || mTick[i] > endTick) continue;
				
				if(moveNext) {
					mOffset = i+1;
					mIsPlayed[i] = true;
				}
				
				nodes[nodeIdx] = new Node(mPitch[i], mDuration[i], mTick[i], mMeasure[i], mVelocity[i]);
				nodeIdx++;
			}
			return nodes;
		}
		
		return null;
	}
	
	/**
	 * Marks every unplayed note from mOffset with a tick in [0, tickPos) as played; tickPos itself
	 * is excluded. It returns the last tick marked, or -1 if nothing was marked. For example,
	 * ticks 0, 240 and 480 with tickPos 480 mark the first two and return 240.
	 */
	public float Skip(float tickPos) {
		float startTick = 0;
		float endTick = tickPos;
		float lastTick = -1;
		
		if(mPitch != null) {
			int count = 0;
			int startIdx = -1;
			int endIdx = -2;
			
			for(int i=mOffset; i<mCount; i++) {
				if(mTick[i] > endTick) break;
				if(mIsPlayed[i] == false && mTick[i] >= startTick && mTick[i] < endTick) {
					if(startIdx == -1) startIdx = i;
					endIdx = i;
					count++;
				}
			}
			
			if(count == 0) return lastTick;
			
			for(int i=startIdx; i<=endIdx; i++) {
				if(mIsPlayed[i] || mTick[i] < startTick || mTick[i] >= endTick) continue;

				mOffset = i + 1;
				mIsPlayed[i] = true;
				lastTick = mTick[i];
			}
		}
		
		return lastTick;
	}
}
