/*
 * A record for one participant whose public fields NetworkModule reads and writes. Only the
 * participant id and the ready flag are set on creation, and Release drops the strings and
 * releases the icon.
 */
package com.alrevio.tabblockgame.network;

import com.solmerex.gl2d.Gl2dImage;

public class NetworkPlayer 
{
	public String		mParticipantId;
	public boolean		mReady;
	public long			mScore;
	public String		mDisplayName;
	public String		mPlayerId;
	public Gl2dImage	mIcon;
	public int			mSuccessBlock;
	public int			mCharaIdx;
	public int			mCountry;
	public boolean		mIsBot;
	
	public NetworkPlayer(String participantId)
	{
		mParticipantId = participantId;
		mReady = false;
	}
	
	public void Release()
	{
		mParticipantId = null;
		mDisplayName = null;
		mPlayerId = null;
		if ( mIcon != null )
		{
			mIcon.Release();
			mIcon = null;
		}
	}
}
