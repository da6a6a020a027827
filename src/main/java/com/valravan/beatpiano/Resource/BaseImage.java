/*
 * Loads and holds the menu sprite sheets as static arrays of Gl2dImage that any code can read
 * after Init. Init loads them only once: it sizes each array from the length of the matching
 * resoffset offset table, then passes the array, the asset name and that table to the inherited
 * InitGl2dImage. Clear and Release pass every array to the matching Gl2dImage helper, but only
 * while the loaded flag is set. Only Release drops that flag, so a new Init loads everything again
 * only after Release.
 */
package com.valravan.beatpiano.Resource;

import android.app.Activity;

import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_BALL;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_BOX3;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_BUTTON3;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_EFFECT;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_EXIT;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_GACHA_PULL_DOWN;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_GACHA_PULL_MAIN;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_GACHA_PULL_MAIN_LOOP;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_GOOGLE;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_ICON3;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_LOGO;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_MAINMENU3;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_NUMBER_PINK;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_NUMBER_TIME;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_NUMBER_WHITE2;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_NUMBER_WHITE3;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_NUMBER_YELLOW;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_PARTICLE;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_PROMOTION;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_PROMOTION_GAME;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_RESULT3;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_REWARD;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_SELECT3;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_SETTING;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_SHOP;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_SIDEBAR;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_SKIN;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_TAB3;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_TEXT3;
import com.valravan.beatpiano.Resource.resoffset.MENU_IMG_TEXTURE3;
import com.solmerex.gl2d.Gl2dImage;
import com.alrevio.common.LoadImage;

public class BaseImage extends LoadImage {
	/**
	 * Each field is null until the first Init. Each array then has exactly one slot per entry of
	 * the offset table in the resoffset class of the same name, so an index valid for that table
	 * is valid here.
	 */
	public static Gl2dImage[] ImgMainMenu3;	
	public static Gl2dImage[] ImgNumberWhite2;	
	public static Gl2dImage[] ImgNumberWhite3;	
	public static Gl2dImage[] ImgNumberYellow;	
	public static Gl2dImage[] ImgNumberPink;	
	public static Gl2dImage[] ImgNumberTime;	
	public static Gl2dImage[] ImgPromotion;	
	public static Gl2dImage[] ImgPromotionGame;	
	public static Gl2dImage[] ImgText3;	
	public static Gl2dImage[] ImgButton3;	
	public static Gl2dImage[] ImgIcon3;	
	public static Gl2dImage[] ImgGachaPullDown;	
	public static Gl2dImage[] ImgGachaPullMain;	
	public static Gl2dImage[] ImgGachaPullMainLoop;	
	public static Gl2dImage[] ImgBox3;	
	public static Gl2dImage[] ImgTab3;	
	public static Gl2dImage[] ImgParticle;	
	public static Gl2dImage[] ImgBall;	
	public static Gl2dImage[] ImgExit;	
	public static Gl2dImage[] ImgLogo;	
	public static Gl2dImage[] ImgGoogle;	
	public static Gl2dImage[] ImgSelect3;	
	public static Gl2dImage[] ImgResult3;	
	public static Gl2dImage[] ImgSkin;	
	public static Gl2dImage[] ImgEffect;	
	public static Gl2dImage[] ImgTexture3;	
	public static Gl2dImage[] ImgSideBar;	
	public static Gl2dImage[] ImgReward;	
	public static Gl2dImage[] ImgShop;	
	public static Gl2dImage[] ImgSetting;	

	/**
	 * Single load flag shared by all arrays: set to true at the start of Init, read by Clear and
	 * Release, and set back to false only at the end of Release.
	 */
	private static boolean bInit = false;
	
