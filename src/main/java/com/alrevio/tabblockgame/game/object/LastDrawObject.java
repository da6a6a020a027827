/*
 * Zero-size game object with collision type 0 and depth 100000000. Its Draw has its GameStage draw
 * the stage vertex package, then runs the base draw.
 */
package com.alrevio.tabblockgame.game.object;

import com.solmerex.gl2d.Gl2dDraw;
import com.alrevio.tabblockgame.game.GameStage;

public class LastDrawObject extends GameObject {

	public LastDrawObject(int id){
		super(id , 0, 0, 0, 0, 0, 0);
		SetCollisionType(0);
		SetDepth(100000000.0f);
	}

	@Override
	public void Draw(Gl2dDraw gl2ddraw) {
		
		GameStage gs = GetGameStage();
		if(gs != null){
			gs.DrawVertexPackage(gl2ddraw);
		}
		
		super.Draw(gl2ddraw);
	}

}
