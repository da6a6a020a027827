/*
 * A full-size PvP overlay that finds its children by user-data tags. It counts frames while the
 * local player's info is in state 1, 3, 4 or 5. The constructor adds a black rectangle with a
 * dynamic alpha and a pulsing ready image. SetCenterCountdown adds a centred Countdown and
 * releases the VS and ready children. Countdowns report back through onCountdownFinished. After
 * more than 100 counted frames, a touch-down or a back press tells the listener to destroy the
 * layer.
 */
package com.alrevio.tabblockgame.network;

import com.solmerex.base.DynamicObject;
import com.solmerex.base.Image;
import com.solmerex.base.Rectangle;
import com.solmerex.base.TouchEvent;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dDraw;
import com.alrevio.tabblockgame.game.GameStage;
import com.alrevio.tabblockgame.game.object.Countdown;
import com.alrevio.tabblockgame.game.object.CountdownListener;
import com.alrevio.tabblockgame.globaldata.GlobalImage;

public class PVPVSLayer extends DynamicObject implements CountdownListener
{
	/**
	 * Tags are set with SetUserData and looked up with GetChild to find each child.
	 */
	private final int CHILD_VS				= 1;
	private final int CHILD_BLACKBG			= 2;
	private final int CHILD_USERINFO		= 3;
	private final int CHILD_ENEMYINFO		= 4;
	private final int CHILD_COUNTDOWN_CENTER= 5;
	private final int CHILD_COUNTDOWN_USER	= 6;
	private final int CHILD_COUNTDOWN_ENEMY	= 7;
	private final int CHILD_READY			= 8;
	
	private PVPVSLayerListener	mListener;
	private int					mEndFrame;
	
	public PVPVSLayer(float w, float h, PVPVSLayerListener listener)
	{
		super(0, 0, w, h);
		
		mListener = listener;
		
		Rectangle bg = new Rectangle(0, 0, w, h, 0, 0x80);
		bg.SetUserData(CHILD_BLACKBG);
		bg.SetDynamicAlpha(0, 15, 0, 0, 0, 0, 255);
		AddChild(bg);
		
		Image ready = new Image(GlobalImage.Interface[21], w / 2.0f, h / 2.0f, 1.5f);
		ready.SetDynamicScale(0, 30, 0, 1, -1, 1.0f, 1.0f, 1.1f, 1.1f);
		ready.SetUserData(CHILD_READY);
		AddChild(ready);
		
		XYWH xywh = new XYWH();
		GameStage.GetMenuScreenXYWH(xywh);
		ready.SetScreen(xywh.X, xywh.Y, xywh.W, xywh.H);
	}
	
	@Override
	public int Step() 
	{
		PVPPlayerInfoData userData = GetPlayerData(0);
		if ( userData != null )
		{
			switch ( userData.mState )
			{
			case 1 :
			case 3 : 
			case 4 : 
			case 5 : 
				mEndFrame++;
				break;
			}
		}
		
		return super.Step();
	}
	
	@Override
	public int Touch(TouchEvent te) 
	{
		// A touch that no child handled (-1) is answered with 0 in both branches. Only a
		// touch-down (action 0) after 100 counted frames also calls the listener.
		int rtn = super.Touch(te);
		if ( rtn == -1 )
		{
			if ( te.mAction == 0 &&
				 mEndFrame > 100 )
			{
				if ( mListener != null )
				{
					mListener.onPVPReadyLayerDestroy(this);
				}
				rtn = 0;
			}
			else
			{
				rtn = 0;
			}
		}
		return rtn;
	}
	
	@Override
	public int BackPress() 
	{
		int rtn = super.BackPress();
		if ( rtn == -1 )
		{
			// Before 100 counted frames the back press keeps -1 and is left to the caller.
			if ( mEndFrame > 100 )
			{
				if ( mListener != null )
				{
					mListener.onPVPReadyLayerDestroy(this);
				}
				rtn = 0;
			}
			else
			{
				rtn = -1;
			}
		}
		return rtn;
	}
	
	@Override
	public void Draw(Gl2dDraw g) 
	{
		super.Draw(g);
		
		if ( mEndFrame > 100 )
		{
			int blink = mEndFrame % 20;
		}
	}
	
	public void SetCenterCountdown(int countdown)
	{
		XYWH rect = GetScreenXYWH();
		
		Countdown cd = new Countdown(rect.HalfW, rect.HalfH, countdown, this);
		cd.SetUserData(CHILD_COUNTDOWN_CENTER);
		AddChild(cd);
		
		// Release is skipped for each child whose tag finds nothing.
		if ( GetChild(CHILD_VS) != null )
		{
			GetChild(CHILD_VS).Release();
		}
		
		if ( GetChild(CHILD_READY) != null )
		{
			GetChild(CHILD_READY).Release();
		}
	}
	
	/**
	 * id 0 selects the user info child and any other id selects the enemy info. The result is null
	 * when that child is absent.
	 */
	public PVPPlayerInfoData GetPlayerData(int id)
	{
		if ( id == 0 )
		{
			if ( GetChild(CHILD_USERINFO) != null )
			{
				return ((PVPPlayerInfo)GetChild(CHILD_USERINFO)).GetPlayerData();
			}
		}
		else
		{
			if ( GetChild(CHILD_ENEMYINFO) != null )
			{
				return ((PVPPlayerInfo)GetChild(CHILD_ENEMYINFO)).GetPlayerData();
			}
		}
		return null;
	}
	
	public void Hide()
	{
		SetVisible(false);
		if ( mListener != null )
		{
			mListener.onPVPReadyLayerHide(this);
		}
	}

	@Override
	public void onCountdownFinished(Countdown cd) 
	{
		// The user and enemy countdowns report a result to the parent, which must be a GameStage
		// for the cast to succeed: (1, 5) when the user's timer ends and (5, 1) for the enemy's.
		switch ( cd.GetUserData() )
		{
		case CHILD_COUNTDOWN_CENTER : 
			Hide(); 
			break;
		case CHILD_COUNTDOWN_USER : 
			((GameStage)GetParent()).PVPResult(1, 5);
			break;
		case CHILD_COUNTDOWN_ENEMY : 
			((GameStage)GetParent()).PVPResult(5, 1);
			break;
		}
	}
}
