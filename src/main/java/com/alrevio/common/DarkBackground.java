package com.alrevio.common;

import com.solmerex.base.BaseObject;
import com.solmerex.base.XYWHi;
import com.solmerex.gl2d.Gl2dDraw;

/*
 * @brief 팝업창 띄울 때 나오는 어두운 백그라운드 만들기
 */
public class DarkBackground extends BaseObject{
	private int iColor;
	private int iAlpha;
	
	// 생성자
	public DarkBackground(int x, int y , int w, int h, int Alpha){
		super.Set(x, y, w, h); // 위치, 크기 지정해주기
		iAlpha = Alpha;
	}
	
	public synchronized void Draw(Gl2dDraw Draw) {

		// Draws over the whole physical screen, including letterbox margins; setRateSurface at the
		// end restores the scaled area.
		Rate.setFullSurface(Draw);

		// 알파값 설정  (적정값 or 알파값)
		XYWHi re = GetScreenXYWHi();
		int check = GetFrame();

		// Fades in over ten frames: frame 4 gives 4*255/10 = 102, and from frame 10 on it stays at
		// 255.
		int Alpha = check * 255 / 10;

		if(Alpha > 255){
			Alpha = 255;
		}

		// check 가 적용된 알파값 판별
		Draw.SetMaxAlpha(Alpha);
 
		Draw.SetAlpha(iAlpha);

		//사각형을 어두운 색으로 채움
		Draw.SetColor(iColor);
		Draw.FillRect(re.X, re.Y, re.W, re.H);

		Draw.ResetAlpha();
		Draw.ResetMaxAlpha();
		// 하위 객체들에 대해서 Draw() 를 줌 
		super.Draw(Draw);

		Rate.setRateSurface(Draw);
		return;
	}
	
}
