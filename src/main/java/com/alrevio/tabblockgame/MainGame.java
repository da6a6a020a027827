/*
 * Sets up one full-screen game stage on init. It loads the shared images, fonts and sounds, builds
 * a GameStageData from fixed values and random picks, and adds a GameStage as a child. SaveData
 * and LoadData move a ByteQueue to and from a file through FileManager. Step and Draw do nothing
 * once mIsBaseObjectReleased is set, and BackPress finishes the activity before releasing images
 * and base resources.
 */
package com.alrevio.tabblockgame;

import android.util.Log;

import com.solmerex.base.BaseGame;
import com.solmerex.base.ByteQueue;
import com.solmerex.base.XY;
import com.solmerex.base.XYWH;
import com.solmerex.filemanager.FileManager;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;
import com.solmerex.wipi.WipiRand;
import com.alrevio.tabblockgame.game.GameStage;
import com.alrevio.tabblockgame.game.GameStageData;
import com.alrevio.tabblockgame.game.SoundLoadThread;
import com.alrevio.tabblockgame.globaldata.GlobalFont;
import com.alrevio.tabblockgame.globaldata.GlobalImage;
import com.alrevio.tabblockgame.googlerealtimemultiplayer.GoogleRealtimeMultiplayer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainGame extends BaseGame
{
	@Override
	public void onInit()
	{
		super.onInit();
		
		mGl2dDraw.SetFontSize(18);
    	
		GlobalImage.Init();
		GlobalFont.Init(mActivity);
		
		GameStage.LoadSoundData();
		SoundLoadThread.Init();	
		
		XYWH xywh = GetXYWH();
		
		int[] backColors = {1, 2, 0, 3};
		Gl2dImage blockPatternImage[] = new Gl2dImage[1];
		for ( int i = 0; i < 1; i++ )
			blockPatternImage[i] = GlobalImage.Pattern[i];
		Gl2dImage[] effectImage = {GlobalImage.ShapeSet[0]};
		int[] backEffect = {0, 1, 2};
		int[] blockEffect = {3};
		int wallCount = 50; 
		// Tutorial mode is switched on or off at random, with 50 passed to CheckPercent.
		boolean isTutorial = WipiRand.CheckPercent(50);
		boolean isRival = true;
		XY goldPoint = new XY(90.0F, 40.0F);	
		//0~9
		int rivalCharacterId = WipiRand.Rand(0, 10);
		
		GoogleRealtimeMultiplayer googleElement = new GoogleRealtimeMultiplayer(mActivity, 2, 2, true, null);
		
		//0~9
		int gameRivalBotLevel = WipiRand.Rand(0, 10);
		int lang = 5;
		// The region id is drawn the same way as the two ids above, but with 248 as the upper
		// bound.
		int countryRegionId = WipiRand.Rand(0, 248);
		
		GameStageData gameStageData = new GameStageData(
				0, -1, 0, backColors, blockPatternImage, effectImage,
				backEffect, blockEffect, isTutorial, isRival, 0, wallCount, 
				goldPoint, rivalCharacterId, gameRivalBotLevel, lang, countryRegionId, googleElement, null);
		// The stage starts at the origin and takes the width and height from GetXYWH.
		AddChild(new GameStage(0.0F, 0.0F, xywh.W, xywh.H, gameStageData));
    }
	
	public void SaveData(String filename, ByteQueue data)
	{
		FileManager fm = new FileManager(mActivity, true);
		// The old file is removed first, and then only the filled part of the queue, bytes 0 to
		// mOffset, is written.
		fm.Delete(filename);
		int size = fm.Write(filename, data.mBuffer, 0, data.mOffset);
		Log.e("MainGame", "SaveData : " + filename + " : " + size + "/" + data.mOffset);
		fm.Release();
	}
	
	public ByteQueue LoadData(String filename)
	{
		FileManager fm = new FileManager(mActivity, true);
		ByteQueue data = null;
		int size = fm.GetSize(filename);
		if ( size <= 0 )
		{
			data = null;
		}else{
			byte buffer[] = new byte[size];
			int readSize = fm.Read(filename, buffer, 0, size);
			// A short read gives null, so with size 100 and readSize 80 the caller gets null.
			if ( readSize == size )
				data = new ByteQueue(buffer);
			Log.e("MainGame", "LoadData : " + filename + " : " + readSize + "/" + size);
			fm.Release();
		}
		return data;
	}

    
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{	
		super.onSurfaceCreated(gl, config);
	}

	@Override	
	public void ClearGl2dImage() 
	{
		GlobalImage.Clear();

		super.ClearGl2dImage();
	}

	@Override
	public void Release() 
	{
		GlobalImage.Release();
		super.Release();	
	}

	@Override
	public int BackPress() 
	{
		mActivity.finish();
		
		Release();

		return 0;	
	}
		
	@Override
	public int Step() 
	{
		// Returns 0 and skips the base step once the released flag is set.
		return mIsBaseObjectReleased ? 0 : super.Step();
	}
	
	@Override
	public void Draw(Gl2dDraw gl2dDraw) 
	{	
		if ( !mIsBaseObjectReleased )		
			super.Draw(gl2dDraw);
	}
	
	/**
	 * Passes an all-zero rectangle to the base constructor.
	 */
	protected MainGame() 
	{
		super(0, 0, 0, 0);
	}
}
