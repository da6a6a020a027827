package com.alrevio.common;

import android.app.Activity;

// 사용 방법 외부에서 StaticProgressBar.getInstance().startProgressBar(); 와 같이 사용
// stopProgressBar() 로 종료
public class StaticProgressBar {
	private static StaticProgressBar instatnce; //singleton
	
	/**
	 * A counter, so nested start/stop pairs keep the bar shown until the last stop.
	 */
	private int iProgressBar; // 현재 progressBar 가 돌고 있는 횟수
	private boolean bShowProgressBar; // 현재 progressBar 를 보여준 상태인지.
	private boolean bHideProgressBar; // 현재 progressBar 를 숨겨준 상태인지.
	
	private StaticProgressBar(){}
	
	public static StaticProgressBar getInstance(){
		if(instatnce == null)
			instatnce = new StaticProgressBar();
	
		return instatnce;
	}
	
	public static void destroy(){
		instatnce = null;
		SystemProgressBar.destroy();
	}
	
	public static void init(Activity activity, int type){
		SystemProgressBar.init(activity, type);
	}
	
	// progressBar 돌리기
	public void startProgressBar(){
		Log.print("Progressbar", "startProgressBar()");
		
		// Start shows the bar at once. Stop only lowers the count, and the hide happens on the
		// next stepProgressBar from the main loop.
		iProgressBar++;
		stepProgressBar();
	}
	
	// progressBar 돌리기 종료
	public void stopProgressBar(){
		android.util.Log.e("Progressbar", "stopProgressBar()");
		
		iProgressBar--;
		
		// Extra stops clamp at 0 so a later start still shows the bar.
		if(iProgressBar < 0) {
			iProgressBar = 0;
		}
	}
	
	// progressBar 강제로 종료
	public void forcedStopProgessBar(){		
		android.util.Log.e("ProgressBar", "forcedStopProgessBar()");
		
		iProgressBar = 0;
		// Clearing the hidden flag makes the next step call forcedHide again.
		bHideProgressBar = false;
	}
	
	// 모든 step 에서 progressBar 불러주기, 메인 루프에서 
	public void stepProgressBar(){
		// The flags make show and forcedHide run once per transition, not every frame.
		if(iProgressBar >= 1){
			if(bShowProgressBar == false){
				android.util.Log.e("ProgressBar", "stepProgressBar() bShowProgressBar == false");
				SystemProgressBar.show();
				bShowProgressBar = true;
				bHideProgressBar = false;
			}
		}else if(iProgressBar == 0){
			if(bHideProgressBar == false){
				android.util.Log.e("ProgressBar", "stepProgressBar() bHideProgressBar == false");
				SystemProgressBar.forcedHide();
				bHideProgressBar = true;
				bShowProgressBar = false;
			}
		}
	}
}
