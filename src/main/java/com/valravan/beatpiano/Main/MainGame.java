package com.valravan.beatpiano.Main;

import android.content.pm.ApplicationInfo;

import com.valravan.beatpiano.Avocado.AvocadoProc;
import com.valravan.beatpiano.Data.DataStoreHandler;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.GameHandler;
import com.valravan.beatpiano.PageHandler;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.beatpiano.Resource.BaseSound;
import com.solmerex.analytics.Analytics;
import com.solmerex.base.BaseGame;
import com.solmerex.base.XYWH;
import com.solmerex.filemanager.FileManager;
import com.solmerex.gl2d.Gl2dDraw;
import com.alrevio.common.Log;
import com.alrevio.common.PhoneData;
import com.alrevio.common.Rate;
import com.alrevio.common.StaticProgressBar;
import com.alrevio.common.save.SaveFile;
import com.alrevio.tabblockgame.game.GameStage;
import com.alrevio.tabblockgame.game.SoundLoadThread;
import com.alrevio.tabblockgame.globaldata.GlobalFont;
import com.alrevio.tabblockgame.globaldata.GlobalImage;

import javax.microedition.khronos.opengles.GL10;

/**
 * The app's game: a fixed design screen (1080 x 1920) letterboxed into the surface, whose only
 * child is the PageHandler. onInit sets up every shared service the pages use.
 */
public class MainGame extends BaseGame
{
	private static final String GA_TRACKING_ID = "YOUR_GA_TRACKING_ID";

	public MainGame(int width, int height, int realwidth, int realheight)
	{
		super(width, height, realwidth, realheight);
	}

	@Override
	public void onInit()
	{
		super.onInit();

		// Debuggable builds print the Log.print lines; release builds print errors only.
		Log.init((mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0);

		Analytics.Init(mActivity, GA_TRACKING_ID);

		StaticProgressBar.init(mActivity, 1);

		// Internal files: SaveFile lists getFilesDir() to find the save slots.
		SaveFile.init(new FileManager(mActivity));
		DataStoreHandler.init(mActivity);
		AvocadoProc.init(mActivity);

		BaseImage.Init(mActivity);
		GlobalImage.Init();
		GlobalFont.Init(mActivity);

		BaseSound.init();
		BaseSound.loadSoundData();
		GameStage.LoadSoundData();
		SoundLoadThread.Init();

		((MainActivity)mActivity).setEventAlarm();

		XYWH xywh = GetXYWH();
		AddChild(new PageHandler(0, 0, xywh.W, xywh.H, mContext, mActivity, mGl2dDraw));
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		super.onSurfaceChanged(gl, width, height);

		// Gl2dDraw has just reset the screen to the whole surface; the design screen is fitted
		// into it again.
		if ( mGl2dDraw != null )
		{
			PhoneData.SetScreenSize(mGl2dDraw.mWidthBase, mGl2dDraw.mHeightBase, width, height);
			Rate.setRateSurface(mGl2dDraw);
		}
	}

	/**
	 * Draws over the whole surface, letterbox margins included, until resetScreen.
	 */
	public static void setScreenFull(Gl2dDraw gl2ddraw)
	{
		Rate.setFullSurface(gl2ddraw);
	}

	/**
	 * Back to the letterboxed design screen. Harmless when the screen is already there.
	 */
	public static void resetScreen(Gl2dDraw gl2ddraw)
	{
		Rate.setRateSurface(gl2ddraw);
	}

	/**
	 * The width of the left letterbox margin in design units.
	 */
	public static float getScreenX()
	{
		return PhoneData.fDrawX * sGl2dDraw.mWidthBase / PhoneData.fDrawWidth;
	}

	/**
	 * Closes the app. The game is released when the activity is destroyed, after its GL thread
	 * has stopped drawing.
	 */
	public void finish()
	{
		mActivity.finish();
	}

	@Override
	public void ClearGl2dImage()
	{
		BaseImage.Clear();
		GlobalImage.Clear();

		super.ClearGl2dImage();
	}

	@Override
	public void Release()
	{
		super.Release();

		BaseImage.Release();
		GlobalImage.Release();
		BaseSound.destory();

		GameHandler.destory();
		AvocadoProc.destory();
		// Missing when the activity went before its surface was ever created (no onInit).
		if ( DataStoreHandler.getInstance() != null )
			DataStoreHandler.getInstance().destory();
		GlobalData.destory();
		SaveFile.destroy();
		StaticProgressBar.destroy();
	}

	@Override
	public int Step()
	{
		// Shows or hides the loading spinner as the pages start and stop it.
		StaticProgressBar.getInstance().stepProgressBar();

		return super.Step();
	}
}
