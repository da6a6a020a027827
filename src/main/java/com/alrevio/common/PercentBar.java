/*
 * Draws a back-colour rectangle and then covers iPercent percent of its width with the bar colour
 * before drawing its children.
 */
package com.alrevio.common;

import com.solmerex.base.BaseObject;
import com.solmerex.base.XYWHi;
import com.solmerex.gl2d.Gl2dDraw;

public class PercentBar extends BaseObject {
	private int iBackColor, iBarColor;
	private int iPercent;
	
	private int iTotal;
	
	private int iValue;
	
	// 생성자 (위치, 크기)
	public PercentBar(float x, float y, float w, float h){
		super(x, y, w, h);
	}

	public void setPercent(int p){
		iPercent = p;
	}

	public void setBackColor(int c){
		iBackColor = c;
	}

	public void setBarColor(int c){
		iBarColor = c;
	}

	public void setTotal(int t){
		iTotal = t;
	}
	
	public void setValue(int v){
		iValue = v;
		calPercent();
	}
	
	public void calPercent(){
		if(iTotal != 0){
			// Integer percent: a value of 30 out of 120 gives 25; a total of 0 keeps the previous
			// percent, so setTotal must come before setValue.
			iPercent = iValue * 100 / iTotal;
		}
	}
	
	public synchronized void Draw(Gl2dDraw Draw) {

		XYWHi re = GetScreenXYWHi();
		Draw.SetColor(iBackColor);
		Draw.FillRect(re.X, re.Y, re.W, re.H);
		
		Draw.SetColor(iBarColor);
		// A width of 200 at 25 percent fills 50 pixels.
		Draw.FillRect(re.X, re.Y, (re.W*iPercent)/100, re.H);

		super.Draw(Draw);
		return;
	}
	
}
