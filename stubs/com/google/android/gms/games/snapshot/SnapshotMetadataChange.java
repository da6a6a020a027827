// Stand-in for Google Play services' com.google.android.gms.games.snapshot.SnapshotMetadataChange: the metadata a
// commit writes with the contents.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange
{
	public static final class Builder
	{
		private long mPlayedTimeMillis = -1;

		public Builder()
		{
		}

		public Builder fromMetadata(SnapshotMetadata metadata)
		{
			if (metadata != null)
				mPlayedTimeMillis = metadata.getPlayedTime();
			return this;
		}

		public Builder setPlayedTimeMillis(long playedTimeMillis)
		{
			mPlayedTimeMillis = playedTimeMillis;
			return this;
		}

		public SnapshotMetadataChange build()
		{
			return new SnapshotMetadataChange(mPlayedTimeMillis);
		}
	}

	private final long mPlayedTimeMillis;

	private SnapshotMetadataChange(long playedTimeMillis)
	{
		mPlayedTimeMillis = playedTimeMillis;
	}

	/**
	 * -1 when no played time is known.
	 */
	public long getPlayedTimeMillis()
	{
		return mPlayedTimeMillis;
	}
}
