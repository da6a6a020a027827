/*
 * Software mixer that streams 16-bit PCM to one AudioTrack from a background thread. AudioTrackWav
 * objects form a doubly linked list headed by mFirstObject. For each output sample the thread adds
 * up every live object's Sample() times its volume, unlinks finished or release-reserved objects,
 * scales the sum by mMasterVolume, clamps it to the 16-bit range and writes it. Init clears
 * earlier state through Release, builds the track, and starts a thread only when none exists. The
 * thread loops while mThread is non-null, so Release, which nulls mThread, ends the loop, and the
 * thread then stops and releases the track itself.
 */
package com.solmerex.sound;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class AudioTrackPlayer {

	private static Thread mThread;
	private static int mBuffSize;
	private static short[] mSamples;

	private static AudioTrack mAudioTrack;

	/**
	 * Holds the format Init used; a channel value of 1 selects mono and any other value selects
	 * stereo.
	 */
	public static int BASESAMPLERATE;

	public static int BASECHANNEL;

	private static AudioTrackWav mFirstObject;

	private static int mObjectCount;

	private static float mMasterVolume = 1f;

	// //////////////////////////////////////////////////////////////////////////////
	// 초기화 및 해제
	// //////////////////////////////////////////////////////////////////////////////
	public static void Init(int nSampleRate, int nChannel) {
		// Release empties the list and nulls mThread, so a new mixer thread is created below.
		Release();

		BASESAMPLERATE = nSampleRate;
		BASECHANNEL = nChannel;

		mObjectCount = 0;
		mFirstObject = null;

		if (mAudioTrack != null) {
			try {
				mAudioTrack.stop();
			} catch (Exception e) {
			}
			
			try {
				mAudioTrack.release();
			} catch (Exception e) {
			}
		}
		
		// The track's buffer is the platform minimum for this rate, channel layout and 16-bit
		// encoding.
		int minSize = AudioTrack.getMinBufferSize(BASESAMPLERATE,
				BASECHANNEL == 1 ? AudioFormat.CHANNEL_OUT_MONO
						: AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		mAudioTrack = new AudioTrack( AudioManager.STREAM_MUSIC, BASESAMPLERATE,
				BASECHANNEL == 1 ? AudioFormat.CHANNEL_OUT_MONO
						: AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, minSize,
				AudioTrack.MODE_STREAM);
		// With a size of 1, each pass of the loop mixes and writes a single sample.
		mBuffSize = 1;
		mSamples = new short[mBuffSize];
		
		try {
			mAudioTrack.play();
		} catch (Exception e) {
		}
		
		try {
			mAudioTrack.setStereoVolume(AudioTrack.getMaxVolume(),
					AudioTrack.getMaxVolume());
		} catch (Exception e) {
		}

		if (mThread == null)
		{
			mThread = new Thread() {
				@Override
				public void run() {
					setPriority(Thread.MAX_PRIORITY);
					
					// IsPause always returns false, so the loop only waits when the list is empty.
					while( AudioTrackPlayer.IsRunning() )
					{
						if( !AudioTrackPlayer.IsPause( ) )
						{
							if( mObjectCount > 0 ) 
							{
								// 큰버퍼에 정해진 길이만큼 덩어리를 해서 분석해야 합니다.
								int nMaxValue = (1 << 15) - 1;
								int nMinValue = -(1 << 15);

								int i;
								for (i = 0; i < mBuffSize; i++)
								{
									long lSamplef = 0;

									// The next pointer is read before ReleaseObject unlinks a
									// node, so the walk does not lose its place.
									for (AudioTrackWav kWav = mFirstObject; kWav != null;) {
										if (kWav.IsReleaseReserved()
												|| kWav.IsFinished()) {
											AudioTrackWav kDeleteWav = kWav;
											kWav = kWav.mNextObject;

											ReleaseObject(kDeleteWav);
										} else {
											int nSamplei = kWav.Sample();
											// The sum is kept as a long before clamping. For
											// example, two objects each at 20000 with volume 1.0
											// sum to 40000, which is clamped to 32767 below.
											lSamplef = (long) (lSamplef + nSamplei * kWav
													.GetVolume());

											kWav = kWav.mNextObject;
										}
									}

									// If this pass removed the last object, the partial sample is
									// dropped. With mBuffSize 1 and i 0, i becomes -1 and the
									// write loop is skipped.
									if (mObjectCount <= 0) {
										--i;
										break;
									}
									
									lSamplef *= mMasterVolume;
									
									if (lSamplef > nMaxValue)
										lSamplef = nMaxValue;
									if (lSamplef < nMinValue)
										lSamplef = nMinValue;
									int nSample = (int) lSamplef;
									mSamples[i] = (short) nSample;
								}
									
								int nResult;
								int nWriteCount = 0;
								// 끝까지 버퍼 기록 (안전)
								while (i > 0) {
									nResult = mAudioTrack.write(mSamples, nWriteCount, i);
									
									if( nResult <= 0 )
									{
										Log.e("AudioTrackPlayer", "write error : " + nResult + ", " + nWriteCount);
										break;
									}
									
									nWriteCount+=nResult;
									i-=nResult;
								}
							}
							else
							{
								try {
									sleep(10);
								} catch (InterruptedException e) {
								}
							}
						}
					}
					
					// Once the loop ends, the mixer thread itself stops and releases the track and
					// clears the field.
					try {
						mAudioTrack.stop();
					} catch (Exception e) {
					}
					
					try {
						mAudioTrack.release();
					} catch (Exception e) {
					}
					
					mAudioTrack = null;
				}
			};
		
			mThread.start();
		}

	}
	
	/**
	 * Marks every object, then releases and unlinks each one directly. Clearing mThread makes
	 * IsRunning false, which ends the mixer loop.
	 */
	public static void Release()
	{
		Stop();
		
		while( mFirstObject != null )
		{
			AudioTrackWav kWav = mFirstObject.mNextObject;

			mFirstObject.Release( );
			
			mFirstObject = kWav;
		}
		
		mObjectCount = 0;
		
		mThread = null;
	}

	public static boolean IsRunning( )
	{
		// 쓰레드가 돌아가는 동안은 진행
		return mThread != null;
	}

	public static boolean IsPause( )
	{
		return false;
	}
	
	/**
	 * Only sets flags; the mixer thread unlinks and releases the objects on its next pass.
	 */
	public static void Stop() {
		AudioTrackWav kWav = mFirstObject;

		for (; kWav != null; kWav = kWav.mNextObject) {
			kWav.ReleaseReserve();
		}
	}

	/**
	 * Joins the neighbours to each other, moves the head forward if this node was the head, then
	 * releases the node and decrements the count.
	 */
	private static void ReleaseObject(AudioTrackWav kFirstWav) {
		if (kFirstWav != null) {
			AudioTrackWav kWmpObject = kFirstWav.mPrevObject;
			AudioTrackWav kNextObject = kFirstWav.mNextObject;

			if (kWmpObject != null)
				kWmpObject.mNextObject = kNextObject;

			if (kNextObject != null)
				kNextObject.mPrevObject = kWmpObject;

			if (mFirstObject == kFirstWav)
				mFirstObject = kNextObject;
			
			kFirstWav.Release( );

			--mObjectCount;
		}
	}
}
