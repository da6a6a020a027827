/*
 * Plays several NodePackage tracks on one shared tick clock. It turns elapsed time or frame counts
 * into ticks using the current tempo and the track divisions, and passes each positive-pitch note
 * it reaches to GameStage.PlayNode. Reset re-arms every track and marks notes before mStartTick as
 * already played. The step methods advance mCurrentTick and mLastMeasure. GetNextDurationFrame and
 * PlaySound_NextNode restart the tracks while mRepeat is above zero.
 */
package com.alrevio.tabblockgame.game;

public class NodePackageList {

	private NodePackage[] mNodePackageList = null;
	private Tempo[] mTempo = null;
	private int mTotalPlayableNodeCount;
	private long mPrevPlayTime;
	/**
	 * -1 means playback has not started; PlayMusic and PlaySound_Frame then jump it to the
	 * earliest unplayed tick.
	 */
	private float mCurrentTick;
	private int mLastMeasure;
	private float mNowTempo;
	private int mStartTick, mEndTick;
	/**
	 * Extra passes still allowed; GetNextDurationFrame and PlaySound_NextNode decrement it on each
	 * restart.
	 */
	private int mRepeat;
	
	public NodePackageList(NodePackage[] npList, Tempo[] tempo, int startTick, int endTick, int repeat) {
		mNodePackageList = npList;
		mTempo = tempo;
		mStartTick = startTick;
		mEndTick = endTick;
		mRepeat = repeat;
		Reset();
		
		// get TotalPlayableNode
		mTotalPlayableNodeCount = GetTotalPlayableNodeCount_();
		// The total covers the first pass plus mRepeat repeats, so 10 ticks with mRepeat 2 give 10
		// + 20 = 30. Counting moves the track offsets, which is why Reset runs again next.
		mTotalPlayableNodeCount += mTotalPlayableNodeCount*mRepeat;
		Reset();
	}

	public void Release() {
		mNodePackageList = null;
		mTempo = null;
	}
	
	/**
	 * Rewinds every track and marks notes before mStartTick as played so that playback begins
	 * there. Setting mCurrentTick to -1 makes the step methods look up the first tick again.
	 */
	public void Reset() {
		mCurrentTick = -1;
		mLastMeasure = 0;
		mPrevPlayTime = 0;
		
		if(mNodePackageList != null) {
			for(int i=0; i<mNodePackageList.length; i++) {
				if(mNodePackageList[i] == null) continue;
				
				mNodePackageList[i].Reset();
				for(int j=0; j<mNodePackageList[i].mCount; j++) {
					if(mNodePackageList[i].mTick[j] < mStartTick) {
						mNodePackageList[i].mIsPlayed[j] = true;
					}
				}
			}
		}
	}
	
	public NodePackage[] GetNodePackageList() {
		return mNodePackageList;
	}
	
	public void AddTotalPlayableNodeCount(int count) {
		mTotalPlayableNodeCount += count;
	}
	
	public int GetTotalPlayableNodeCount() {
		return mTotalPlayableNodeCount;
	}
	
	/**
	 * Each loop counts one tick. It takes the earliest next tick across all tracks, then moves
	 * each track's mOffset to its first note after that tick that lies within
	 * mStartTick..mEndTick, or to mCount when none is left. Notes sharing a tick are therefore
	 * counted once. Only offsets move here; played flags are untouched.
	 */
	private int GetTotalPlayableNodeCount_() {
		int totalPlayableNodeCount = 0;
		
		if(mNodePackageList != null) {
			while(true) {
				int tick = GetNextTick();
				if(tick == 99999999) break;
				
				totalPlayableNodeCount++;
				
				for(int i=0; i<mNodePackageList.length; i++) {
					if(mNodePackageList[i] == null) continue;
										
					for(int j=mNodePackageList[i].mOffset; j<mNodePackageList[i].mCount; j++) {
						if(mNodePackageList[i].mTick[j] >= mStartTick && mNodePackageList[i].mTick[j] <= mEndTick &&
								mNodePackageList[i].mTick[j] > tick) {
							mNodePackageList[i].mOffset = j;
							break;
						}
						
						if(j == mNodePackageList[i].mCount -1) {
							mNodePackageList[i].mOffset = mNodePackageList[i].mCount;
						}
					}
				}
			}
		}
		
		return totalPlayableNodeCount;
	}
	
	/**
	 * Divisions come from the first non-null track. With divisions 480 and mNowTempo 120, a 16 ms
	 * span gives 480 * 2 * 0.016 = 15.36 ticks. The result is 0 while mNowTempo has never been
	 * set.
	 */
	public float GetTickByMS(int playTime) {
		if(mNodePackageList != null) {
			float tick = 0;
			float divisions = 0;
			
			for(int i=0; i<mNodePackageList.length; i++) {
				if(mNodePackageList[i] == null) continue;
				
				divisions = mNodePackageList[i].mDivisions;
				break;
			}
			
			tick = divisions * (mNowTempo / 60);					// 1초당 틱의 개수
			
			// (Tick/1Second) * (playTime(ms)/1SecondMS) = Tick
			return tick * (playTime / 1000.0f);		// 이번 프레임에 플레이할 틱의 개수
		}
		
		return 0;
	}
	
