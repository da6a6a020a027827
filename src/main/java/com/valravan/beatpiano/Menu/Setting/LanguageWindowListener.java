/*
 * Callbacks that the owner of a LanguageWindow receives when it is closed and when a choice is
 * confirmed.
 */
package com.valravan.beatpiano.Menu.Setting;

public interface LanguageWindowListener {
    public void OnLanguageWindowClose (LanguageWindow window);
    public void OnUpdateLanguageChange (LanguageWindow window);
}
