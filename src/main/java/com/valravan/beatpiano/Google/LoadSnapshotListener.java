/*
 * Callback interface that takes two byte buffers of loaded snapshot data.
 */
package com.valravan.beatpiano.Google;

public interface LoadSnapshotListener 
{
	abstract void onLoadSnapshotData(byte mBuff[], byte mBuffConflict[]);
}
