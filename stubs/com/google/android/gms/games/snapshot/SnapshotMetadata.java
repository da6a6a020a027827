// Stand-in for Google Play services' com.google.android.gms.games.snapshot.SnapshotMetadata: facts about a saved game.
package com.google.android.gms.games.snapshot;

/**
 * A final class holding only a name, played time and last-modified time, set once when built; in
 * Play Games services SnapshotMetadata is an interface with more getters, such as a description
 * and title.
 */
public final class SnapshotMetadata
{
	private final String mUniqueName;
	private final long mPlayedTime;
	private final long mLastModifiedTimestamp;

	SnapshotMetadata(String uniqueName, long playedTime, long lastModifiedTimestamp)
	{
		mUniqueName = uniqueName;
		mPlayedTime = playedTime;
		mLastModifiedTimestamp = lastModifiedTimestamp;
	}

	public String getUniqueName()
	{
		return mUniqueName;
	}

	public long getPlayedTime()
	{
		return mPlayedTime;
	}

	public long getLastModifiedTimestamp()
	{
		return mLastModifiedTimestamp;
	}
}
