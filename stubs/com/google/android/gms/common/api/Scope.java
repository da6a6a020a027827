// Stand-in for Google Play services' com.google.android.gms.common.api.Scope (not served as a usable jar): an OAuth
// scope that a GoogleApiClient asks the player to grant; the stand-in grants every one, so it keeps none.
package com.google.android.gms.common.api;

public final class Scope
{
	public Scope(String scopeUri)
	{
	}
}
