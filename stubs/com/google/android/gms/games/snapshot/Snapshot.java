// Stand-in for Google Play services' com.google.android.gms.games.snapshot.Snapshot: an opened saved game.
package com.google.android.gms.games.snapshot;

public final class Snapshot
{
	private final SnapshotMetadata mMetadata;
	private final SnapshotContents mContents;

	Snapshot(SnapshotMetadata metadata, SnapshotContents contents)
	{
		mMetadata = metadata;
		mContents = contents;
	}

	public SnapshotMetadata getMetadata()
	{
		return mMetadata;
	}

	/**
	 * null when the stored contents could not be read.
	 */
	public SnapshotContents getSnapshotContents()
	{
		return mContents;
	}
}
