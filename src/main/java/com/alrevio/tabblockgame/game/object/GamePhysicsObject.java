/*
 * Adds four frame-stepped colour tweens to a physics object: alpha, a tint colour with its own
 * strength, an additive RGB offset and a multiplicative RGB factor. Each Step advances every
 * active tween, writes its current value into the live fields, and then runs the base step.
 * SetGraphicOption pushes those live values onto a Gl2dDraw and narrows its clip to the stage
 * screen, saving the drawer's prior state in this object's backup fields. ResetGraphicOption puts
 * that state back, so the two calls must bracket each draw.
 */
package com.alrevio.tabblockgame.game.object;

import com.solmerex.base.PhysicsObject;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dDraw;
import com.alrevio.tabblockgame.game.GameStage;

public class GamePhysicsObject extends PhysicsObject {
	protected static int MOTIONID = 0;

	/**
	 * Current alpha, from 0 to 255. It starts at 255 and the alpha tween rewrites it on each
	 * active Step.
	 */
	private int mAlpha;
	
	/**
	 * Alpha tween settings. Type picks the easing curve, frame counts up to the total, and repeat
	 * type and count control looping. The three colour tweens below follow the same pattern.
	 */
	private int mAlphaType;
	private float mAlphaFrame;
	private float mAlphaFrameTotal;
	private int mAlphaStartAlpha;
	private int mAlphaEndAlpha;
	private int mAlphaRepeatType;
	private int mAlphaRepeatCount;

	/**
	 * Live tint colour in 0 to 1 channels, plus the tint strength. The tint is applied only while
	 * the strength is above 0.
	 */
	private float mColorAlphaR;
	private float mColorAlphaG;
	private float mColorAlphaB;
	private int mColorAlpha_Alpha;
	private int mColorAlphaType;
	private float mColorAlphaFrame;
	private float mColorAlphaFrameTotal;
	private float mColorAlphaStartR;
	private float mColorAlphaStartG;
	private float mColorAlphaStartB;
	private int mColorAlphaStartAlpha;
	private float mColorAlphaEndR;
	private float mColorAlphaEndG;
	private float mColorAlphaEndB;
	private int mColorAlphaEndAlpha;
	private int mColorAlphaRepeatType;
	private int mColorAlphaRepeatCount;
	
	/**
	 * Live additive offset per channel. When all three are zero, no add is applied.
	 */
	private float mColorAddR;
	private float mColorAddG;
	private float mColorAddB;
	private int mColorAddType;
	private float mColorAddFrame;
	private float mColorAddFrameTotal;
	private float mColorAddStartR;
	private float mColorAddStartG;
	private float mColorAddStartB;
	private float mColorAddEndR;
	private float mColorAddEndG;
	private float mColorAddEndB;
	private int mColorAddRepeatType;
	private int mColorAddRepeatCount;
	
	/**
	 * Live multiply factor per channel. When all three are 1.0, no multiply is applied.
	 */
	private float mColorMultiplyR;
	private float mColorMultiplyG;
	private float mColorMultiplyB;
	private int mColorMultiplyType;
	private float mColorMultiplyFrame;
	private float mColorMultiplyFrameTotal;
	private float mColorMultiplyStartR;
	private float mColorMultiplyStartG;
	private float mColorMultiplyStartB;
	private float mColorMultiplyEndR;
	private float mColorMultiplyEndG;
	private float mColorMultiplyEndB;
	private int mColorMultiplyRepeatType;
	private int mColorMultiplyRepeatCount;
	
	/**
	 * Drawer state saved by SetGraphicOption and restored by ResetGraphicOption. There is one set
	 * per object, so a second SetGraphicOption on the same object before the reset overwrites the
	 * first save.
	 */
	private int mAlpha_Bak;
	private int mColorAlpha_Alpha_Bak;
	private int mColorAlpha_Color_Bak;
	private float mColorAdd_R_Bak;
	private float mColorAdd_G_Bak;
	private float mColorAdd_B_Bak;
	private int mColorMultiply_Bak;
	
	private float mClipX_Bak;
	private float mClipY_Bak;
	private float mClipW_Bak;
	private float mClipH_Bak;
	
