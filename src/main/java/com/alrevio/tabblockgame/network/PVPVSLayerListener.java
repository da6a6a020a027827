/*
 * Callbacks from PVPVSLayer: destroy after a late touch or back press, and hide when its centre
 * countdown ends.
 */
package com.alrevio.tabblockgame.network;

public interface PVPVSLayerListener
{
	public void onPVPReadyLayerDestroy(PVPVSLayer layer);
	public void onPVPReadyLayerHide(PVPVSLayer layer);
}
