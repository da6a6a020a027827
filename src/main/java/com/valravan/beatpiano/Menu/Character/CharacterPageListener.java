/*
 * Callback that a CharacterPage fires when it closes.
 */
package com.valravan.beatpiano.Menu.Character;

public interface CharacterPageListener
{

    void onCharacterPageClose(CharacterPage CharacterPage);

}
