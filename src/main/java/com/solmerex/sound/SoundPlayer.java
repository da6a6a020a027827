/*
 * Starts and tears down the AudioTrackPlayer mixer with the given format, and holds the Context
 * between Init and Release.
 */
package com.solmerex.sound;

import android.content.Context;

public class SoundPlayer {

	private static Context mContext;

	public static void Init(Context kContext, int nSampleRate, int nChannel) {
		AudioTrackPlayer.Init(nSampleRate, nChannel);
		
		mContext = kContext;
	}

	public static void Release() {
		AudioTrackPlayer.Release();
		
		mContext = null;
	}
}
