/*
 * One PCM sample source in AudioTrackPlayer's linked list: Sample returns the next 16-bit value,
 * wraps around when looping, and returns 0 once exhausted or released.
 */
package com.solmerex.sound;

public class AudioTrackWav {

	static public int HEADER_SIZE = 44; //0x2c

	// //////////////////////////////////////////////////////////////////////////////
	// 원본 샘플링
	// //////////////////////////////////////////////////////////////////////////////
	private boolean mLoop;

	private boolean mReleaseReserved;

	private boolean mReleased;

	private float mVolume;

	private short[] mSamples;

	/**
	 * Index of the next sample. It reaches the array length when a non-looping sound ends, which
	 * makes IsFinished true.
	 */
	private int mSampleOffset;
	
	public AudioTrackWav mPrevObject;
	public AudioTrackWav mNextObject;

	// //////////////////////////////////////////////////////////////////////////////
	// 하부 호출 용
	// //////////////////////////////////////////////////////////////////////////////
	public short Sample() {// -> 버퍼를 정해진 크기만큼 자르는 용도로 쓰면 됨.
		if (mSamples != null && mSampleOffset < mSamples.length) {
			short sSampleTemp = mSamples[mSampleOffset++];

			if (mLoop) {
				// Wrapping right after the last sample means a looping sound never reaches
				// IsFinished.
				if (mSampleOffset >= mSamples.length) {
					mSampleOffset = 0;
				}
			}

			return sSampleTemp;
		}

		return 0;
	}

	public float GetVolume() {
		return mVolume;
	}

	public void Release() {
		mReleased = true;

		mSamples = null;
	}

	/**
	 * Sets only a flag; the mixer thread performs the actual release.
	 */
	public void ReleaseReserve() {
		mReleaseReserved = true;
	}

	public boolean IsReleaseReserved() {
		return mReleaseReserved;
	}

	/**
	 * True after Release nulls the samples, or once the offset passes the end.
	 */
	public boolean IsFinished() {
		return (mSamples==null) || (mSampleOffset >= mSamples.length);
	}
}
