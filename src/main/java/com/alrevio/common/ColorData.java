package com.alrevio.common;

import com.solmerex.gl2d.Gl2dDraw;

/**
 * Shader and int multiply use -1 for "not set"; the float multiply applies only when bColor is
 * true.
 */
public class ColorData {
	private int iShader; // 쉐이더 번호
	private boolean bColor; //색상 설정 상태
	private float fRed, fGreen, fBlue; // 다시 그려질 색상
	private int iColorMultiply;
	
	// 색상 알파 적용
	private boolean bColorAlpah;
	private int iColor;
	private int iColorAlpha;

	public ColorData(){
		init();
	}
	
	public void release(){
		
	}
	
	public void init(){
		iShader = -1;
		
		bColor = false;
		iColorMultiply = -1;
		
		bColorAlpah = false;
		iColor = 0;
		iColorAlpha = 0;
	}
	
	// 색상적용 멀티플 Alpha
	public void setColorMultiply(int color){
		iColorMultiply = color;
	}
	
	public int getColorMultiply(){
		return iColorMultiply;
	}
	
	public void setDraw(Gl2dDraw Draw){

		// 쉐이더 적용중이면,
		if(iShader != -1)
			Draw.SetShader(iShader, null);

		// 색상 셋팅중이면
		if(bColor == true)
			Draw.SetColorMultiply(fRed, fGreen, fBlue);
		// Issued after the float multiply, so when both are set this one is applied last.
		if(iColorMultiply != -1)
			Draw.SetColorMultiply(iColorMultiply);
		// 투명한 색상이면
		if(bColorAlpah == true)
			Draw.SetColorAlpha(iColor, iColorAlpha);
	}
	
	/**
	 * Reverses only what setDraw applied; one ResetColorMultiply covers both multiply kinds.
	 */
	public void resetDraw(Gl2dDraw Draw){

		// 쉐이더 적용중이면,
		if(iShader != -1)
			Draw.ResetShader();

		// 색상 셋팅중이면   
		if(bColor == true || iColorMultiply != -1)
			Draw.ResetColorMultiply();

		// 투명한 색상이면
		if(bColorAlpah == true)
			Draw.ResetColorAlpha();
	}
	
}
