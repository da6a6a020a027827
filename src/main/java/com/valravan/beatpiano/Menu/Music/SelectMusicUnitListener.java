/*
 * Callback interface that SelectMusicUnit uses to report a favorite toggle.
 */
package com.valravan.beatpiano.Menu.Music;

public interface SelectMusicUnitListener {
	void onUpdateSelectMusicUnit(SelectMusicUnit select_music_unit);
}
