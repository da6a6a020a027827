/*
 * A game object with collision type 0 and a very low depth. Its drawing first calls the stage's
 * SetPers with fixed arguments.
 */
package com.alrevio.tabblockgame.game.object;

import com.solmerex.gl2d.Gl2dDraw;
import com.alrevio.tabblockgame.game.GameStage;

public class FirstDrawObject extends GameObject {

	public FirstDrawObject(int type) {
		super(type, 0, 0,  0, 0, 0, 0);
		
		this.SetCollisionType(0);
		
		this.SetDepth(-100000000);
		
	}

	@Override
	public void Draw(Gl2dDraw gl2ddraw) {
		GameStage gs=GetGameStage();
		if(gs!=null) gs.SetPers(true, 300, 20000, 25, gl2ddraw);
		
		super.Draw(gl2ddraw);
	}
}
