/*
 * Holds the process-wide user ID and activity that AvocadoLog reads, and runs one-time startup
 * work once an ID arrives. init and destory both clear all four fields. set accepts only the first
 * non-null ID after that and posts delayed tasks to the main looper. showNotice depends on the
 * flag that one of those tasks stores.
 */
package com.valravan.beatpiano.Avocado;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.valravan.alog.ALogManager;
import com.valravan.anotice.ANoticeManager;
import com.valravan.util.ABanner;
import com.valravan.util.AValue;
import com.alrevio.common.Log;

public class AvocadoProc {

	// Avocado 초기화
	private static String strUserID = null;
	private static Activity mActivity = null;
	
	// Avocado 정보 수신 플래그
	private static boolean bSet = false;
	
	// Notice Icon
	private static boolean bShowNoticeIcon =false;
	
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static void init(Activity activity) {
		
		mActivity = activity;
		bShowNoticeIcon =false;
		strUserID = null;
		bSet = false;
		
	}

	public static void destory() {
		mActivity = null;
		bShowNoticeIcon =false;
		strUserID = null;
		bSet = false;
		
	}

	public static void set(String str_user_id) {
		
		Log.print("Avocado", "set() : str_user_id = " + str_user_id);
		
		// bSet turns later calls into no-ops until init or destory clears it, so a second ID is
		// ignored.
		if(!bSet && str_user_id != null) {
			
			bSet = true;
			strUserID = str_user_id;
			
			// 배너 호출하기
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.postDelayed(new Runnable() {
			  @Override
			  public void run() {
				  // Runs on the main thread 100 ms later and reads mActivity and strUserID when it
				  // runs, not when it was posted.
				  ALogManager.sendALog(mActivity, strUserID, "1");  
				  ABanner.showABanner(mActivity);
			  }
			}, 100);	
			
			
			//Notice 아이콘 필요시 사용
			Handler mHandler1 = new Handler(Looper.getMainLooper());
			mHandler1.postDelayed(new Runnable() {
			  @Override
			  public void run() {
				  // Stored 5 seconds after set; until then bShowNoticeIcon stays false, so
				  // showNotice shows nothing.
				  bShowNoticeIcon = AValue.getFlagABanner();
				  Log.print("Avocado", "bShowNoticeIcon = " + bShowNoticeIcon);
			  }
			}, 5000);	
			
			
			// 로그 보내기
			AvocadoLog.sendLoginLog();
			
			
			
		}
		
	}
	
	public static void showNotice() {
		
		// 공지 호출하기
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.postDelayed(new Runnable() {
		  @Override
		  public void run() {
			  // The flag is checked when this task runs, so the notice appears only after the
			  // 5-second task in set has stored true.
			  if(bShowNoticeIcon) ANoticeManager.showANotice(mActivity);
			  
		  }
		}, 100);
	}

	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static String getUserID() {
		
		return strUserID;
		
	}
	
	public static Activity getActivity() {
		
		return mActivity;
		
	}
}