	/**
	 * Live values start at their neutral settings: full alpha, no tint, zero add and unit
	 * multiply. SetGraphicOption skips these. Every tween total starts at zero, so Step changes
	 * nothing until a tween is set.
	 */
	public GamePhysicsObject(int id , float x , float y ,float z, float w , float h , float d){
		super(id, x, y, z, w, h, d);
		mAlpha = 255;
		mColorAlphaR = 0.0f;
		mColorAlphaG = 0.0f;
		mColorAlphaB = 0.0f;
		mColorAlpha_Alpha = 0;
		mColorAddR = 0.0f;
		mColorAddG = 0.0f;
		mColorAddB = 0.0f;
		mColorMultiplyR = 1.0f;
		mColorMultiplyG = 1.0f;
		mColorMultiplyB = 1.0f;
	}
	
	/**
	 * Unpacks 0xRRGGBB into 0 to 1 channels; for example, 0xFF8000 gives 1.0, 128/255 ≈ 0.502 and
	 * 0. Bits above the low 24 are dropped.
	 */
	public void SetColorAdd(int frame , int totalframe , int changetype , int repeattype , int repeatcount , int startcolor , int endcolor){
		SetColorAdd(
				frame , totalframe , changetype , repeattype , repeatcount ,
				((startcolor >> 16) & 0xff) / 255.0f , ((startcolor >> 8) & 0xff) / 255.0f , ((startcolor >> 0) & 0xff) / 255.0f ,
				((endcolor >> 16) & 0xff) / 255.0f , ((endcolor >> 8) & 0xff) / 255.0f , ((endcolor >> 0) & 0xff) / 255.0f);
	}
	/**
	 * Only stores the tween. The live add colour keeps its value until the next Step, which starts
	 * from the given frame. A totalframe of 0, or a frame past totalframe, leaves the tween idle.
	 * A repeatcount of 0 plays once, n adds n extra passes, and a negative count loops forever.
	 */
	public void SetColorAdd(int frame , int totalframe , int changetype , int repeattype , int repeatcount , float start_r , float start_g , float start_b , float end_r , float end_g , float end_b){
		
		mColorAddFrame = frame;
		mColorAddFrameTotal = totalframe;
		mColorAddType = changetype;
		mColorAddRepeatType = repeattype;
		mColorAddRepeatCount = repeatcount;
		mColorAddStartR = start_r;
		mColorAddStartG = start_g;
		mColorAddStartB = start_b;
		mColorAddEndR = end_r;
		mColorAddEndG = end_g;
		mColorAddEndB = end_b;
		
	}
	public float GetColorAddR(){
		return mColorAddR;
	}
	public float GetColorAddG(){
		return mColorAddG;
	}
	public float GetColorAddB(){
		return mColorAddB;
	}
	
