/*
 * Base game object that sets collision type 1 with 0.1 precision. It wraps each draw of its
 * physics parent between setting and resetting its graphic options, so those options are undone
 * after its own drawing.
 */
package com.alrevio.tabblockgame.game.object;

import com.solmerex.gl2d.Gl2dDraw;
import com.alrevio.tabblockgame.game.GameStage;

public class GameObject extends GamePhysicsObject {

	public GameObject(int type,
			float x,float y,float z,
			float scalex,float scaley,float scalez) {
		super(type,x,y,z, scalex, scaley, scalez);
		
		this.SetCollisionType(1);
		this.SetCollisionPrecision(0.1f);
		
	}
	
	@Override
	public void Step() {
		GameStage gs=GetGameStage();
		
		switch(mType) {
		case 2:
		case 4:
			if(gs.GetGameState()==GameStage.STATE_GAMEOVER) break;
		}
		
		super.Step();
	}
	
	@Override
	public void Draw(Gl2dDraw gl2ddraw) {
		
		SetGraphicOption(gl2ddraw);
		
		super.Draw(gl2ddraw);
		
		ResetGraphicOption(gl2ddraw);
	}
}
