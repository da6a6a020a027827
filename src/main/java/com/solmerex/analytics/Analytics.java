/*
 * Sends Google Analytics screen views, events and exceptions through one static tracker shared by
 * the whole process. Init must run first: it creates the tracker once, turns on advertising ID
 * collection and installs a wrapping uncaught-exception handler. Every Send method silently does
 * nothing while the tracker is still null.
 */
package com.solmerex.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Analytics {

	/**
	 * Created by the first Init and kept for the life of the process; later Init calls reuse it
	 * even when given a different tracking id.
	 */
	private static Tracker mTracker = null;

	//-----------------------------------------------------------------------------
	public static void Init(Context c, String trackingid){

		if(mTracker == null){
			
			mTracker = GoogleAnalytics.getInstance(c).newTracker(trackingid);
			
		}
		
		mTracker.enableAdvertisingIdCollection(true);

		// The current default handler is handed in so it can be chained, and each Init call wraps
		// whatever handler is installed at that moment.
		MyUncaughtExceptionHandler uehandler = new MyUncaughtExceptionHandler(Thread.getDefaultUncaughtExceptionHandler());
		Thread.setDefaultUncaughtExceptionHandler(uehandler);
		
	}

	//-----------------------------------------------------------------------------
	private static String mEcommerceData_ID;
	private static String mEcommerceData_Name;
	private static float  mEcommerceData_Price = 0;
	private static int    mEcommerceData_Quantity = 0;
	
	public static void SetEcommerceData(String id, String name, float price, int quantity){
		
		mEcommerceData_ID = id;
		mEcommerceData_Name = name;
		mEcommerceData_Price = price;
		mEcommerceData_Quantity = quantity;
		
	}
	
	public static void SendScreen(String screenname){
		SendScreen(screenname, false);
	}
	
	private static void SendScreen(String screenname, boolean newsession){

		if(mTracker != null){

			HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
			
			if(newsession){
				builder.setNewSession();
			}
			
			// The screen name is stored on the tracker, so it also applies to later hits sent
			// through it, not only to this screen view.
			mTracker.setScreenName(screenname);
			mTracker.send(builder.build());
			
		}
		
	}
	
	public static void SendEvent(String category, String action, String label){
		// Events sent without an explicit value report a value of 0.
		SendEvent(category, action, label, 0);
	}
	
	public static void SendEvent(String category, String action, String label, long value){

		if(mTracker != null){
			
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory(category)
					.setAction(action)
					.setLabel(label)
					.setValue(value)
					.build());
			
		}
		
	}
	
	public static void SendException(String exception){

		if(mTracker != null){

			// Every exception reported here is flagged fatal, whatever its cause.
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(exception)
					.setFatal(true)
					.build());
			
		}
		
	}
	
	//-----------------------------------------------------------------------------
}
/*
사용방법

1.Analytics.Init(Context, GA코드) 호출

2.Analytics.SendScreen(Screen  이름) 또는
Analytics.SendEvent(Category, Action, Label, Value));
등을 각각의 메시지 쓰기위치에 호출
 */
