/*
 * Callback given writeSnapshot's result code: 1, -1 or -2.
 */
package com.valravan.beatpiano.Google;

public interface SaveSnapshotListener 
{
	abstract void onSaveSnapshotResult(int nResult);
}
