/*
 * Loads piano sounds in the background: first the sound of the chosen music (main), then, in menu
 * mode only, the sounds of its left and right neighbours in the current list (side).
 * startMenuMusic and startGameMusic record the request. If a load is running, they stop or flush
 * it; otherwise they queue a step in iLoadStep. step() starts whatever is queued. The
 * SoundLoadThread callbacks then move iLoadState forward, and in menu mode a finished main load
 * queues the side load. All of this state lives in the single shared instance.
 */
package com.valravan.beatpiano.Menu;

import com.valravan.beatpiano.Data.GlobalData;
import com.alrevio.common.Log;
import com.alrevio.tabblockgame.game.SoundLoadThread;
import com.alrevio.tabblockgame.game.SoundLoadThreadListener;

public class LoadPianoSoundHandler implements SoundLoadThreadListener {

	/**
	 * Created lazily by getInstance. destory() drops it, so the next getInstance builds a new one
	 * and calls SoundLoadThread.Init() again.
	 */
	static private LoadPianoSoundHandler instance = null;
	private LoadPianoSoundHandler()
	{
		SoundLoadThread.Init();
	}
	public static LoadPianoSoundHandler getInstance() {
		if (instance == null)
		{
			instance = new LoadPianoSoundHandler();
		}

		return instance;
	}

	static public void destory() {
		instance = null;
	}

	/**
	 * The numeric order matters: isFinishLoadMain compares with >=, so every side-phase value and
	 * FINISH must stay above COMPLETE_MAIN.
	 */
	private final int INIT = 0;
	private final int LOAD_MAIN = 2;
	private final int FLUSH_MAIN = 3;
	private final int STOP_MAIN = 4;
	private final int COMPLETE_MAIN = 5;
	private final int LOAD_SIDE = 6;
	private final int FLUSH_SIDE = 7;
	private final int STOP_SIDE = 8;
	private final int COMPLETE_SIDE = 9;
	private final int FINISH = 10;

	private int iLoadState = INIT;
	/**
	 * Holds the pending action for step(), either LOAD_MAIN or LOAD_SIDE. It is reset to INIT (0)
	 * once taken, so INIT also means nothing is queued.
	 */
	private int iLoadStep;

	private final int TYPE_MENU = 1;
	private final int TYPE_GAME = 2;
	private int iLoadType;

	/**
	 * loadSideSound reads 0 as the favourite list and 1 as the all-music list; any other value
	 * leaves both side ids at 0.
	 */
	private int iListType;
	private int iModeType;
	private int iMusicID;

	/**
	 * Loads only the sound of iMusicID, tagged with userData 0 so the completion callback sets
	 * COMPLETE_MAIN.
	 */
	public void loadMainSound() {
		int[] music_id_array = new int[1];
		music_id_array[0] = iMusicID;

		// user data 0: main sound load
		SoundLoadThread.Load(music_id_array, 0, this);
		iLoadState = LOAD_MAIN;

		Log.print("LoadPianoSound", "loadMainSound() : MusicID = " + music_id_array[0]);
	}

	public void loadSideSound() {
		int music_index;
		int left_music_index, right_music_index;

		int[] music_id_array = new int[2];

		GlobalData gd = GlobalData.getInstance();

		Log.print("LoadPianoSound", "iListType = " + iListType + ", iModeType = " + iModeType + ", iMusicID = " + iMusicID);

		if (iListType == 1)
		{
			// all music list, wraps around 17 entries
			music_index = gd.getAllMusicIndexByID(iModeType, iMusicID);
			// Neighbours wrap around a fixed 17-entry list: index 0 gives left 16 and right 1, and
			// index 16 gives left 15 and right 0.
			left_music_index = music_index - 1;
			if (left_music_index < 0) left_music_index += 17;
			right_music_index = music_index + 1;
			if (right_music_index > 16) right_music_index -= 17;

			music_id_array[0] = gd.getAllMusicIDByIndex(iModeType, left_music_index);
			music_id_array[1] = gd.getAllMusicIDByIndex(iModeType, right_music_index);

		}
		else if (iListType == 0)
		{
			// favorite list
			music_index = gd.getFavoriteIndex(iModeType, iMusicID);
			// With 3 favourites and index 2, left is 1 and right wraps to 0. With no favourites,
			// both neighbours fall back to music_index itself.
			if (gd.getFavoriteMusicCount() > 0) {
				left_music_index = music_index - 1;
				if (left_music_index < 0) left_music_index += gd.getFavoriteMusicCount();
				right_music_index = music_index + 1;
				if (right_music_index > gd.getFavoriteMusicCount() - 1) right_music_index -= gd.getFavoriteMusicCount();
			}
			else
			{
				left_music_index = right_music_index = music_index;
			}

			music_id_array[0] = gd.getFavoriteMusicIDByIndex(left_music_index);
			music_id_array[1] = gd.getFavoriteMusicIDByIndex(right_music_index);

		}

		// user data 1: side sound load
		SoundLoadThread.Load(music_id_array, 1, this);
		iLoadState = LOAD_SIDE;

		Log.print("LoadPianoSound", "loadSideSound() " + music_id_array[0] + ", " + music_id_array[1]);
	}