	@Override
	public void Step() {
		float frame;
		// The tween runs while frame is in 0..total inclusive, so one pass takes total+1 Steps and
		// its last Step writes the exact end value. Once frame passes the total with no repeat
		// left, the value stays at the end.
		if(mAlphaFrameTotal > 0 && mAlphaFrame <= mAlphaFrameTotal){
			switch(mAlphaType){
			// Type 1 eases in: progress is total·0.78^(total−frame). With total 10, frame 8 gives
			// 6.084 and frame 1 only about 1.07. Frame 0 is forced to 0 because the power never
			// reaches it.
			case 1:
				if(mAlphaFrame == 0){
					frame = 0;
				}
				else{
					frame = mAlphaFrameTotal;
					for(int i = (int)mAlphaFrameTotal ; i > mAlphaFrame ; i--){
						frame *= 0.78f;
					}
				}
				break;
			// Type 2 eases out: progress is total·(1−0.78^frame), so with total 10, frame 1
			// already gives 2.2. The last frame is forced to the total, because the curve alone
			// would stop near 9.17.
			case 2:
				if(mAlphaFrame == mAlphaFrameTotal){
					frame = mAlphaFrameTotal;
				}
				else{
					frame = mAlphaFrameTotal;
					for(int i = 0 ; i < mAlphaFrame ; i++){
						frame *= 0.78f;
					}
					frame = mAlphaFrameTotal - frame;
				}
				break;
			// Any other type is linear.
			default:
				frame = mAlphaFrame;
				break;
			}
			// The int cast truncates; for example, 255 to 0 at progress 5 of 10 gives 127.5, which
			// becomes 127.
			mAlpha = (int) (mAlphaStartAlpha + ((mAlphaEndAlpha - mAlphaStartAlpha)*frame/mAlphaFrameTotal));

			// Frame advances after the value is written, so the first Step writes the value for
			// the starting frame.
			mAlphaFrame++;
			if(mAlphaFrame > mAlphaFrameTotal){
				// A nonzero count restarts the pass. Repeat type 1 also swaps start and end for a
				// ping-pong, while any other type replays from the start. With count 2 and type 1,
				// the tween plays A to B, B to A, A to B, then stops.
				if(mAlphaRepeatCount != 0){
					if(mAlphaRepeatType == 1){
						mAlphaFrame = 0;
						int tmp = mAlphaStartAlpha;
						mAlphaStartAlpha = mAlphaEndAlpha;
						mAlphaEndAlpha = tmp;
					}
					else{
						mAlphaFrame = 0;
					}
				}
				// Only positive counts are decremented, which keeps a negative count looping
				// forever.
				if(mAlphaRepeatCount > 0){
					mAlphaRepeatCount--;
				}
			}
		}
		// Same stepping as the alpha tween, applied to the tint colour and its strength together.
		if(mColorAlphaFrameTotal > 0 && mColorAlphaFrame <= mColorAlphaFrameTotal){
			switch(mColorAlphaType){
			case 1:
				if(mColorAlphaFrame == 0){
					frame = 0;
				}
				else{
					frame = mColorAlphaFrameTotal;
					for(int i = (int)mColorAlphaFrameTotal ; i > mColorAlphaFrame ; i--){
						frame *= 0.78f;
					}
				}
				break;
			case 2:
				if(mColorAlphaFrame == mColorAlphaFrameTotal){
					frame = mColorAlphaFrameTotal;
				}
				else{
					frame = mColorAlphaFrameTotal;
					for(int i = 0 ; i < mColorAlphaFrame ; i++){
						frame *= 0.78f;
					}
					frame = mColorAlphaFrameTotal - frame;
				}
				break;
			default:
				frame = mColorAlphaFrame;
				break;
			}
			mColorAlphaR = mColorAlphaStartR + ((mColorAlphaEndR - mColorAlphaStartR)*frame/mColorAlphaFrameTotal);
			mColorAlphaG = mColorAlphaStartG + ((mColorAlphaEndG - mColorAlphaStartG)*frame/mColorAlphaFrameTotal);
			mColorAlphaB = mColorAlphaStartB + ((mColorAlphaEndB - mColorAlphaStartB)*frame/mColorAlphaFrameTotal);
			mColorAlpha_Alpha = (int) (mColorAlphaStartAlpha + ((mColorAlphaEndAlpha - mColorAlphaStartAlpha)*frame/mColorAlphaFrameTotal));

			mColorAlphaFrame++;
			if(mColorAlphaFrame > mColorAlphaFrameTotal){
				if(mColorAlphaRepeatCount != 0){
					if(mColorAlphaRepeatType == 1){
						mColorAlphaFrame = 0;
						float tmpf = mColorAlphaStartR;
						mColorAlphaStartR = mColorAlphaEndR;
						mColorAlphaEndR = tmpf;
						tmpf = mColorAlphaStartG;
						mColorAlphaStartG = mColorAlphaEndG;
						mColorAlphaEndG = tmpf;
						tmpf = mColorAlphaStartB;
						mColorAlphaStartB = mColorAlphaEndB;
						mColorAlphaEndB = tmpf;
						int tmp = mColorAlphaStartAlpha;
						mColorAlphaStartAlpha = mColorAlphaEndAlpha;
						mColorAlphaEndAlpha = tmp;
					}
					else{
						mColorAlphaFrame = 0;
					}
				}
				if(mColorAlphaRepeatCount > 0){
					mColorAlphaRepeatCount--;
				}
			}
		}
		// Same stepping, applied to the additive colour.
		if(mColorAddFrameTotal > 0 && mColorAddFrame <= mColorAddFrameTotal){
			switch(mColorAddType){
			case 1:
				if(mColorAddFrame == 0){
					frame = 0;
				}
				else{
					frame = mColorAddFrameTotal;
					for(int i = (int)mColorAddFrameTotal ; i > mColorAddFrame ; i--){
						frame *= 0.78f;
					}
				}
				break;
			case 2:
				if(mColorAddFrame == mColorAddFrameTotal){
					frame = mColorAddFrameTotal;
				}
				else{
					frame = mColorAddFrameTotal;
					for(int i = 0 ; i < mColorAddFrame ; i++){
						frame *= 0.78f;
					}
					frame = mColorAddFrameTotal - frame;
				}
				break;
			default:
				frame = mColorAddFrame;
				break;
			}
			mColorAddR = mColorAddStartR + ((mColorAddEndR - mColorAddStartR)*frame/mColorAddFrameTotal);
			mColorAddG = mColorAddStartG + ((mColorAddEndG - mColorAddStartG)*frame/mColorAddFrameTotal);
			mColorAddB = mColorAddStartB + ((mColorAddEndB - mColorAddStartB)*frame/mColorAddFrameTotal);

			mColorAddFrame++;
			if(mColorAddFrame > mColorAddFrameTotal){
				if(mColorAddRepeatCount != 0){
					if(mColorAddRepeatType == 1){
						mColorAddFrame = 0;
						float tmp = mColorAddStartR;
						mColorAddStartR = mColorAddEndR;
						mColorAddEndR = tmp;
						tmp = mColorAddStartG;
						mColorAddStartG = mColorAddEndG;
						mColorAddEndG = tmp;
						tmp = mColorAddStartB;
						mColorAddStartB = mColorAddEndB;
						mColorAddEndB = tmp;
					}
					else{
						mColorAddFrame = 0;
					}
				}
				if(mColorAddRepeatCount > 0){
					mColorAddRepeatCount--;
				}
			}
		}
		// Same stepping, applied to the multiply factor.
		if(mColorMultiplyFrameTotal > 0 && mColorMultiplyFrame <= mColorMultiplyFrameTotal){
			switch(mColorMultiplyType){
			case 1:
				if(mColorMultiplyFrame == 0){
					frame = 0;
				}
				else{
					frame = mColorMultiplyFrameTotal;
					for(int i = (int)mColorMultiplyFrameTotal ; i > mColorMultiplyFrame ; i--){
						frame *= 0.78f;
					}
				}
				break;
			case 2:
				if(mColorMultiplyFrame == mColorMultiplyFrameTotal){
					frame = mColorMultiplyFrameTotal;
				}
				else{
					frame = mColorMultiplyFrameTotal;
					for(int i = 0 ; i < mColorMultiplyFrame ; i++){
						frame *= 0.78f;
					}
					frame = mColorMultiplyFrameTotal - frame;
				}
				break;
			default:
				frame = mColorMultiplyFrame;
				break;
			}
			mColorMultiplyR = mColorMultiplyStartR + ((mColorMultiplyEndR - mColorMultiplyStartR)*frame/mColorMultiplyFrameTotal);
			mColorMultiplyG = mColorMultiplyStartG + ((mColorMultiplyEndG - mColorMultiplyStartG)*frame/mColorMultiplyFrameTotal);
			mColorMultiplyB = mColorMultiplyStartB + ((mColorMultiplyEndB - mColorMultiplyStartB)*frame/mColorMultiplyFrameTotal);

			mColorMultiplyFrame++;
			if(mColorMultiplyFrame > mColorMultiplyFrameTotal){
				if(mColorMultiplyRepeatCount != 0){
					if(mColorMultiplyRepeatType == 1){
						mColorMultiplyFrame = 0;
						float tmp = mColorMultiplyStartR;
						mColorMultiplyStartR = mColorMultiplyEndR;
						mColorMultiplyEndR = tmp;
						tmp = mColorMultiplyStartG;
						mColorMultiplyStartG = mColorMultiplyEndG;
						mColorMultiplyEndG = tmp;
						tmp = mColorMultiplyStartB;
						mColorMultiplyStartB = mColorMultiplyEndB;
						mColorMultiplyEndB = tmp;
					}
					else{
						mColorMultiplyFrame = 0;
					}
				}
				if(mColorMultiplyRepeatCount > 0){
					mColorMultiplyRepeatCount--;
				}
			}
		}
		// Tweens are advanced before the base step runs.
		super.Step();
	}
	
