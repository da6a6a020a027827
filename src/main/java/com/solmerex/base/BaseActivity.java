/*
 * Hosts a game's GL view as a single-instance activity. While in the foreground it holds a
 * bright-screen wake lock and a Wi-Fi lock, and it forwards resume, pause, destroy and back
 * presses to the BaseView. Subclasses call Init with a BaseGame after onCreate; until then the
 * view is null, so forwarding is skipped and Back uses the default behavior.
 */
package com.solmerex.base;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.PowerManager;

public class BaseActivity extends Activity {

	private PowerManager.WakeLock mWakeLock;
	private WifiManager.WifiLock mWifiLock;
	private BaseView mBV;
	/**
	 * Shared by all instances: incremented in every onCreate and decremented in every onDestroy,
	 * so a duplicate launch counts itself briefly and then gives its slot back.
	 */
	private static int mActivityCount = 0;
	
	//-----------------------------------------------------------------------------
	public BaseActivity(){
	}
	
	//-----------------------------------------------------------------------------
	public void Init(BaseGame basegame, boolean useopengles2){
		
		mBV = MakeBaseView(basegame, useopengles2);
		setContentView(mBV);
		
	}
	
	private BaseView MakeBaseView(BaseGame basegame, boolean useopengles2){

		BaseView bv = new BaseView(this, this, useopengles2, false, false, basegame);
		// In this mode the view draws only when requestRender is called, so frame pacing is left
		// to the game's own handler.
		bv.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		
		return bv;
	}
	
	public BaseView GetBaseView(){
		return mBV;
	}
	
	//-----------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActivityCount++;
		// A second live instance finishes at once and never creates its locks.
		if(mActivityCount > 1){
			finish();
		}else{
			mWakeLock = null;
			mWifiLock = null;
		}

	}

	//-----------------------------------------------------------------------------
	@Override
	protected void onResume() {
		
		// Any lock still held is released before a fresh one is acquired, so a resume without a
		// matching pause leaves no extra lock acquired.
		if (mWakeLock != null) {
			mWakeLock.release();
		}
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "wakelock");
		mWakeLock.acquire();

		if(mWifiLock != null){
			mWifiLock.release();
		}
		
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mWifiLock = wm.createWifiLock("wifilock");
		mWifiLock.setReferenceCounted(true);
		mWifiLock.acquire();
		
		super.onResume();
		
		if(mBV != null){
			mBV.onResume();
		}
		
	}
	
	//-----------------------------------------------------------------------------
	@Override
	protected void onPause() {

	    // Locks are released and nulled before pausing so the device may sleep while the activity
	    // is in the background.
	    if (mWakeLock != null) {
	    	mWakeLock.release();
	    	mWakeLock = null;
	    }

	    if (mWifiLock != null){
	    	mWifiLock.release();
	    	mWifiLock = null;
	    }
	    
		super.onPause();

		if(mBV != null){
			mBV.onPause();
		}
		
	}
	//-----------------------------------------------------------------------------
	@Override
	protected void onDestroy() {
		
		if(mBV != null){
			mBV.Release();
			mBV = null;
		}
		
		super.onDestroy();
		
		mActivityCount--;
		
	}

	//-----------------------------------------------------------------------------
	@Override
	public void onBackPressed() {
		if(mBV != null){
			mBV.onBackPressed();
		}else{
			super.onBackPressed();
		}
	}
			
	
	//-----------------------------------------------------------------------------
	
}