	@Override
	public void onSoundLoadThread_LoadComplete(int userData) {
		Log.print("LoadPianoSound", "onSoundLoadThread_LoadComplete() : userData = " + userData);
		// Any userData other than 0 is treated as the side load completing.
		if (userData == 0) {
			iLoadState = COMPLETE_MAIN;
		}
		else
		{
			iLoadState = COMPLETE_SIDE;
		}
	}

	@Override
	public void onSoundLoadThread_Finish(int userData) {
		Log.print("LoadPianoSound", "onSoundLoadThread_Finish() : userData = " + userData + ", iLoadState = " + iLoadState + ", iLoadType = " + iLoadType);

		// In menu mode, a completed main load queues the side load, and a stop made by
		// startMenuMusic queues a new main load for the updated iMusicID.
		if (iLoadType == TYPE_MENU) {
			if (iLoadState == COMPLETE_MAIN) {
				iLoadStep = LOAD_SIDE;
			}
			else if (iLoadState == STOP_MAIN || iLoadState == STOP_SIDE) {
				iLoadStep = LOAD_MAIN;
			}
		}
		else
		{
			// Game mode needs only the main sound, so a completed or flushed main load, or a
			// stopped side load, ends loading.
			if (iLoadState == COMPLETE_MAIN || iLoadState == FLUSH_MAIN || iLoadState == STOP_SIDE)
			{
				iLoadState = FINISH;
			}
		}

		// A completed side load ends loading in either mode.
		if (iLoadState == COMPLETE_SIDE)
		{
			iLoadState = FINISH;
		}

	}

	public boolean isFinishLoadMain() {
		return (iLoadState >= COMPLETE_MAIN);
	}

	/**
	 * Switches to game mode for this music. A running main load is flushed, a running side load is
	 * stopped, and a stopped main load is queued again. Returns true only when iLoadState is
	 * FINISH.
	 */
	public boolean startGameMusic(int mode, int music_id) {

		iModeType = mode;
		iMusicID = music_id;

		Log.print("LoadPianoSound", "startGame() : iLoadState = " + iLoadState);

		iLoadType = TYPE_GAME;

		if (iLoadState == STOP_MAIN) {
			iLoadStep = LOAD_MAIN;
		}
		else if (iLoadState == LOAD_MAIN) {
			Log.print("LoadPianoSound", "startGame() : Flush()");

			iLoadState = FLUSH_MAIN;
			SoundLoadThread.Flush();
		}
		else if (iLoadState == LOAD_SIDE) {
			Log.print("LoadPianoSound", "startGame() : Stop()");

			iLoadState = STOP_SIDE;
			SoundLoadThread.Stop();
		}
		else if (iLoadState == FINISH)
		{
			return true;
		}

		return false;
	}

	/**
	 * When a load is running, it is stopped, and onSoundLoadThread_Finish later queues LOAD_MAIN
	 * for the new music; otherwise the main load is queued here directly.
	 */
	public void startMenuMusic(int list_type, int mode, int music_id) {

		Log.print("LoadPianoSound", "startMenuMusic() : iLoadState = " + iLoadState + ", list_type = " + list_type);

		iListType = list_type;
		iModeType = mode;
		iMusicID = music_id;

		iLoadType = TYPE_MENU;

		if (iLoadState == LOAD_MAIN) {
			Log.print("LoadPianoSound", "startMusic() : Stop()");
			SoundLoadThread.Stop();

			iLoadState = STOP_MAIN;
		}
		else if (iLoadState == LOAD_SIDE)
		{
			Log.print("LoadPianoSound", "startMusic() : Stop()");
			SoundLoadThread.Stop();

			iLoadState = STOP_SIDE;
		}
		else
		{
			iLoadStep = LOAD_MAIN;
		}
	}

	/**
	 * Starts at most one queued load per call and clears iLoadStep before starting it, so a second
	 * call does not start the same load again.
	 */
	public synchronized void step() {
		if (iLoadStep == LOAD_MAIN)
		{
			Log.print("LoadPianoSound", "step - loadMainSound()");
			iLoadStep = INIT;
			loadMainSound();
		}
		else if (iLoadStep == LOAD_SIDE)
		{
			Log.print("LoadPianoSound", "step - loadSideSound()");
			iLoadStep = INIT;
			loadSideSound();
		}
	}


}
