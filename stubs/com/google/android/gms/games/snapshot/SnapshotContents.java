// Stand-in for Google Play services' com.google.android.gms.games.snapshot.SnapshotContents: the bytes of an open saved
// game. Writes stay here until Snapshots.commitAndClose stores them; after that the contents are closed.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public final class SnapshotContents
{
	private byte[] mData;
	private boolean mClosed;

	SnapshotContents(byte[] data)
	{
		mData = data;
	}

	public synchronized byte[] readFully() throws IOException
	{
		if (mClosed)
			throw new IOException("snapshot contents are closed");
		return mData.clone();
	}

	/**
	 * Replaces the contents; false once they are closed.
	 */
	public synchronized boolean writeBytes(byte[] content)
	{
		if (mClosed)
			return false;
		mData = content.clone();
		return true;
	}

	synchronized boolean isClosed()
	{
		return mClosed;
	}

	synchronized byte[] close()
	{
		mClosed = true;
		return mData;
	}
}
