/*
 * Entry for one sound resource: type 0 holds a SoundPool sample id and type 1 holds a MediaPlayer,
 * and each entry takes the next value of a process-wide counter as its sound id.
 */
package com.solmerex.wipi;

import android.media.MediaPlayer;

public class WipiSoundData {
	
	/**
	 * Shared by both constructors and never reset, so the first entry gets 1.
	 */
	private static int SOUND_ID = 1;

	// 데이터 타입
	private int mType;
	
	// 음원 아이디
	private int mSoundId;
	
	// 리소스 아이디
	private int mResId;
	
	// 부모 MP 어댑터
	private MediaPlayer mMP;
	
	// 부모 SP 어댑터
	private int mSP;
	
	// 루프 여부.
	private boolean mLoop;
	
	// 볼륨
	private float mVolume;
	
	/**
	 * Set by WipiSound's load-complete listener when the pool finishes loading this sample.
	 */
	private boolean bLoad;
	
	// SP 생성자
	public WipiSoundData(int streamid, int resId) {
		mSoundId = SOUND_ID++;
		mType = 0;
		mResId = resId;
		mLoop = false;
		mVolume = 1.0f;
		mSP = streamid;
		this.mMP = null;
		bLoad = false;
	}
	
	// MP 생성자
	public WipiSoundData(MediaPlayer mp, int resId) {
		mSoundId = SOUND_ID++;
		mType = 1;
		mResId = resId;
		mLoop = false;
		mVolume = 1.0f;
		// A value of -1 marks that this entry has no SoundPool sample.
		mSP = -1;
		this.mMP = mp;
		bLoad = false;
	}
	
	/**
	 * Only MediaPlayer entries are freed here; SoundPool entries have no player to release.
	 */
	public void Release()
	{
		if( mMP != null )
		{
			mMP.stop();
			mMP.release();
			mMP = null;
		}
	}
	
	public int GetSoundId(){
		return mSoundId;
	}
	
	public int GetType(){
		return mType;
	}
	
	public int GetSP(){
		return mSP;
	}
	
	public MediaPlayer GetMP(){
		return mMP;
	}
	
	public int GetResId(){
		return mResId;
	}
	
	public void SetVolume( float fVolume )
	{
		mVolume = fVolume;
	}

	public void setLoad( boolean bLoad ) {
		this.bLoad = bLoad;
	}
	
	public boolean isLoad() {
		return this.bLoad;
	}
};
