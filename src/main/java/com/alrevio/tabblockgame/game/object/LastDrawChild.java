/*
 * Child object at draw depth 5. Its after-draw hook has the parent GameStage draw its interface
 * vertex package, then runs the base after-draw.
 */
package com.alrevio.tabblockgame.game.object;

import com.solmerex.base.DynamicObject;
import com.solmerex.gl2d.Gl2dDraw;
import com.alrevio.tabblockgame.game.GameStage;

public class LastDrawChild extends DynamicObject {

	public LastDrawChild() {
		super(0 , 0 , 1.0f , 1.0f);
		SetDrawDepth(5.0f);
	}
	
	@Override
	public void DynamicDrawAfter(Gl2dDraw gl2ddraw) {
		GameStage gs = (GameStage)GetParent();
		if(gs != null) {
			gs.DrawVertexPackage_Interface(gl2ddraw);
		}
		super.DynamicDrawAfter(gl2ddraw);
	}
	
}
