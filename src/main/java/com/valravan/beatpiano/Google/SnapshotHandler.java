/*
 * Keeps game save data in two Google Play Games snapshots, Snapshot_0 and Snapshot_1, and switches
 * between them on each save. loadSnapshot opens both on a background task, settles conflicts by
 * keeping the newer copy, reads their bytes, hands both buffers to the load listener and records
 * which slot is the latest. saveSnapshot then writes to the other slot, so the copy just loaded is
 * left untouched. iSnapshotIndex and mGooglePlayEnable carry state from a load to later saves, and
 * saving is skipped until a load has enabled it.
 */
package com.valravan.beatpiano.Google;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.valravan.beatpiano.Data.DataStoreHandler;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;
import com.alrevio.common.Log;

import java.io.IOException;

public class SnapshotHandler 
{
	private final String LOG_TAG = "SnapshotHandler";
	
	/**
	 * Listeners are kept from the latest load or save call, and the load listener is read from the
	 * background task.
	 */
	private LoadSnapshotListener 		mLoadSnapshotListener;		
	private SaveSnapshotListener 		mSaveSnapshotListener;		
	
	////////// Snapshots API //////////////////////////////////////////////////////////////////
	private int iSnapshotIndex;
	/**
	 * Only slot indices 0 and 1 are used, giving the titles Snapshot_0 and Snapshot_1.
	 */
	public String getSnapshotName( int iSnapshotIndex )	{return "Snapshot_"+iSnapshotIndex;} // data file1, data file2 ... 2개 사용
	////////// Snapshots API //////////////////////////////////////////////////////////////////
	
