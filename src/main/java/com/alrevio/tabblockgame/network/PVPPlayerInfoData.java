/*
 * Holds the state value that PVPVSLayer.Step checks to count end frames.
 */
package com.alrevio.tabblockgame.network;

public class PVPPlayerInfoData 
{
	public int mState;

}
