/*
 * Keeps a two-slot table of NetworkPlayer records, filled at construction from
 * GoogleRealtimeMultiplayer participant ids 0 and 1. It offers per-slot getters and setters for
 * the ready flag, score, names, icon, success count, character, country and bot flag. Every
 * accessor goes through GetNetworkPlayer, so with an empty slot or after Release, setters do
 * nothing and getters return 0, null or false. Release frees the players and then the multiplayer
 * object, after which GetMyParticipantNumber returns -1.
 */
package com.alrevio.tabblockgame.network;

import com.solmerex.gl2d.Gl2dImage;
import com.alrevio.tabblockgame.googlerealtimemultiplayer.GoogleRealtimeMultiplayer;

public class NetworkModule 
{
	private NetworkPlayer[] mPlayer;
	private GoogleRealtimeMultiplayer mGRM;
	
	public NetworkModule(GoogleRealtimeMultiplayer grm) 
	{
		// The table is fixed at two slots; without a multiplayer object both stay null.
		mPlayer = new NetworkPlayer[2];
		for ( int i = 0; i < mPlayer.length; i++ )
		{
			mPlayer[i] = null;
		}
		
		if ( grm != null )
		{
			mGRM = grm;
			AddNetworkPlayer(grm.getPlayerParticipantID(0));
			AddNetworkPlayer(grm.getPlayerParticipantID(1));
		}
	}
	
	public void Release()
	{
		if ( mPlayer != null )
		{
			for ( int i = 0; i < mPlayer.length; i++ )
			{
				if ( mPlayer[i] != null )
				{
					mPlayer[i].Release();
					mPlayer[i] = null;
				}
			}
			mPlayer = null;
		}
		
		if ( mGRM != null )
		{
			mGRM.release();
			mGRM = null;
		}
	}
	
	public GoogleRealtimeMultiplayer GetGoogleRealtimeMultiplayer()
	{
		return mGRM;
	}
	
	/**
	 * Fills the first empty slot and returns it, or returns null when every slot is taken or the
	 * table has been released.
	 */
	private NetworkPlayer AddNetworkPlayer(String participantId)
	{
		if ( mPlayer != null )
		{
			for ( int i = 0; i < mPlayer.length; i++ )
			{
				if ( mPlayer[i] == null )
				{
					mPlayer[i] = new NetworkPlayer(participantId);
					return mPlayer[i];
				}
			}
		}
		return null;
	}
	
	public NetworkPlayer GetNetworkPlayer(int i)
	{
		// After Release this returns null for any index.
		return (mPlayer != null) ? mPlayer[i] : null;
	}
	
	public void Ready(int i)
	{
		NetworkPlayer np = GetNetworkPlayer(i);
		if ( np != null )
		{
			np.mReady = true;
		}
	}
	
	public void SetScore(int i, long score)
	{
		NetworkPlayer np = GetNetworkPlayer(i);
		if ( np != null )
		{
			np.mScore = score;
		}
	}
	public long GetScore(int i)
	{
		NetworkPlayer np = GetNetworkPlayer(i);
		return (np != null) ? np.mScore : 0;
	}
	
	public void ResetReady()
	{
		if ( mPlayer != null )
		{
			for ( int i = 0; i < mPlayer.length; i++ )
			{
				if ( mPlayer[i] != null )
				{
					mPlayer[i].mReady = false;
				}
			}
		}
	}
	
	/**
	 * Empty slots count as ready, so with no players, or after Release, this returns true.
	 */
	public boolean CheckAllReady()
	{
		if ( mPlayer != null )
		{
			for ( int i = 0; i < mPlayer.length; i++ )
			{
				if ( mPlayer[i] != null && mPlayer[i].mReady == false )
				{
					return false;
				}
			}
		}
		return true;
	}
	
	public int GetPlayerCount()
	{
		// Counts slots, not filled players: 2 until Release, then 0.
		return (mPlayer != null) ? mPlayer.length : 0;
	}
	
	public String GetMyParticipantId()
	{
		return (mGRM == null) ? null : mGRM.getMyParticipantID();
	}
	
	public int GetMyParticipantNumber()
	{
		return (mGRM == null) ? -1 : mGRM.getMyParticipantNumber();
	}
	
	public void SetDisplayName(int i, String displayName)
	{
		NetworkPlayer np = GetNetworkPlayer(i);
		if ( np != null )
		{
			np.mDisplayName = displayName;
		}
	}
	public String GetDisplayName(int i)
	{
		NetworkPlayer np = GetNetworkPlayer(i);
		return (np != null) ? np.mDisplayName : null;
	}
	
	/**
	 * Stores its argument as the player id, whatever the parameter name says.
	 */
	public void SetPlayerId(int i, String displayName)
	{
		NetworkPlayer np = GetNetworkPlayer(i);
		if ( np != null )
		{
			np.mPlayerId = displayName;
		}
	}
	public String GetPlayerId(int i)
	{
		NetworkPlayer np = GetNetworkPlayer(i);
		return (np != null) ? np.mPlayerId : null;
	}
	
	public void SetIcon(int i, Gl2dImage icon)
	{
		NetworkPlayer np = GetNetworkPlayer(i);
		if ( np != null )
		{
			np.mIcon = icon;
		}
	}
	public Gl2dImage GetIcon(int i)
	{
		NetworkPlayer np = GetNetworkPlayer(i);
		return (np != null) ? np.mIcon : null;
	}
	
	/**
	 * Calls Clear on each icon but keeps the reference, unlike Release, which drops it.
	 */
	public void ClearIconImage()
	{
		if ( mPlayer != null )
		{
			for ( int i = 0; i < mPlayer.length; i++ )
			{
				if ( mPlayer[i] != null && mPlayer[i].mIcon != null )
				{
					mPlayer[i].mIcon.Clear();
				}
			}
		}
	}
	
	public void SetSuccessBlock(int i, int successBlock)
	{
		NetworkPlayer np = GetNetworkPlayer(i);
		if ( np != null )
		{
			np.mSuccessBlock = successBlock;
		}
	}
	public int GetSuccessBlock(int i)
	{
		NetworkPlayer np = GetNetworkPlayer(i);
		return (np != null) ? np.mSuccessBlock : 0;
	}
	
	public void SetCharaIdx(int i, int charaIdx)
	{
		NetworkPlayer np = GetNetworkPlayer(i);
		if ( np != null )
		{
			np.mCharaIdx = charaIdx;
		}
	}
	public int GetCharaIdx(int i)
	{
		NetworkPlayer np = GetNetworkPlayer(i);
		return (np != null) ? np.mCharaIdx : 0;
	}
	
	public void SetCountry(int i, int country)
	{
		NetworkPlayer np = GetNetworkPlayer(i);
		if ( np != null )
		{
			np.mCountry = country;
		}
	}
	public int GetCountry(int i)
	{
		NetworkPlayer np = GetNetworkPlayer(i);
		return (np != null) ? np.mCountry : 0;
	}
	
	public void SetBot(int i, boolean bot)
	{
		NetworkPlayer np = GetNetworkPlayer(i);
		if ( np != null )
		{
			np.mIsBot = bot;
		}
	}
	public boolean IsBot(int i)
	{
		NetworkPlayer np = GetNetworkPlayer(i);
		return (np != null) ? np.mIsBot : false;
	}
}
