// Stand-in for Google Play services' com.google.android.gms.games.GamesStatusCodes: the status codes the project
// compares with (SaveCloud also uses the numbers 0, 4002 and 4004 directly).
package com.google.android.gms.games;

public final class GamesStatusCodes
{
	public static final int STATUS_OK = 0;
	public static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;
	public static final int STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE = 4002;
	public static final int STATUS_SNAPSHOT_COMMIT_FAILED = 4003;
	public static final int STATUS_SNAPSHOT_CONFLICT = 4004;

	private GamesStatusCodes()
	{
	}
}
