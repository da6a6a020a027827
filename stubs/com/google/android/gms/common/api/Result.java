// Stand-in for Google Play services' com.google.android.gms.common.api.Result: what every pending call ends in.
package com.google.android.gms.common.api;

public interface Result
{
	Status getStatus();
}
