/*
 * Callback that receives a Photo when it is tapped.
 */
package com.alrevio.tabblockgame.game.object;

public interface PhotoListener
{
	public void onPhotoTouch(Photo photo);
}
