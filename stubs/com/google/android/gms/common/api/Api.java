// Stand-in for Google Play services' com.google.android.gms.common.api.Api (not served as a usable jar): one part of
// Play services that a GoogleApiClient is built with (Games.API, Plus.API, Drive.API).
package com.google.android.gms.common.api;

public final class Api
{
}
