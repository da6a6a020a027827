/*
 * A horizontal gauge that fills as percentages are added and, at 100, turns its fill into coins
 * flying to a fixed point. AddGaugePercent triggers RewardCoin, which adds MoveCoin children and
 * particle bursts to the parent GameStage and then trims the fill. DynamicDraw renders a
 * three-piece frame and a fill bar sized by the same percentage.
 */
package com.alrevio.tabblockgame.game.object;

import com.solmerex.base.DynamicObject;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.VertexPackage;
import com.solmerex.wipi.WipiRand;
import com.solmerex.wipi.WipiTools;
import com.alrevio.tabblockgame.game.GameStage;

public class CoinGauge extends DynamicObject {
	/**
	 * Fill level in percent; kept at zero or above and brought back under 100 after each reward.
	 */
	private float mGaugePercent;
	
	private int mColor;
	
	private float mCoinTargetX;
	private float mCoinTargetY;
	
	public CoinGauge(float x,float y,float w,float coinx,float coiny) {
		super(x,y,w,1);
		
		mColor = 0xFFDD38;
		
		mCoinTargetX = coinx;
		mCoinTargetY = coiny;
	}
	
	public void AddGaugePercent(float gaugepercent) {
		
		mGaugePercent+=gaugepercent;
		
		if(mGaugePercent>=100) {
			RewardCoin();
		}
		
		// The clamp runs after the reward check, so negative amounts only lower the fill and never
		// produce coins.
		if(mGaugePercent<0) mGaugePercent=0;
	}
	
	public void RewardCoin() {
		GameStage gs=(GameStage)GetParent();
		if(gs==null) return;
		
		XYWH xywh=GetXYWH();
		
		int coinnum=(int)((float)15*(mGaugePercent/100));
		
		// at most 15 coins per reward
		if(coinnum>15) coinnum=15;
		
		// Coins are spread evenly with a 5-unit margin at each end; for W=150 and 15 coins the
		// step is 140/14=10, giving offsets 5, 15, ..., 145.
		float cointerm=(xywh.W-10)/((float)coinnum-1);
		
		for(int i=0;i<coinnum;i++) {
			float coinx=xywh.X+5+(float)i*cointerm;
			float coiny=xywh.Y+xywh.HalfH;
			
			gs.AddChild(new MoveCoin(coinx,coiny,mCoinTargetX,mCoinTargetY,1,1,gs));
			
			int effect=10;
			
			if(WipiRand.CheckPercent(50)) effect=10;
			else effect=11;
			
			// Three particles per coin, each with a random angle, size 0.2 to 0.8, lifetime 10 to
			// 30 and a random push damped by 0.92.
			for(int j=0;j<3;j++) {
				float pscale=WipiRand.Randf(0.2f,0.8f);
				int ptime=WipiRand.Rand(10,30);
				
				Particle p=new Particle(
						coinx, coiny, 0, 0, 0, 
						WipiRand.Randf(0, 360),
						pscale, pscale, pscale,
						ptime, 
						0xFFFF99,
						1);
				p.SetImage(gs.GetVertexPackage(3),effect);
				p.SetForce(WipiRand.Randf(-12,12), 
						   WipiRand.Randf(-12,12), 
						   0, 
						   0, 0, 0, 
						   0.92f, 0.92f, 0.92f);
				p.SetScale(0.95f, 0.95f, 0.95f);
				
				gs.AddParticle_2d_ColorAdd(p);
			}
			
		}
		
		// Overflow carries over: 130 leaves 30, while exactly 100 resets to 0.
		if(mGaugePercent>100) mGaugePercent%=100;
		else mGaugePercent=0;
	}
	
	@Override
	public void DynamicDraw(Gl2dDraw gl2ddraw) {
		GameStage gs=(GameStage)GetParent();
		if((gs!=null)&&(gs.GetGameState()!=GameStage.STATE_HIDE_UI)) {
		
			XYWH xywh=GetScreenXYWH();
			
			float x=xywh.X;
			float y=xywh.Y;
			
			float barw=xywh.W;
			
			VertexPackage vp=gs.GetVertexPackage(11);
			if(vp!=null) {
			
				// Maps the stage UI alpha, taken as 0 to 255, to 0 to 0.8 opacity.
				float alpha=gs.GetUIAlpha()*0.8f/255;
				
				float scale=2.0f;
				
				// gauge frame: left cap, right cap, stretched center
				XYWH l=vp.GetTextureOffsetXYWH(0);
				XYWH c=vp.GetTextureOffsetXYWH(1);
				XYWH r=vp.GetTextureOffsetXYWH(2);
				
				vp.Put(x, y, 0, 
						l.W*scale, l.H*scale,
						36,
						l.X, l.Y, l.W, l.H, 
						0, 0x00ffffff, alpha);
				vp.Put(x+barw, y+1, 0, 
						r.W*scale, r.H*scale,
						40,
						r.X, r.Y, r.W, r.H,
						0, 0x00ffffff, alpha);
				vp.Put(x+l.W*scale, y, 0, 
						barw-l.W*scale-r.W*scale, c.H*scale,
						36,
						c.X, c.Y, c.W, c.H,
						0, 0x00ffffff, alpha);
			
				// filled part of the gauge
				float barmax=barw-4*7*scale;
				float redbarw=barmax*(mGaugePercent/100);
				float redbarx=x+5*scale;
				
				XYWH rl=vp.GetTextureOffsetXYWH(9);
				XYWH rc=vp.GetTextureOffsetXYWH(10);
				XYWH rr=vp.GetTextureOffsetXYWH(11);
				
				// The left cap is cropped when the fill is narrow, the middle fills all but the
				// right cap's width, and the right cap keeps only its rightmost part.
				if(redbarw>0) {
					
					//output rl;
					float dx=WipiTools.MIN(rl.W*scale, redbarw);
					
					vp.Put(redbarx, y, 0, 
							dx,
							rl.H*scale, 
							36,
							rl.X, rl.Y, dx/scale, rl.H,
							0, 0x00ffffff, alpha);
					
					redbarw-=dx;
					redbarx+=dx;
					
					//output rc;
					if(redbarw>rr.W*scale) {
						dx=redbarw-rr.W*scale;
						
						vp.Put(redbarx, y, 0, 
								dx,
								rc.H*scale, 
								36,
								rc.X, rc.Y, rc.W, rc.H,
								0, 0x00ffffff, alpha);
						
						redbarw-=dx;
						redbarx+=dx;
					}
					
					//output rr;
					if(redbarw>0) {
						dx=redbarw;
						
						vp.Put(redbarx, y, 0, 
								dx,
								rr.H*scale, 
								36,
								rr.X+rr.W-redbarw/scale, rr.Y, dx/scale, rr.H,
								0, 0x00ffffff, alpha);
					}
				}
			}
		}
		
		super.DynamicDraw(gl2ddraw);
	}
}
