/*
 * Shows a short-lived judgement image positioned on the menu screen. The constructor sets a
 * release countdown of 20 and animates alpha from 255 to 0, y up by 300, and scale from 3.5 to
 * 2.5. DrawJudgeMessage combines its alpha with the stage's UI alpha.
 */
package com.alrevio.tabblockgame.game.object;

import com.solmerex.base.DynamicObject;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;
import com.alrevio.tabblockgame.game.GameStage;
import com.alrevio.tabblockgame.globaldata.GlobalImage;

public class JudgeMessage extends DynamicObject {
	private int mJudgeMessage;
	
	public JudgeMessage(float x , float y , int judgeMessage){
		super(x, y , 1.0f , 1.0f);
		SetReleaseCountdown(20);
		SetDynamicAlpha(0, 20, 1, 0, 0, 255, 0);
		SetDynamicMove(0, 20, 1, 0, 0, x, y, x, y - 300.0f);
		SetDynamicScale(0, 5, 2, 0, 0, 3.5f, 3.5f, 2.5f, 2.5f);
		mJudgeMessage = judgeMessage;
		XYWH xywh = new XYWH();
		GameStage.GetMenuScreenXYWH(xywh);
		SetScreen(xywh.X, xywh.Y, xywh.W, xywh.H);
	}
	public void DrawJudgeMessage(Gl2dDraw gl2ddraw){
		if(GetFrame() > 0){
			Gl2dImage imgJudge = null;
			// Judge values 0 to 3 pick Interface images 22 to 25; any other value draws nothing.
			switch(mJudgeMessage){
			case 0:
				imgJudge = GlobalImage.Interface[22];
				break;
			case 1:
				imgJudge = GlobalImage.Interface[23];
				break;
			case 2:
				imgJudge = GlobalImage.Interface[24];
				break;
			case 3:
				imgJudge = GlobalImage.Interface[25];
				break;
			}
			if(imgJudge != null){
				GameStage gs = (GameStage)GetParent();
				if(gs != null && gs.GetGameState() != GameStage.STATE_HIDE_UI){
					// Integer maths, so alpha 200 with UI alpha 128 gives 100.
					gl2ddraw.SetAlpha(GetAlpha() * gs.GetUIAlpha() / 255);
					gl2ddraw.DrawImageScale(imgJudge, GetScreenX(), GetScreenY(), 48, GetScaleX());
					gl2ddraw.ResetAlpha();
				}
			}
		}
	}
}
