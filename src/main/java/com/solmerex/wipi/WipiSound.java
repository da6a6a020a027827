/*
 * Static sound manager that keeps one SparseArray of WipiSoundData keyed by raw resource id,
 * holding SoundPool samples (type 0) and MediaPlayer instances (type 1). Init releases any earlier
 * state and builds a SoundPool, using game audio attributes on API 21 and above. The pool's
 * load-complete listener marks the matching entry as loaded. LoadSoundSP queues a SoundPool load.
 * Play uses an existing entry, or else frees stopped MediaPlayers and creates a MediaPlayer entry,
 * then plays at a volume clamped to 0..1 and multiplied by the master volume. Stop pauses the
 * players, and Release frees the pool and every entry.
 */
package com.solmerex.wipi;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseArray;

public class WipiSound {

	private static SoundPool mSP;
	
	/**
	 * Master volumes are reset to 1.0 by Init and multiply each per-play volume.
	 */
	private static float mMasterVolumeSP;
	private static float mMasterVolumeMP;

	private static SparseArray<WipiSoundData> mSoundList;
	
	private static Context mContext;
	
	public static void Init(Context context, int maxsoundpool) {
		
		Release();
		
		mContext = context;
		
		mMasterVolumeSP = 1.0f;
		mMasterVolumeMP = 1.0f;
		
		if ( Build.VERSION.SDK_INT >= 21) {
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
		        .setUsage(AudioAttributes.USAGE_GAME)
		        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
		        .build();
			
			mSP = new SoundPool.Builder()
		        .setAudioAttributes(audioAttributes)
		        .setMaxStreams(maxsoundpool)
		        .build();
		} else {
			mSP = new SoundPool( maxsoundpool ,AudioManager.STREAM_MUSIC,0);	
		}
		mSP.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// A status of 0 means the load succeeded; the listener finds the entry whose
				// SoundPool id equals sampleId.
				if (status == 0 && mSoundList != null) {
					
					int nListSize = mSoundList.size();
					
					for( int i = 0; i < nListSize; i++ )
					{
						WipiSoundData wsd = mSoundList.valueAt(i);
						
						if( wsd != null ) {
							if( wsd.GetSP() == sampleId) {
								wsd.setLoad( true );
								return;
							}
						}
					}
				}
				
			}
		});
		
		// The list is created only if it is missing; Release sets it back to null.
		if( mSoundList == null )
			mSoundList = new SparseArray<WipiSoundData>();
		
	}

	public static void Release()
	{
		// Players are paused before their entries are released below.
		Stop();
		
		if( mSP != null )
		{
			mSP.release();
			mSP = null;
		}
		
		mContext = null;
		
		if( mSoundList != null )
		{
			int nListSize = mSoundList.size();
			
			for( int i = 0; i < nListSize; i++ )
			{
				WipiSoundData wsd = mSoundList.valueAt(i);
				
				if( wsd != null ) {
					wsd.Release();
				}
			}

			mSoundList.clear();
			mSoundList = null;
		}
	}
	
	/**
	 * Removes every MediaPlayer entry. SparseArray compacts on valueAt after a remove, so
	 * decrementing i re-checks the slot the next entry moved into.
	 */
	public static void ReleaseMP() {
		if( mSoundList != null )
		{
			int nListSize = mSoundList.size();
			
			for( int i = 0; i < nListSize; i++ )
			{
				try {
					WipiSoundData wsd = mSoundList.valueAt(i);
				
					if( wsd != null ) {
						int nType = wsd.GetType();
						
						if( nType == 1 )
						{
							wsd.Release();
							mSoundList.remove(wsd.GetResId() );
							--i;
						}
					}
				} catch(Exception e) {
					
				}
			}
		}
	}
	
	private static void ReleaseStopedMP() {
		if( mSoundList != null )
		{
			int nListSize = mSoundList.size();
			
			for( int i = 0; i < nListSize; i++ )
			{
				try {
					WipiSoundData wsd = mSoundList.valueAt(i);
					
					if( wsd != null ) {
						int nType = wsd.GetType();
						
						if( nType == 1 )
						{
							// Only players that exist and are not playing are freed, which keeps
							// sounds that are still running.
							if( wsd.GetMP() != null && !wsd.GetMP().isPlaying() ) {
								wsd.Release();
								mSoundList.remove(wsd.GetResId() );
								--i;
							}
						}
					}
				} catch(Exception e) {
					
				}
			}
		}
	}
	
	public static int Play( int nId, boolean bloop )
	{
		// The default per-play volume is 0.5.
		return Play( nId, bloop, 0.5f );
	}
	
	public static int Play( int nResId, boolean bloop, float fVolume)
	{
		if( mSoundList != null )
		{
			if( fVolume > 1.0f ) fVolume = 1.0f;
			else if( fVolume < 0.0f ) fVolume = 0.0f;
			
			WipiSoundData wsd = mSoundList.get( nResId );
	
			// A missing entry is always created as a MediaPlayer, so SoundPool entries must be
			// made first through LoadSoundSP. If MediaPlayer.create fails, the entry holds null
			// and the start below throws and is swallowed.
			if( wsd == null ) {
				ReleaseStopedMP();
				wsd = LoadSoundMP( nResId );
			} else {
				// Replaying an existing player rewinds it to the start.
				if( wsd.GetType() == 1 && wsd.GetMP() != null ) {
					wsd.GetMP().seekTo(0);
				}
			}
			
			wsd.SetVolume(fVolume);
			
			if( wsd.GetType() == 0 ) {
				float fRealVolume = fVolume * mMasterVolumeSP;
				
				// SoundPool playback ignores bloop: priority 1, no loop, normal rate. It returns
				// the pool's stream id.
				int streamid = mSP.play(wsd.GetSP(), fRealVolume, fRealVolume, 1, 0, 1.0f);
				
				return streamid;
			} else {
				try {
					float fRealVolume = fVolume * mMasterVolumeMP;
					MediaPlayer mp = wsd.GetMP();
					mp.setVolume(fRealVolume, fRealVolume);
					mp.setLooping(bloop);
					mp.start();
				} catch( Exception e) {
					
				}
				
				// A MediaPlayer play returns the entry's own sequence id, which is not a SoundPool
				// stream id.
				return wsd.GetSoundId();
			}
		}
		
		// Returned when Init has not run or Release has cleared the list.
		return -1;
	}
	
	/**
	 * True only after the load-complete listener has seen a successful load for this entry.
	 */
	public static boolean isLoadSoundSP( int nResId ) {
		if( mSoundList != null )
		{
			WipiSoundData wsdTemp = mSoundList.get(nResId);
			
			if( wsdTemp != null )
				return wsdTemp.isLoad();
		}
		
		return false;
	}
	
	public static void Stop()
	{
		StopMP();
	}

	/**
	 * Pausing rather than stopping lets a later Play call seekTo(0) and start again.
	 */
	public static void StopMP() {
		if( mSoundList != null )
		{
			int nListSize = mSoundList.size();
			for( int i = 0; i < nListSize; i++ )
			{
				WipiSoundData wsd = mSoundList.valueAt(i);
				
				if( wsd != null ) {
					int nType = wsd.GetType();
					
					if( nType == 1 )
					{
						try {
						wsd.GetMP().pause();
						} catch(Exception e) {
							
						}
						
					}
				}
			}
		}
	}
	
	public static WipiSoundData LoadSoundSP( int nResourceID ) {
		if( mSoundList != null )
		{
			// An existing entry is returned as it is, even if it is a MediaPlayer entry.
			WipiSoundData wsdTemp = mSoundList.get(nResourceID);
			if (wsdTemp == null) {
				int priority = 1;
				int sound_id = mSP.load( mContext, nResourceID, priority); // 로드 우선순위
				wsdTemp = new WipiSoundData(sound_id, nResourceID);
				mSoundList.put(nResourceID, wsdTemp);
			} 
			return wsdTemp;
		}
		
		return null;
	}
	
	private static WipiSoundData LoadSoundMP( int nResourceID ) {
		if( mSoundList != null )
		{
			WipiSoundData wsdTemp = mSoundList.get(nResourceID);
			if (wsdTemp == null) {
				MediaPlayer mp = MediaPlayer.create(mContext, nResourceID);
				wsdTemp = new WipiSoundData(mp, nResourceID);
				mSoundList.put(nResourceID, wsdTemp);
			}
			return wsdTemp;
		}
		
		return null;
		
	}
}
