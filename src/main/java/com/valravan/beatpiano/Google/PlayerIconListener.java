/*
 * Callback receiving a player ID string and an image Uri for that player.
 */
package com.valravan.beatpiano.Google;

import android.net.Uri;

public interface PlayerIconListener
{
	abstract void onPlayerIcon(String _string, Uri uri);
}
