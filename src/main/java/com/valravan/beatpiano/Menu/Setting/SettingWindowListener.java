/*
 * Callbacks a settings window uses to ask its owner to close it, show a timed message, or react to
 * a language change.
 */
package com.valravan.beatpiano.Menu.Setting;

import com.alrevio.common.TimerBoxListener;

public interface SettingWindowListener {
	void onSttingWindowClose(SettingWindow settingWindow);        
        /**
         * SettingWindow always passes time 3000, type 0 and a null listener.
         */
        void OnSttingWindowTimerBox(String strMsg, long time, int type, TimerBoxListener listener);
        void onLanguageChanged();
}
