package com.solmerex.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The GL surface a BaseGame draws on. It hands the game its context, activity and view, renders
 * with it, and passes touches, back presses, pause and resume on to it.
 */
public class BaseView extends GLSurfaceView
{
	private BaseGame mBaseGame;
	private boolean mUseOpenGLES2;
	
	/**
	 * translucent and debug are not used.
	 */
	public BaseView(Context context, Activity activity, boolean useopengles2, boolean translucent, boolean debug, BaseGame basegame)
	{
		super(context);
		
		mBaseGame = basegame;
		mUseOpenGLES2 = useopengles2;
		
		basegame.mContext = context;
		basegame.mActivity = activity;
		basegame.mBaseView = this;
		
		setEGLContextClientVersion(IsSupportOpenGLES2(context) ? 2 : 1);
		setRenderer(basegame);
	}
	
	/**
	 * True when ES2 was asked for and the device has it; the context is made for the same answer.
	 */
	public boolean IsSupportOpenGLES2(Context context)
	{
		if (!mUseOpenGLES2) return false;
		
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		return info.reqGlEsVersion >= 0x20000;
	}
	
	public void onBackPressed()
	{
		if (mBaseGame != null)
		{
			mBaseGame.onBackPressed();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (mBaseGame != null)
		{
			int action;
			switch (event.getActionMasked())
			{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				action = 0;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				action = 1;
				break;
			case MotionEvent.ACTION_MOVE:
				action = 2;
				break;
			default:
				return true;
			}
			
			int index = event.getActionIndex();
			if (action == 2)
			{
				// A move reports every pointer.
				for (int i = 0; i < event.getPointerCount(); i++)
				{
					mBaseGame.onTouchEvent(2, event.getPointerId(i), event.getX(i), event.getY(i), event.getRawX(), event.getRawY());
				}
			}
			else
			{
				mBaseGame.onTouchEvent(action, event.getPointerId(index), event.getX(index), event.getY(index), event.getRawX(), event.getRawY());
			}
		}
		return true;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if (mBaseGame != null)
		{
			mBaseGame.onPause();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		final BaseGame game = mBaseGame;
		if (game != null)
		{
			// gl2d's resume makes GL calls, so it runs on the GL thread.
			queueEvent(new Runnable()
			{
				@Override
				public void run()
				{
					game.onResume();
				}
			});
		}
	}
	
	public void Release()
	{
		if (mBaseGame != null)
		{
			mBaseGame.Release();
			mBaseGame = null;
		}
	}
}