	/**
	 * Must run before any code draws from these fields, since until then each one is null and
	 * indexing it throws a NullPointerException. Repeated calls do nothing until Release has run.
	 */
	public static void Init(Activity activity){

		// The flag is set before any loading, so if one of the InitGl2dImage calls throws, later
		// Init calls return at once and do not retry; only Release resets it.
		if(!bInit){
			BaseImage.bInit = true;
			// All arrays are allocated before any is filled, and each length is taken from the
			// offset table of its own sheet.
			ImgMainMenu3 = new Gl2dImage[MENU_IMG_MAINMENU3.offset.length];
			ImgNumberWhite2 = new Gl2dImage[MENU_IMG_NUMBER_WHITE2.offset.length];
			ImgNumberWhite3 = new Gl2dImage[MENU_IMG_NUMBER_WHITE3.offset.length];
			ImgNumberYellow = new Gl2dImage[MENU_IMG_NUMBER_YELLOW.offset.length];
			ImgNumberPink = new Gl2dImage[MENU_IMG_NUMBER_PINK.offset.length];
			ImgNumberTime = new Gl2dImage[MENU_IMG_NUMBER_TIME.offset.length];
			ImgPromotion = new Gl2dImage[MENU_IMG_PROMOTION.offset.length];
			ImgPromotionGame = new Gl2dImage[MENU_IMG_PROMOTION_GAME.offset.length];
			ImgText3 = new Gl2dImage[MENU_IMG_TEXT3.offset.length];
			ImgButton3 = new Gl2dImage[MENU_IMG_BUTTON3.offset.length];
			ImgIcon3 = new Gl2dImage[MENU_IMG_ICON3.offset.length];
			ImgGachaPullDown = new Gl2dImage[MENU_IMG_GACHA_PULL_DOWN.offset.length];
			ImgGachaPullMain = new Gl2dImage[MENU_IMG_GACHA_PULL_MAIN.offset.length];
			ImgGachaPullMainLoop = new Gl2dImage[MENU_IMG_GACHA_PULL_MAIN_LOOP.offset.length];
			ImgBox3 = new Gl2dImage[MENU_IMG_BOX3.offset.length];
			ImgTab3 = new Gl2dImage[MENU_IMG_TAB3.offset.length];
			ImgParticle = new Gl2dImage[MENU_IMG_PARTICLE.offset.length];
			ImgBall = new Gl2dImage[MENU_IMG_BALL.offset.length];
			ImgExit = new Gl2dImage[MENU_IMG_EXIT.offset.length];
			ImgLogo = new Gl2dImage[MENU_IMG_LOGO.offset.length];
			ImgGoogle = new Gl2dImage[MENU_IMG_GOOGLE.offset.length];
			ImgSelect3 = new Gl2dImage[MENU_IMG_SELECT3.offset.length];
			ImgResult3 = new Gl2dImage[MENU_IMG_RESULT3.offset.length];
			ImgSkin = new Gl2dImage[MENU_IMG_SKIN.offset.length];
			ImgEffect = new Gl2dImage[MENU_IMG_EFFECT.offset.length];
			ImgTexture3 = new Gl2dImage[MENU_IMG_TEXTURE3.offset.length];
			ImgSideBar = new Gl2dImage[MENU_IMG_SIDEBAR.offset.length];
			ImgReward = new Gl2dImage[MENU_IMG_REWARD.offset.length];
			ImgShop = new Gl2dImage[MENU_IMG_SHOP.offset.length];			
			ImgSetting = new Gl2dImage[MENU_IMG_SETTING.offset.length];			
			// Each call gets the target array, the asset name of its .bar sheet and the offset
			// table that sized the array. Array and table must belong to the same sheet, because
			// the array length was taken from that table.
			InitGl2dImage(BaseImage.ImgMainMenu3, "Menu_Img_MainMenu3.bar", MENU_IMG_MAINMENU3.offset);
			InitGl2dImage(BaseImage.ImgNumberWhite2, "Menu_Img_Number_White2.bar", MENU_IMG_NUMBER_WHITE2.offset);
			InitGl2dImage(BaseImage.ImgNumberWhite3, "Menu_Img_Number_White3.bar", MENU_IMG_NUMBER_WHITE3.offset);
			InitGl2dImage(BaseImage.ImgNumberYellow, "Menu_Img_Number_Yellow.bar", MENU_IMG_NUMBER_YELLOW.offset);
			InitGl2dImage(BaseImage.ImgNumberPink, "Menu_Img_Number_Pink.bar", MENU_IMG_NUMBER_PINK.offset);
			InitGl2dImage(BaseImage.ImgNumberTime, "Menu_Img_Number_Time.bar", MENU_IMG_NUMBER_TIME.offset);
			InitGl2dImage(BaseImage.ImgPromotion, "Menu_Img_Promotion.bar", MENU_IMG_PROMOTION.offset);
			InitGl2dImage(BaseImage.ImgPromotionGame, "Menu_Img_Promotion_Game.bar", MENU_IMG_PROMOTION_GAME.offset);
			InitGl2dImage(BaseImage.ImgText3, "Menu_Img_Text3.bar", MENU_IMG_TEXT3.offset);
			InitGl2dImage(BaseImage.ImgButton3, "Menu_Img_Button3.bar", MENU_IMG_BUTTON3.offset);
			InitGl2dImage(BaseImage.ImgIcon3, "Menu_Img_Icon3.bar", MENU_IMG_ICON3.offset);
			InitGl2dImage(BaseImage.ImgGachaPullDown, "Menu_Img_Gacha_Pull_Down.bar", MENU_IMG_GACHA_PULL_DOWN.offset);
			InitGl2dImage(BaseImage.ImgGachaPullMain, "Menu_Img_Gacha_Pull_Main.bar", MENU_IMG_GACHA_PULL_MAIN.offset);
			InitGl2dImage(BaseImage.ImgGachaPullMainLoop, "Menu_Img_Gacha_Pull_Main_Loop.bar", MENU_IMG_GACHA_PULL_MAIN_LOOP.offset);
			InitGl2dImage(BaseImage.ImgBox3, "Menu_Img_Box3.bar", MENU_IMG_BOX3.offset);
			InitGl2dImage(BaseImage.ImgTab3, "Menu_Img_Tab3.bar", MENU_IMG_TAB3.offset);
			InitGl2dImage(BaseImage.ImgParticle, "Menu_Img_Particle.bar", MENU_IMG_PARTICLE.offset);
			InitGl2dImage(BaseImage.ImgBall, "Menu_Img_Ball.bar", MENU_IMG_BALL.offset);
			InitGl2dImage(BaseImage.ImgExit, "Menu_Img_Exit.bar", MENU_IMG_EXIT.offset);
			InitGl2dImage(BaseImage.ImgLogo, "Menu_Img_Logo.bar", MENU_IMG_LOGO.offset);
			InitGl2dImage(BaseImage.ImgGoogle, "Menu_Img_Google.bar", MENU_IMG_GOOGLE.offset);
			InitGl2dImage(BaseImage.ImgSelect3, "Menu_Img_Select3.bar", MENU_IMG_SELECT3.offset);
			InitGl2dImage(BaseImage.ImgResult3, "Menu_Img_Result3.bar", MENU_IMG_RESULT3.offset);
			InitGl2dImage(BaseImage.ImgSkin, "Menu_Img_Skin.bar", MENU_IMG_SKIN.offset);
			InitGl2dImage(BaseImage.ImgEffect, "Menu_Img_Effect.bar", MENU_IMG_EFFECT.offset);
			InitGl2dImage(BaseImage.ImgTexture3, "Menu_Img_Texture3.bar", MENU_IMG_TEXTURE3.offset);
			InitGl2dImage(BaseImage.ImgSideBar, "Menu_Img_SideBar.bar", MENU_IMG_SIDEBAR.offset);
			InitGl2dImage(BaseImage.ImgReward, "Menu_Img_Reward.bar", MENU_IMG_REWARD.offset);
			InitGl2dImage(BaseImage.ImgShop, "Menu_Img_Shop.bar", MENU_IMG_SHOP.offset);			
			// Adding a sheet needs five matching edits: a field, its allocation, its InitGl2dImage
			// call, and an entry in both Clear and Release.
			InitGl2dImage(BaseImage.ImgSetting, "Menu_Img_Setting.bar", MENU_IMG_SETTING.offset);
		}
	}
	/**
	 * Does nothing before Init. After it runs, the arrays stay allocated and the flag stays set,
	 * so a following Init returns at once without reloading.
	 */
	public static void Clear(){
		// The flag check keeps the helper from receiving the still-null arrays before the first
		// Init, and it skips the work after Release.
		if(BaseImage.bInit){
			Gl2dImage.ImageArrayClear(BaseImage.ImgMainMenu3);
			Gl2dImage.ImageArrayClear(BaseImage.ImgNumberWhite2);
			Gl2dImage.ImageArrayClear(BaseImage.ImgNumberWhite3);
			Gl2dImage.ImageArrayClear(BaseImage.ImgNumberYellow);
			Gl2dImage.ImageArrayClear(BaseImage.ImgNumberPink);
			Gl2dImage.ImageArrayClear(BaseImage.ImgNumberTime);
			Gl2dImage.ImageArrayClear(BaseImage.ImgPromotion);
			Gl2dImage.ImageArrayClear(BaseImage.ImgPromotionGame);
			Gl2dImage.ImageArrayClear(BaseImage.ImgText3);
			Gl2dImage.ImageArrayClear(BaseImage.ImgButton3);
			Gl2dImage.ImageArrayClear(BaseImage.ImgIcon3);
			Gl2dImage.ImageArrayClear(BaseImage.ImgGachaPullDown);
			Gl2dImage.ImageArrayClear(BaseImage.ImgGachaPullMain);
			Gl2dImage.ImageArrayClear(BaseImage.ImgGachaPullMainLoop);
			Gl2dImage.ImageArrayClear(BaseImage.ImgBox3);
			Gl2dImage.ImageArrayClear(BaseImage.ImgTab3);
			Gl2dImage.ImageArrayClear(BaseImage.ImgParticle);
			Gl2dImage.ImageArrayClear(BaseImage.ImgBall);
			Gl2dImage.ImageArrayClear(BaseImage.ImgExit);
			Gl2dImage.ImageArrayClear(BaseImage.ImgLogo);
			Gl2dImage.ImageArrayClear(BaseImage.ImgGoogle);
			Gl2dImage.ImageArrayClear(BaseImage.ImgSelect3);
			Gl2dImage.ImageArrayClear(BaseImage.ImgResult3);
			Gl2dImage.ImageArrayClear(BaseImage.ImgSkin);
			Gl2dImage.ImageArrayClear(BaseImage.ImgEffect);
			Gl2dImage.ImageArrayClear(BaseImage.ImgTexture3);
			Gl2dImage.ImageArrayClear(BaseImage.ImgSideBar);
			Gl2dImage.ImageArrayClear(BaseImage.ImgReward);
			Gl2dImage.ImageArrayClear(BaseImage.ImgShop);
			Gl2dImage.ImageArrayClear(BaseImage.ImgSetting);
		}
	}
	/**
	 * Hands every array to Gl2dImage.ImageArrayRelease while loaded, then marks the images
	 * unloaded, so the next Init reallocates all arrays and loads every sheet again.
	 */
	public static void Release(){
		// On an unloaded set every helper call is skipped, so arrays that were never allocated are
		// never passed in as null.
		if(BaseImage.bInit){
			// The fields keep their array references after release, so code reading them between
			// Release and the next Init still sees the old arrays.
			Gl2dImage.ImageArrayRelease(BaseImage.ImgMainMenu3);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgNumberWhite2);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgNumberWhite3);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgNumberYellow);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgNumberPink);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgNumberTime);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgPromotion);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgPromotionGame);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgText3);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgButton3);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgIcon3);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgGachaPullDown);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgGachaPullMain);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgGachaPullMainLoop);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgBox3);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgTab3);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgParticle);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgBall);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgExit);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgLogo);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgGoogle);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgSelect3);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgResult3);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgSkin);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgEffect);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgTexture3);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgSideBar);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgReward);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgShop);
			Gl2dImage.ImageArrayRelease(BaseImage.ImgSetting);
		}
		// This assignment sits outside the check, so calling Release when nothing is loaded only
		// leaves the flag false.
		bInit = false;
	}
	
}
