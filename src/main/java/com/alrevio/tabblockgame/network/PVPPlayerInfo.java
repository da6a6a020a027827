/*
 * Draws its screen rectangle as a black fill at alpha 180, then its children on top. It exposes a
 * PVPPlayerInfoData whose state PVPVSLayer reads.
 */
package com.alrevio.tabblockgame.network;

import com.solmerex.base.DynamicObject;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dDraw;

public class PVPPlayerInfo extends DynamicObject
{
	private PVPPlayerInfoData mPlayerData;

	public PVPPlayerInfoData GetPlayerData()
	{
		return mPlayerData;
	}
	
	@Override
	public void DynamicDraw(Gl2dDraw g) 
	{
		XYWH xywh = GetScreenXYWH();
		
		g.SetColor(0);
		g.SetAlpha(180);
		g.FillRect(xywh.X, xywh.Y, xywh.W, xywh.H);
		
		super.DynamicDraw(g);
	}
}
