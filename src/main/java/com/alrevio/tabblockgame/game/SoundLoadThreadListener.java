/*
 * Callbacks from the loader worker thread, both receiving the userData passed to Load:
 * LoadComplete when every queued sound has loaded, and Finish whenever the thread ends.
 */
package com.alrevio.tabblockgame.game;

public interface SoundLoadThreadListener {
	public void onSoundLoadThread_LoadComplete(int userData);
	public void onSoundLoadThread_Finish(int userData);
}