	/**
	 * The same per-second rate divided over 60 frames: for the numbers above, 480 * 2 / 60 = 16
	 * ticks per frame.
	 */
	public float GetTickPerFrame() {			// 60프레임 기준
		if(mNodePackageList != null) {
			float tick = 0;
			float divisions = 0;
			
			for(int i=0; i<mNodePackageList.length; i++) {
				if(mNodePackageList[i] == null) continue;
				
				divisions = mNodePackageList[i].mDivisions;
				break;
			}
			
			tick = divisions * (mNowTempo / 60);					// 1초당 틱의 개수
			
			// Tick(1Second)
			return tick / 60.0f;										// 1프레임당 틱의 개수
		}
		
		return 0;
	}
		
	public float GetCurrentTick() {
		return mCurrentTick;
	}
	
	public float GetLastMeasure() {
			return mLastMeasure;
	}
	
	/**
	 * Earliest unplayed tick across all tracks, or the sentinel 99999999 once every track is
	 * finished.
	 */
	public int GetNextTick() {
		int tick = 99999999;
		
		if(mNodePackageList != null) {
			for(int i=0; i<mNodePackageList.length; i++) {
				if(mNodePackageList[i] == null) continue;
				
				int t = mNodePackageList[i].GetNextTick();
				if(tick > t) tick = t;
			}
		}
		
		return tick;
	}
	
	/**
	 * While the current pass is exhausted and repeats remain, the tracks restart. It then plays
	 * every note at the single earliest tick, flags those notes as played, and sets mCurrentTick
	 * and mLastMeasure from the positive-pitch ones.
	 */
	public void PlaySound_NextNode() {
		int tick;
		
		while(true) {
			tick = GetNextTick();
			if(tick != 99999999 || mRepeat <= 0) break;
			mRepeat--;
			Reset();
		}
		
		// Play Node
		if(tick != 99999999) {
			for(int i=0; i<mNodePackageList.length; i++) {
				if(mNodePackageList[i] == null) continue;
				
				Node[] nodeList = mNodePackageList[i].GetNodeList(tick, tick, true);
				if(nodeList == null) continue;
				
				for(int j=0; j<nodeList.length; j++) {
					if(nodeList[j].mPitch > 0) {
						GameStage.PlayNode(nodeList[j]);
						mCurrentTick = nodeList[j].mTick;
						mLastMeasure = nodeList[j].mMeasure;
					} 
				}
			}
		}
	}
	
	/**
	 * Advances to the next tick like PlaySound_NextNode but sounds nothing, and returns the number
	 * of 60 fps frames in the gap. The tempo is chosen and the gap measured from mCurrentTick
	 * before it moves. For example, a current tick of 480, a next tick of 960 and 16 ticks per
	 * frame give 30 frames.
	 */
	public int GetNextDurationFrame(boolean bNoteVisible) {
		int tick;
		
		// 다음 Tick 이 있는지 확인
		while(true) {
			tick = GetNextTick();
			if(tick != 99999999 || mRepeat <= 0) break;
			mRepeat--;
			Reset();
		}
				
		if(mTempo != null) {
			float tempo = 0;
			// Keeps the last entry, in array order, whose tick is at or before mCurrentTick; entry
			// 0 applies whatever its tick.
			for(int i=0; i<mTempo.length; i++) {
				if(i == 0 || mCurrentTick >= mTempo[i].mTick) {
					tempo = mTempo[i].mTempo;
				}
			}
			
			mNowTempo = tempo;
		}
		
		int duration = GetNextTick() - (int)mCurrentTick;		// 다음 틱까지 간격
		
		// Play Node
		if(tick != 99999999) {
			for(int i=0; i<mNodePackageList.length; i++) {
				if(mNodePackageList[i] == null) continue;
				
				// With bNoteVisible false the notes stay unplayed. The next call therefore finds
				// the same tick again and, when those notes have positive pitch, measures a gap of
				// 0.
				Node[] nodeList = mNodePackageList[i].GetNodeList(tick, tick, bNoteVisible);
				if(nodeList == null) continue;
				
				for(int j=0; j<nodeList.length; j++) {
					if(nodeList[j].mPitch > 0) {
						mCurrentTick = nodeList[j].mTick;
						mLastMeasure = nodeList[j].mMeasure;
					} 
				}
			}
		}
		
		return (int)(duration / GetTickPerFrame());
	}
	