	/**
	 * Must be paired with ResetGraphicOption after drawing. The drawer's current values are saved
	 * first, so the later reset can undo everything changed below.
	 */
	public void SetGraphicOption(Gl2dDraw gl2ddraw){
		mAlpha_Bak = gl2ddraw.mAlpha;
		mColorAlpha_Color_Bak = gl2ddraw.mColorAlphaColor;
		mColorAlpha_Alpha_Bak = gl2ddraw.mColorAlpha;
		mColorMultiply_Bak = gl2ddraw.mColorMultiply;
		mColorAdd_R_Bak = gl2ddraw.mR_Add;
		mColorAdd_G_Bak = gl2ddraw.mG_Add;
		mColorAdd_B_Bak = gl2ddraw.mB_Add;

		mClipX_Bak = gl2ddraw.mClipX;
		mClipY_Bak = gl2ddraw.mClipY;
		mClipW_Bak = gl2ddraw.mClipW;
		mClipH_Bak = gl2ddraw.mClipH;
		
		// An alpha of 0 is not applied and leaves the drawer's alpha unchanged.
		if(mAlpha > 0){
			gl2ddraw.SetAlpha(mAlpha);
		}
		if(mColorAlpha_Alpha > 0){
			// Packs the 0 to 1 channels back into 0xRRGGBB by truncating each ×255 value; for
			// example, 0.5 becomes 127.
			gl2ddraw.SetColorAlpha((((int)(mColorAlphaR*255)) << 16) | (((int)(mColorAlphaG*255)) << 8) | (((int)(mColorAlphaB*255)) << 0) , mColorAlpha_Alpha);
		}
		if(mColorAddR != 0.0f || mColorAddG != 0.0f || mColorAddB != 0.0f){
			gl2ddraw.SetColorAdd(mColorAddR, mColorAddG, mColorAddB);
		}
		// The factor is passed through AddColorMultiply, not SetColorMultiply, while the reset
		// restores it with SetColorMultiply.
		if(mColorMultiplyR != 1.0f || mColorMultiplyG != 1.0f || mColorMultiplyB != 1.0f){
			gl2ddraw.AddColorMultiply(mColorMultiplyR, mColorMultiplyG, mColorMultiplyB);
		}
		
		// Requires the object to be in a GameStage; a null stage throws on the next line.
		GameStage gs = GetGameStage();
		XYWH xywh = gs.GetScreenXYWH();
		// The clip becomes the overlap of the current clip and the stage's screen rectangle.
		gl2ddraw.IntersectClip(xywh.X, xywh.Y, xywh.W, xywh.H);
		
	}
	
	/**
	 * Restores every saved value unconditionally, including ones SetGraphicOption skipped. Without
	 * a prior SetGraphicOption, it writes the zero-initialised backups.
	 */
	public void ResetGraphicOption(Gl2dDraw gl2ddraw){
		gl2ddraw.SetAlpha(mAlpha_Bak);
		gl2ddraw.SetColorAlpha(mColorAlpha_Color_Bak, mColorAlpha_Alpha_Bak);
		gl2ddraw.SetColorMultiply(mColorMultiply_Bak);
		gl2ddraw.SetColorAdd(mColorAdd_R_Bak, mColorAdd_G_Bak, mColorAdd_B_Bak);
		gl2ddraw.SetClip(mClipX_Bak, mClipY_Bak, mClipW_Bak, mClipH_Bak);
		
	}
	
	/**
	 * The cast throws ClassCastException if the world is not a GameStage; a null world gives null.
	 */
	public GameStage GetGameStage(){
		return (GameStage)GetPhysicsWorld();
	}

}
