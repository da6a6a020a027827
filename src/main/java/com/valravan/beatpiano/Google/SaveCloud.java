/*
 * Writes one byte buffer to a named Saved Games snapshot in the background and reports a numeric
 * result. save posts to the main looper, which creates and runs an AsyncTask. Its background step
 * opens the snapshot, creating it if absent, and calls writeSnapshot, and onPostExecute passes the
 * code to the SaveSnapshotListener. writeSnapshot returns 1 when the commit succeeds, -1 when the
 * commit fails or throws, and -2 when not signed in or when no usable snapshot was obtained.
 */
package com.valravan.beatpiano.Google;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.alrevio.common.Log;

public class SaveCloud 
{
	private final String LOG_TAG = "SaveCloud";	
	GameHelper mGameHelper;
	private byte[] mBuff;
	private String strFileName;

	private SaveSnapshotListener mSaveSnapshotListener;
	private int iConflictTryCount;
	private final int   MAX_SNAPSHOT_RESOLVE_RETRIES = 3;

	/**
	 * GameHelperHandler.getInstance(Activity) must have run before this, since the helper is read
	 * through the no-argument getInstance.
	 */
	public SaveCloud(byte[] buff, String file_name, SaveSnapshotListener ssl) 
	{
		Log.print(LOG_TAG, "SaveCloud() file_name = " + file_name);
		
		mGameHelper = GameHelperHandler.getInstance().getGameHelper();
		mBuff = buff;
		strFileName = file_name;
		mSaveSnapshotListener = ssl;
	}

	public void save() 
	{
		Log.print(LOG_TAG, "save()1");
		// Posting to the main looper lets the AsyncTask be created and executed from the main
		// thread, and onPostExecute then runs there too.
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.postDelayed(new Runnable() 
		{
			public void run()
			{
				AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() 
				{
					@Override
					protected Integer doInBackground(Void... params) 
					{
						Log.print(LOG_TAG, "save()2");
						Snapshots.OpenSnapshotResult open = null;
						try 
						{
							// await blocks, which is why this runs in doInBackground. An exception
							// leaves open null, which writeSnapshot hands to
							// processSnapshotOpenResult, and the save ends as -2.
							open = Games.Snapshots
									.open(mGameHelper.getApiClient(), strFileName,
											true).await();
						} catch (Exception e) 
						{
						}

						return writeSnapshot(open, mBuff);
					}

					@Override
					protected void onPostExecute(Integer result) 
					{
						Log.print(LOG_TAG, "save() onPostExecute() : " + result);
						if (mSaveSnapshotListener != null)
							mSaveSnapshotListener.onSaveSnapshotResult(result);
					}
				};

				task.execute();
			}
		}, 0);

	}

	public int writeSnapshot( Snapshots.OpenSnapshotResult open, byte[] data ) 
	{
		Log.print(LOG_TAG, "writeSnapshot()1");
		if (isSignedIn()) 
		{
			Log.print(LOG_TAG, "writeSnapshot()2");
			Snapshot snapshot = null;
			if (open != null && open.getStatus().isSuccess()) 
			{
				snapshot = open.getSnapshot();
			} 
			else 
			{
				snapshot = processSnapshotOpenResult(open, 0);
			}

			Log.print(LOG_TAG, "writeSnapshot()3");

			if (snapshot == null || snapshot.getSnapshotContents() == null) 
			{
				if (snapshot == null) 
				{
					Log.print(LOG_TAG, "commitAndClose() : snapshot == null");
				} 
				else if (snapshot.getSnapshotContents() == null) 
				{
					Log.print(LOG_TAG,
							"commitAndClose() : snapshot.getSnapshotContents() == null");
				}
			} 
			else 
			{
				snapshot.getSnapshotContents().writeBytes(data);

				// Played time is set to the current wall-clock time in milliseconds, on top of the
				// snapshot's existing metadata.
				long playedTime = System.currentTimeMillis();

				SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
						.fromMetadata(snapshot.getMetadata())
						.setPlayedTimeMillis(playedTime).build();

				Snapshots.CommitSnapshotResult commit_result = null;

				try 
				{
					commit_result = Games.Snapshots.commitAndClose(
							mGameHelper.getApiClient(), snapshot, metadataChange)
							.await();
				} catch (Exception e) 
				{
				}

				if (commit_result != null && commit_result.getStatus().isSuccess()) 
				{
					Log.print(LOG_TAG, "commitAndClose() : 1");
					return 1;
				}

				Log.print(LOG_TAG, "commitAndClose() : -1");
				return -1;
			}

		}

		Log.print(LOG_TAG, "commitAndClose() : -2");
		return -2;
	}

	/**
	 * retryCount is the number of conflict resolutions already tried. Status 0 and 4002 return the
	 * result's snapshot, and the 4004 branch resolves the conflict and recurses with the count
	 * plus one. Any other status, or a null result, gives null. With repeated conflicts, the calls
	 * with 0, 1 and 2 each resolve, and the call with 3 skips resolving and returns null, so
	 * writeSnapshot reports -2.
	 */
	Snapshot processSnapshotOpenResult(Snapshots.OpenSnapshotResult result, int retryCount) 
	{
		Snapshot resolvedSnapshot = null;
		Snapshot mResolvedSnapshot = null;

		iConflictTryCount = retryCount;
		iConflictTryCount++;

		// open or resolve may have failed with an exception
		if (result == null)
			return null;

		int status = result.getStatus().getStatusCode();

		if (status == 0) 
		{
			resolvedSnapshot = result.getSnapshot();
		} 
		else if (status == 4002) 
		{
			resolvedSnapshot = result.getSnapshot();
		} 
		else if (status == 4004) 
		{
			Snapshot snapshot = result.getSnapshot();
			Snapshot conflictSnapshot = result.getConflictingSnapshot();			
			
			// keep the more recently modified snapshot
			mResolvedSnapshot = snapshot;			
			// On a tie the result's own snapshot is kept; only a strictly newer conflicting
			// snapshot replaces it.
			if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot.getMetadata().getLastModifiedTimestamp()) 
			{
				mResolvedSnapshot = conflictSnapshot;

			}

			if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
				Snapshots.OpenSnapshotResult conflict_result = null;
				try 
				{
					conflict_result = Games.Snapshots.resolveConflict(
							mGameHelper.getApiClient(),
							result.getConflictId(), mResolvedSnapshot).await();
				} catch (Exception e) {}

				return processSnapshotOpenResult(conflict_result,iConflictTryCount);
			}
		}
		return resolvedSnapshot;
	}

	public boolean isSignedIn() 
	{
		return mGameHelper != null ? mGameHelper.isSignedIn() : false;
	}
}