	public void loadSnapshot(GameHelperHandler ghh, LoadSnapshotListener load_snapshot_listener)
	{
		mLoadSnapshotListener = load_snapshot_listener;
		
		if( ghh != null && ghh.isSignedIn() )
		{
			// The work is posted to the main looper with no delay and then run as an AsyncTask.
			// The blocking await() calls below must stay off the main thread.
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()	
				{   
					AsyncTask<Void, Void, byte[] > task = new AsyncTask<Void, Void, byte[] > () 
					{
						@Override
						protected byte[] doInBackground(Void... params)
						{
							GameHelper mGameHelper = ghh.getGameHelper();
							byte[] buff1	= null;
							byte[] buff2	= null;
							
							Snapshots.OpenSnapshotResult open_result1 = null;
							Snapshots.OpenSnapshotResult open_result2 = null;
							
							try
							{
								// Opens slot 0, creating it if absent. await() blocks this
								// background thread, and an exception leaves the result null so
								// that slot 1 is still tried.
								open_result1 = Games.Snapshots.open(mGameHelper.getApiClient(), getSnapshotName(0), true).await();
							}
							catch(Exception error)
							{
								
							}
							try
							{
								open_result2 = Games.Snapshots.open(mGameHelper.getApiClient(), getSnapshotName(1), true).await();
							}
							catch(Exception error)
							{
								
							}
							// Conflicts are resolved before reading. Any other unsuccessful status
							// leaves that buffer null.
							if( open_result1 != null )
							{
								buff1 		= getSnapshotData( ghh, open_result1 );
							}	
							if( open_result2 != null )
							{
								buff2 		= getSnapshotData( ghh, open_result2 );
							}	
							// Records the latest slot so that the next saveSnapshot writes to the
							// other one.
							iSnapshotIndex = getLastSavedSnapshot(buff1, buff2);
							
							// mGooglePlayEnable is set only when a listener is present, and the
							// listener is called here on the background thread, not on the main
							// thread.
							if( mLoadSnapshotListener != null )
							{
								mGooglePlayEnable = true;
								mLoadSnapshotListener.onLoadSnapshotData( buff1, buff2 );
							}
							return null;
						}

						@Override
						protected void onPostExecute(byte[] data)
						{
							Log.print(LOG_TAG, "loadSnapshot() - onPostExecute()"); 
						}
					};
			    	task.execute(new Void[0]);
				}
			}, 0L);
		}
		else
		{
			// Not signed in: saving is disabled and the listener still gets a callback with two
			// null buffers.
			mGooglePlayEnable = false;
			Log.print(LOG_TAG, "loadSnapshot() - mGameHelper.isSignedIn() = false"); 
			if( mLoadSnapshotListener != null )
			{
				mLoadSnapshotListener.onLoadSnapshotData( null, null );
			}
		}
	}
	
	/**
	 * Picks the slot with the most recent data. If only one buffer has bytes, it wins. If both
	 * have bytes, DataStoreHandler.prioritySaveData decides, where 1 means slot 0 and anything
	 * else means slot 1. If neither has bytes, the result is 0. For example, buff1 of 40 bytes
	 * with buff2 null gives 0, and buff1 empty with buff2 of 40 bytes gives 1.
	 */
	public int getLastSavedSnapshot(byte[] buff1, byte[] buff2)
	{
		int last_snapshot_index = 0; // last snapshot
		if( buff1 != null && buff1.length > 0 && (buff2 == null || (buff2 != null && buff2.length == 0) ))
		{
			Log.print(LOG_TAG, "readData(buff1)");
			last_snapshot_index = 0;
		}
		else
		if( buff2 != null && buff2.length > 0 && (buff1 == null || (buff1 != null && buff1.length == 0) ))
		{
			Log.print(LOG_TAG, "readData(buff2)");
			last_snapshot_index = 1;
		}
		else
		if( buff1 != null && buff1.length > 0 && buff2 != null && buff2.length > 0)
		{
			int priority_save_data = DataStoreHandler.prioritySaveData( buff1, buff2 );
			Log.print(LOG_TAG, "loadSaveFile() priority = "+priority_save_data); 
			if( priority_save_data == 1 )
			{
				last_snapshot_index 	= 0; // last snapshot
			}
			else
			{
				last_snapshot_index 	= 1; // last snapshot
			}
		}
		Log.print(LOG_TAG, "loadSaveFile() last_snapshot_index = "+last_snapshot_index); 
		return last_snapshot_index;
    }
	
	/**
	 * With retryCount starting at 0, calls with 0, 1 and 2 resolve again, and a conflict seen at 3
	 * yields null.
	 */
	private final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;
	/**
	 * iConflictCount counts conflicts over this object's life, and iConflictTryCount holds the
	 * retry count passed to the next recursive call.
	 */
	private int iConflictCount;
	private int iConflictTryCount;

	private boolean mGooglePlayEnable;
	public void saveSnapshot(GameHelperHandler ghh, SaveSnapshotListener saveSnapshotListener)
	{
		// Returns without any listener callback when no earlier load enabled Google Play.
		if( !mGooglePlayEnable )
		{
			Log.print(LOG_TAG, "saveSnapshot SKIP");
			return;
		}
		
		mSaveSnapshotListener = saveSnapshotListener;
		
		if( ghh != null && ghh.isSignedIn() )
		{
			if( mSaveSnapshotListener != null )
			{
				mSaveSnapshotListener.onSaveSnapshotResult(1); // 업로드 시작
			}
			////////// Snapshots API //////////////////////////////////////////////////////////////////
			iSnapshotIndex = iSnapshotIndex == 0 ? 1 : 0; // 파일 교차 사용
			DataStoreHandler dsh = DataStoreHandler.getInstance();
			String file_name = getSnapshotName(iSnapshotIndex);
			// The bytes come from the local DataStoreHandler under the snapshot title, and
			// SaveCloud uploads them and reports to the same listener.
			byte[] buff = dsh.getGlobalData( file_name );
			SaveCloud sc = new SaveCloud(buff, file_name, mSaveSnapshotListener);
			sc.save();
			////////// Snapshots API //////////////////////////////////////////////////////////////////
		}
		else
		{
			if( mSaveSnapshotListener != null )
			{
				mSaveSnapshotListener.onSaveSnapshotResult(0); // 구글 연결 에러
			}
		}
	}
    
	/**
	 * A successful open is read directly, and other statuses go through conflict handling. A
	 * missing snapshot or null contents gives null. After reading, discardAndClose releases the
	 * snapshot without writing changes. An IOException on read still reaches that close and
	 * returns null.
	 */
	private byte[] getSnapshotData(GameHelperHandler ghh, Snapshots.OpenSnapshotResult result)
	{
		Snapshot mResolvedSnapshot;
		if( result.getStatus().isSuccess() )
		{
			mResolvedSnapshot = result.getSnapshot();
		}
		else
		{
			mResolvedSnapshot = processSnapshotOpenResult( ghh, result, 0 );
		}
		if( mResolvedSnapshot  == null || mResolvedSnapshot.getSnapshotContents( ) == null  )
		{
			return null;
		}
		byte[] data = null;
		try {
			data = mResolvedSnapshot.getSnapshotContents( ).readFully( );
		} catch (IOException ignored) {
		}
		Games.Snapshots.discardAndClose(ghh.getGameHelper().getApiClient(), mResolvedSnapshot);
		return data;
	}
	
	/**
	* 세이브 파일의 중복이 경우 구글의 알고리즘 
	* */
	Snapshot processSnapshotOpenResult(GameHelperHandler ghh, Snapshots.OpenSnapshotResult result, int retryCount) 
	{
        // OK and contents-unavailable return the snapshot. A conflict picks the copy modified
        // later, sends it to resolveConflict and recurses on that result. Any other status returns
        // null.
        iConflictTryCount = retryCount + 1;
		Snapshot mResolvedSnapshot = null;
		// open or resolve may have failed with an exception
		if (result == null)
			return null;
		int test_result = result.getStatus().getStatusCode();
		Log.print(LOG_TAG,"processSnapshotOpenResult() status = " + test_result);
        if (test_result == GamesStatusCodes.STATUS_OK)
        {
        	Log.print(LOG_TAG,"test_result STATUS_OK");
        	mResolvedSnapshot = result.getSnapshot();
        } 
        else if (test_result == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE)
        {
        	Log.print(LOG_TAG,"test_result STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE 11");
        	// The snapshot is still returned, and getSnapshotData gives null if its contents are
        	// null.
        	mResolvedSnapshot = result.getSnapshot();
        }
        else if (test_result == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT)
        {
        	Log.print(LOG_TAG,"test_result STATUS_SNAPSHOT_CONFLICT");
            iConflictCount++;
            
            // Resolve the conflict; the method below attempts to resolve the conflict.
            Snapshot snapshot 				= result.getSnapshot();
            Snapshot conflictingSnapshot 	= result.getConflictingSnapshot();

            
                // Starts from the first snapshot and switches to the conflicting one only if that
                // one was modified later, so on equal timestamps the first is kept.
                mResolvedSnapshot = snapshot;

                    // Resolve between conflicts by selecting the newest of the conflicting snapshots.
                    if( snapshot.getMetadata().getLastModifiedTimestamp() < conflictingSnapshot.getMetadata().getLastModifiedTimestamp() ) 
                    {
                    	mResolvedSnapshot = conflictingSnapshot;
                    }
            
            
            // Resolve the conflict.
            if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES)
            {
            	Snapshots.OpenSnapshotResult resolveResult = null;
            	try
            	{
            		resolveResult = Games.Snapshots.resolveConflict(ghh.getGameHelper().getApiClient(), result.getConflictId(), mResolvedSnapshot).await();
            	}catch(Exception error)
            	{
            		
            	}
            	
            	// Recursion depth is bounded by MAX_SNAPSHOT_RESOLVE_RETRIES, and a resolve that
            	// threw passes null, which ends the chain with null.
            	return processSnapshotOpenResult( ghh, resolveResult, iConflictTryCount );
            }
            // retries exhausted
            mResolvedSnapshot = null;
        }
		return mResolvedSnapshot;
	}
}
