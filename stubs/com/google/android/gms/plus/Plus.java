// Stand-in for Google Play services' com.google.android.gms.plus.Plus (not served as a usable jar): only the API and
// the scope that the game's GameHelper builds its client with.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Plus
{
	public static final Api API = new Api();
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

	private Plus()
	{
	}
}
