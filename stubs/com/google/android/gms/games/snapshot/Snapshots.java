// Stand-in for Google Play services' com.google.android.gms.games.snapshot.Snapshots (Saved Games; not served as a
// usable jar). Saved games are kept in the app's files, one file a snapshot:
//   <filesDir>/games/<playerId>/<snapshotName>.snapshot
// holding the played time (8 bytes, big-endian) and then the contents; the file's modification time is the
// snapshot's last-modified timestamp. One device means no conflicts: opens answer STATUS_OK (a new, empty snapshot
// when createIfMissing), STATUS_SNAPSHOT_NOT_FOUND, or STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE when the file cannot be
// read (the snapshot then has no contents).
package com.google.android.gms.games.snapshot;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Snapshots
{
	private static final String TAG = "GamesSnapshots";
	private static final Object sLock = new Object();

	public static final class OpenSnapshotResult implements Result
	{
		private final Status mStatus;
		private final Snapshot mSnapshot;

		OpenSnapshotResult(Status status, Snapshot snapshot)
		{
			mStatus = status;
			mSnapshot = snapshot;
		}

		@Override
		public Status getStatus()
		{
			return mStatus;
		}

		public Snapshot getSnapshot()
		{
			return mSnapshot;
		}

		/**
		 * Always null: the stand-in never reports a conflict.
		 */
		public Snapshot getConflictingSnapshot()
		{
			return null;
		}

		public String getConflictId()
		{
			return null;
		}
	}

	public static final class CommitSnapshotResult implements Result
	{
		private final Status mStatus;

		CommitSnapshotResult(Status status)
		{
			mStatus = status;
		}

		@Override
		public Status getStatus()
		{
			return mStatus;
		}
	}

	public Snapshots()
	{
	}

	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, final String fileName, final boolean createIfMissing)
	{
		final File dir = playerDir(client);
		return new PendingResult<OpenSnapshotResult>()
		{
			@Override
			protected OpenSnapshotResult execute()
			{
				return openFile(dir, fileName, createIfMissing);
			}
		};
	}

	/**
	 * Stores the contents with the change's played time and closes them. A snapshot whose
	 * contents are already closed (or were never read) cannot be committed.
	 */
	public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, final Snapshot snapshot, final SnapshotMetadataChange change)
	{
		final File dir = playerDir(client);
		return new PendingResult<CommitSnapshotResult>()
		{
			@Override
			protected CommitSnapshotResult execute()
			{
				String name = snapshot.getMetadata().getUniqueName();
				SnapshotContents contents = snapshot.getSnapshotContents();
				if (contents == null || contents.isClosed())
				{
					Log.w(TAG, "commit " + name + ": contents closed");
					return new CommitSnapshotResult(new Status(GamesStatusCodes.STATUS_SNAPSHOT_COMMIT_FAILED));
				}
				long playedTime = change.getPlayedTimeMillis() >= 0 ? change.getPlayedTimeMillis() : snapshot.getMetadata().getPlayedTime();
				byte[] data = contents.close();
				try
				{
					writeFile(dir, name, playedTime, data);
					Log.i(TAG, "committed " + name + " (" + data.length + " bytes)");
					return new CommitSnapshotResult(new Status(GamesStatusCodes.STATUS_OK));
				}
				catch (IOException e)
				{
					Log.w(TAG, "commit " + name + ": " + e);
					return new CommitSnapshotResult(new Status(GamesStatusCodes.STATUS_SNAPSHOT_COMMIT_FAILED));
				}
			}
		};
	}

	/**
	 * The conflict id is the snapshot's name: the given snapshot's contents are stored under it
	 * and the snapshot is opened again.
	 */
	public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, final String conflictId, final Snapshot snapshot)
	{
		final File dir = playerDir(client);
		return new PendingResult<OpenSnapshotResult>()
		{
			@Override
			protected OpenSnapshotResult execute()
			{
				SnapshotContents contents = snapshot.getSnapshotContents();
				if (contents != null && !contents.isClosed())
				{
					try
					{
						writeFile(dir, conflictId, snapshot.getMetadata().getPlayedTime(), contents.close());
					}
					catch (IOException e)
					{
						Log.w(TAG, "resolve " + conflictId + ": " + e);
					}
				}
				return openFile(dir, conflictId, true);
			}
		};
	}

	/**
	 * Closes the contents without storing them.
	 */
	public void discardAndClose(GoogleApiClient client, Snapshot snapshot)
	{
		SnapshotContents contents = snapshot.getSnapshotContents();
		if (contents != null)
			contents.close();
	}

	private static File playerDir(GoogleApiClient client)
	{
		String playerId = Games.Players.getCurrentPlayerId(client);
		return new File(new File(client.getContext().getFilesDir(), "games"), playerId);
	}

	private static OpenSnapshotResult openFile(File dir, String name, boolean createIfMissing)
	{
		synchronized (sLock)
		{
			File file = new File(dir, name + ".snapshot");
			if (!file.exists())
			{
				if (!createIfMissing)
					return new OpenSnapshotResult(new Status(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND), null);
				try
				{
					writeFile(dir, name, 0, new byte[0]);
				}
				catch (IOException e)
				{
					Log.w(TAG, "create " + name + ": " + e);
					return new OpenSnapshotResult(new Status(GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE),
							new Snapshot(new SnapshotMetadata(name, 0, System.currentTimeMillis()), null));
				}
				Log.i(TAG, "created " + name);
			}

			DataInputStream in = null;
			try
			{
				in = new DataInputStream(new FileInputStream(file));
				long playedTime = in.readLong();
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					data.write(buf, 0, n);
				SnapshotMetadata metadata = new SnapshotMetadata(name, playedTime, file.lastModified());
				return new OpenSnapshotResult(new Status(GamesStatusCodes.STATUS_OK), new Snapshot(metadata, new SnapshotContents(data.toByteArray())));
			}
			catch (IOException e)
			{
				Log.w(TAG, "open " + name + ": " + e);
				return new OpenSnapshotResult(new Status(GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE),
						new Snapshot(new SnapshotMetadata(name, 0, file.lastModified()), null));
			}
			finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (IOException ignored)
					{
					}
				}
			}
		}
	}

	/**
	 * Writes a temporary file and renames it over the old one, so a snapshot is never half written.
	 */
	private static void writeFile(File dir, String name, long playedTime, byte[] data) throws IOException
	{
		synchronized (sLock)
		{
			if (!dir.isDirectory() && !dir.mkdirs())
				throw new IOException("cannot make " + dir);
			File file = new File(dir, name + ".snapshot");
			File tmp = new File(dir, name + ".snapshot.tmp");
			DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp));
			try
			{
				out.writeLong(playedTime);
				out.write(data);
			}
			finally
			{
				out.close();
			}
			if (!tmp.renameTo(file))
				throw new IOException("cannot rename " + tmp + " to " + file);
		}
	}
}
