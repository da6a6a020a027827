/*
 * Image drawn while the GameStage is switched to the menu screen. Afterwards the game screen is
 * always set, whatever screen was active before.
 */
package com.alrevio.tabblockgame.game.object;

import com.solmerex.base.Image;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;
import com.alrevio.tabblockgame.game.GameStage;

public class MenuScreenImage extends Image {

	public MenuScreenImage(Gl2dImage img , float centerx , float centery , float scale) {
		super(img, centerx, centery, scale);
	}

	@Override
	public void DynamicDraw(Gl2dDraw gl2ddraw) {
		GameStage.SetMenuScreen();
		super.DynamicDraw(gl2ddraw);
		GameStage.SetGameScreen();
	}
	
}