	/**
	 * Marks each track's notes before tickPos as played and moves mCurrentTick forward to the
	 * latest tick skipped, never back. A track with nothing to skip returns -1, which cannot lower
	 * mCurrentTick. mLastMeasure is cleared.
	 */
	public void Skip(float tickPos) {
		for(int i=0; i<mNodePackageList.length; i++) {
			if(mNodePackageList[i] == null) continue;
			
			float tick = mNodePackageList[i].Skip(tickPos);
			if(mCurrentTick < tick) mCurrentTick = tick;
			mLastMeasure = 0;
		}
	}
	
	/**
	 * Wall-clock step. It turns the milliseconds since the previous call into a tick span, sounds
	 * every unplayed note in [mCurrentTick, mCurrentTick + span], and adds the span to
	 * mCurrentTick. The first call after Reset assumes 16 ms, and later gaps are capped at 64 ms
	 * so a stall plays at most four frames' worth of notes at once.
	 */
	public void PlayMusic() {
		if(mNodePackageList != null) {
			int playTime = 16;		// 60프레임 기준
			long now = System.currentTimeMillis();
				
			if(mPrevPlayTime != 0) {				// 초기가 아니면
				playTime = (int)(now - mPrevPlayTime);	// 이전 프레임과의 간격
				if(playTime > 16*4) playTime = 16*4;	// 최대 4프레임 끊김 따짐
			}
			mPrevPlayTime = now;
			
			if(mCurrentTick == -1) {	
				int tick = 99999999;
				for(int i=0; i<mNodePackageList.length; i++) {
					if(mNodePackageList[i] == null) continue;
					
					int t = mNodePackageList[i].GetNextTick();
					if(tick > t) tick = t;
				}
				
				if(tick != 99999999) mCurrentTick = tick;
			}
			
			float tick = 0;
			if(mTempo != null) {
				float tempo = 0;
				for(int i=0; i<mTempo.length; i++) {
					if(i == 0 || mCurrentTick >= mTempo[i].mTick) {
						tempo = mTempo[i].mTempo;
					}
				}
				// The span is computed before mNowTempo is updated, so a tempo change applies from
				// the next call; if mNowTempo was never set, the span is 0.
				tick = GetTickByMS(playTime);
				mNowTempo = tempo;
			}
			
			// Play Node
			for(int i=0; i<mNodePackageList.length; i++) {
				if(mNodePackageList[i] == null) continue;
				
				// The range is closed, so a note exactly at the upper end plays now and is
				// flagged; the next call, which starts at that tick, does not replay it.
				Node[] nodeList = mNodePackageList[i].GetNodeList(mCurrentTick, mCurrentTick + tick, true);
				if(nodeList == null) continue;
				
				for(int j=0; j<nodeList.length; j++) {
					if(nodeList[j].mPitch > 0) {
						GameStage.PlayNode(nodeList[j]);
						mLastMeasure = nodeList[j].mMeasure;
					} 
				}
			}
			
			mCurrentTick += tick;				// 이번 재생한 만큼 이동 시켜 논다.
		}
	}
	
	/**
	 * Same as PlayMusic, but it advances by frameNo frames at 60 per second instead of by measured
	 * time. It returns 1 if any positive-pitch note was played and 0 otherwise.
	 */
	public int PlaySound_Frame(float frameNo) {
		boolean ret = false;
		
		if(mNodePackageList != null) {
			if(mCurrentTick == -1) {	
				int tick = 99999999;
				for(int i=0; i<mNodePackageList.length; i++) {
					if(mNodePackageList[i] == null) continue;
					
					int t = mNodePackageList[i].GetNextTick();
					if(tick > t) tick = t;
				}
				
				if(tick != 99999999) mCurrentTick = tick;
			}
			
			float tick = 0;
			if(mTempo != null) {
				float tempo = 0;
				for(int i=0; i<mTempo.length; i++) {
					if(i == 0 || mCurrentTick >= mTempo[i].mTick) {
						tempo = mTempo[i].mTempo;
					}
				}
				tick = GetTickPerFrame() * frameNo;
				mNowTempo = tempo;
			}
			
			// Play Node
			for(int i=0; i<mNodePackageList.length; i++) {
				if(mNodePackageList[i] == null) continue;
				
				Node[] nodeList = mNodePackageList[i].GetNodeList(mCurrentTick, mCurrentTick + tick, true);
				if(nodeList == null) continue;
				
				for(int j=0; j<nodeList.length; j++) {
					if(nodeList[j].mPitch > 0) {
						GameStage.PlayNode(nodeList[j]);
						mLastMeasure = nodeList[j].mMeasure;
						ret = true;
					} 
				}
			}
			
			mCurrentTick += tick;				// 이번 재생한 만큼 이동 시켜 논다.
		}
		
		return ret ? 1:0;
	}
}
