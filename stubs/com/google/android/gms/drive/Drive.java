// Stand-in for Google Play services' com.google.android.gms.drive.Drive (not served as a usable jar): only the API and
// the app-folder scope that saved games (Games.Snapshots) need on the client.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive
{
	public static final Api API = new Api();
	public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

	private Drive()
	{
	}
}
