/*
 * Loads piano sounds on a background thread, in the order they are first needed. Load scans the
 * given songs for positive pitches, marks each matching slot of 88 as pending with its earliest
 * tick, and starts a worker. The worker loads one sound at a time, earliest tick first, polling
 * GameStage until each finishes. Stop and Flush clear mThread, which the worker checks to end
 * early; Flush then loads the remaining sounds without waiting, while Stop returns unloaded slots
 * to unused. All state is static, and Init must run before Load.
 */
package com.alrevio.tabblockgame.game;

import com.alrevio.tabblockgame.globaldata.GlobalNode;

public class SoundLoadThread {
	
	private static volatile SoundLoadThreadListener mListener;
	private static volatile Thread mThread;
	private static int[] mSoundLoadState;		// 0:이용 안함, 1:로딩 필요, 2:로딩 진행 중, 3:로딩 완료
	/**
	 * Earliest tick at which each sound is needed, or 99999999 if unused; this decides the load
	 * order.
	 */
	private static int[] mSoundLoadTick;
	private static volatile int mUserData;
	private static volatile int mThreadState;			// 0 : 아무일 없음. 1 : 쓰레드 실행 중(로딩 중)
	private static volatile boolean mReserveFlush;
	private static volatile boolean mReserveStop;
	
	public static void Init() {
		mThreadState = 0;
		mReserveFlush = false;
		mReserveStop = false;
		mSoundLoadTick = new int[88];
		mSoundLoadState = new int[88];
		
		for(int i=0; i<88; i++) {
			mSoundLoadState[i] = 0;
			mSoundLoadTick[i] = 99999999;
		}
	}
	
	public static int GetThreadState() {
		return mThreadState;
	}
	
	public static boolean Load(int[] musicIdx, int userData, SoundLoadThreadListener listener) {
		if(musicIdx == null) return false;
		// Slots are not reset here, so sounds loaded by earlier calls keep state 3 and are not
		// loaded again.
		if(mThreadState != 0) return false;		// Thread 가 동작 중이면 Load 하지 않는다.
		
		mReserveFlush = false;
		mReserveStop = false;
		mUserData = userData;
		mListener = listener;
		mThreadState = 1;
			
		// Ready runs on the caller's thread and marks the slots before the worker starts; each
		// song's list is released right after it is scanned.
		for(int i=0; i<musicIdx.length; i++) {
			NodePackageList node = GlobalNode.LoadNode(musicIdx[i], 2);
			Ready(node);
			node.Release();
		}
		
		mThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				int totalCount = 0;
				for(int i=0; i<88; i++) {
					if(mSoundLoadState[i] == 1) totalCount++;
				}
				int count = 0;
				
				while(true) {
					// Stop and Flush null mThread; this check and the one in the wait loop below
					// are how the worker notices.
					if(mThread == null) break;
					
					int soundIdx = GetFirstLoadSoundIdx();
					// LoadComplete fires only when the queue empties. A stopped or flushed run
					// breaks out earlier and skips it, although Finish below still fires.
					if(soundIdx == -1) {									// 로딩할 사운드가 없다.
						if(mListener != null) {
							mListener.onSoundLoadThread_LoadComplete(mUserData);
						}
						break; 
					}
					
					mSoundLoadState[soundIdx] = 2;							// 로딩 진행
					GameStage.LoadPianoSound(soundIdx);
					
					// If mThread is cleared during this wait, the slot is still set to 3 below
					// even though the finish check never passed.
					while(!GameStage.IsLoadSoundFinish(soundIdx)) {
						if(mThread == null) break;
						
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
						}
					}
					
					count++;
					mSoundLoadState[soundIdx] = 3;
					
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				}
				
				// Queues the remaining pending sounds back to back, marking each loaded without
				// polling for completion.
				if(mReserveFlush) {
					while(true) {
						int soundIdx = GetFirstLoadSoundIdx();
						if(soundIdx == -1) {									// 로딩할 사운드가 없다.
							mReserveFlush = false;
							break;
						}
						
						GameStage.LoadPianoSound(soundIdx);
						mSoundLoadState[soundIdx] = 3;
						
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
						}
					}
				}
				
				// If Flush was also requested, it ran first and left nothing pending. Otherwise
				// each slot still waiting returns to unused with its tick cleared, so a later Load
				// can mark it again.
				if(mReserveStop) {
					for(int i=0; i<88; i++) {
						if(mSoundLoadState[i] == 1) {
							mSoundLoadState[i] = 0;
							mSoundLoadTick[i] = 99999999;
						}
					}
					mReserveFlush = false;
				}
				
				// State returns to idle before the listener is called, so Load can be called again
				// from onSoundLoadThread_Finish. The field is cleared first so the callback runs
				// only once.
				mThread = null;
				mThreadState = 0;
				if(mListener != null) {
					SoundLoadThreadListener listener = mListener;
					mListener = null;
					listener.onSoundLoadThread_Finish(mUserData);
				}
			}
		});
		mThread.start();
		
		return true;
	}
	
	public static void Stop() {
		mThread = null;
		mReserveStop = true;
	}
	
	public static void Flush() {
		mThread = null;
		mReserveFlush = true;
	}
	
	/**
	 * The sound slot is pitch - 1. A pending slot keeps the smallest tick seen across all songs,
	 * and slots already loading or loaded are left unchanged.
	 */
	private static void Ready(NodePackageList node) {
		if(node == null) return;
		
		NodePackage[] np = node.GetNodePackageList();
		if(np == null) return;
		
		for(int i=0; i<np.length; i++) {
			if(np[i] == null) continue;
			
			for(int j=0; j<np[i].mCount; j++) {
				int pitch = np[i].mPitch[j];
				int tick = np[i].mTick[j];
				
				if(pitch > 0) {
					int soundIdx = pitch - 1;
					
					if(mSoundLoadState[soundIdx] == 0) {
						mSoundLoadState[soundIdx] = 1;
						mSoundLoadTick[soundIdx] = tick;
					} else if(mSoundLoadState[soundIdx] == 1) {
						if(mSoundLoadTick[soundIdx] > tick) {
							mSoundLoadTick[soundIdx] = tick;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the pending slot (state 1) with the smallest needed tick, with the lower index
	 * winning ties, or -1 when nothing is pending.
	 */
	private static int GetFirstLoadSoundIdx() {
		int imax = mSoundLoadTick.length;
		int soundIdx = -1;
		int tick = 99999999;
		
		for(int i=0; i<imax; i++) {
			if(mSoundLoadState[i] != 1) continue;		// 로딩 필요한 사운드가 아니면,
			
			if(tick > mSoundLoadTick[i]) {
				tick = mSoundLoadTick[i];
				soundIdx = i;
			}
		}
		
		return soundIdx;
	}
}
