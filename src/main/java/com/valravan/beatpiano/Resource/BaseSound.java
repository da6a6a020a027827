/*
 * Holds sound state in static fields that every caller shares, and drives WipiSound: init sets
 * both volumes to 0.5 and clears the music handle, destory zeroes them, loadSoundData registers
 * eight menu sounds, and playSound plays an id only while GlobalData reports sound on.
 */
package com.valravan.beatpiano.Resource;

import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.R;
import com.solmerex.wipi.WipiSound;
import com.alrevio.common.Log;

public class BaseSound
{
	public static void init()
	{
		Log.print("BaseSound", "init()");
		spVolume = 0.5f;
		mpVolume = 0.5f;

		initBGMID();
	}

	public static void destory()
	{
		bgmId = 0;
		spVolume = 0.0f;
		mpVolume = 0.0f;
	}

	public static void loadSoundData()
	{
		Log.print("BaseSound", "loadSoundData()");
		WipiSound.LoadSoundSP(R.raw.menu_coin);
		WipiSound.LoadSoundSP(R.raw.menu_coin_pop);
		WipiSound.LoadSoundSP(R.raw.menu_space);
		WipiSound.LoadSoundSP(R.raw.menu_wow);
		WipiSound.LoadSoundSP(R.raw.menu_beep);
		WipiSound.LoadSoundSP(R.raw.menu_result);
		WipiSound.LoadSoundSP(R.raw.menu_click);
		WipiSound.LoadSoundSP(R.raw.menu_title);
	}

	public static void stop()
	{
		Log.print("BaseSound", "stop()");
		WipiSound.Stop();
	}

	public static void initBGMID()
	{
		bgmId = 0;
	}

	public static void playSound(int sound_id)
	{
		boolean option_sound = GlobalData.getInstance().isSoundOn();

		if(option_sound)
		{
			if(getType(sound_id) == 1) // BGM
				bgmId = WipiSound.Play(sound_id, true, 5.0f);
			else // SFX
			 	WipiSound.Play(sound_id, false);
		}
	}

	/**
	 * Returns 0 for every id, so playSound always takes the one-shot WipiSound.Play call and bgmId
	 * keeps whatever init or destory last set.
	 */
	private static int getType(int sound_id)
	{
		int type = 0; // SFX

		return type;
	}

	private static float spVolume;
	private static float mpVolume;
	private static int bgmId;
}
