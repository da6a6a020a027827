/*
 * Main game activity. On create it starts the analytics and Facebook SDKs, checks for a deferred
 * app link, sets up the billing module, reads the app version, measures the physical screen and
 * hands the base class a MainGame built for a 1080 by 1920 layout. Lifecycle callbacks are passed
 * on to the games helper and the ad handler, and both are released in onDestroy. It also drives
 * the terms screen through onActivityResult, along with a storage-permission flow. In that flow,
 * checkPermission, the dialogs, showPermission and onRequestPermissionsResult call one another
 * until the PermissionListener gets a result.
 */
package com.valravan.beatpiano.Main;

import android.Manifest;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.valravan.beatpiano.GameAdHandler;
import com.valravan.beatpiano.Google.GameHelperHandler;
import com.valravan.beatpiano.Notification.EventAlarmService;
import com.valravan.beatpiano.R;
import com.valravan.beatpiano.Terms.CheckFile;
import com.valravan.beatpiano.Terms.TermsActivity;
import com.valravan.util.AKey;
import com.valravan.util.ATrace;
import com.solmerex.chargemodule.ActivityGoogle;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.igaworks.IgawCommon;
import com.toast.android.analytics.GameAnalytics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MainActivity extends ActivityGoogle
{
	/**
	 * Request code for the storage permission, and the only code onRequestPermissionsResult acts
	 * on.
	 */
	public final int MY_PERMISSIONS_REQUEST_READ_WRITE_EXTERNAL_STORAGE = 0x06;

	// GameHelper
	private GameHelperHandler		mGameHelperHandler;
	private GameAdHandler 			mGameAdHandler;

	/**
	 * Static so that getVersion works without an instance. It is null before setVersion runs,
	 * after onDestroy, or when the package lookup fails.
	 */
	private static String strVersion = null;

	// 알람
	private EventAlarmService 	mEventAlarm;

	private View 				decorView;
	/**
	 * Bit set of system UI flags, built in onCreate by API level and applied whenever the window
	 * regains focus.
	 */
	private int 				uiOption = 0;

	// 약관
	public final int REQ_CODE_TERMS_ACTIVITY = 100;
    /**
     * Request code for the settings screen opened by openAutority. Its result reaches
     * onActivityResult with no case there and is only passed on to the games helper.
     */
    public final int REQ_CODE_REQUEST_SETTING = 0x65;
	/**
	 * Listener from the latest checkPermission call. Each branch of the permission flow reports to
	 * it, and it is cleared in onDestroy.
	 */
	private PermissionListener	mPermissionListener;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		IgawCommon.autoSessionTracking((Application) getApplicationContext());

		/* 라이브용 */
		GameAnalytics.initializeSdk(this, AKey.getApiKeyFromManifest(this, "com.toast.android.analytics.key"), "YOUR_TOAST_COMPANY_ID", "1.0", true);

		/* faceBookSDK */
		FacebookSdk.sdkInitialize(this);

		// The fetch completes asynchronously. With no deferred link nothing happens. Otherwise the
		// native URL goes to the attribution SDK, is opened as a browsable VIEW intent and is
		// reported to analytics.
		AppLinkData.fetchDeferredAppLinkData(this,
				new AppLinkData.CompletionHandler() {
					@Override
					public void onDeferredAppLinkDataFetched(
							AppLinkData appLinkData) {

						ATrace.trace("AvocadoSplash appLinkData : "+ appLinkData);

						if( appLinkData == null )
							return;

                        /* 페이스북 설치 연동부분 */
                        String deeplink = appLinkData.getArgumentBundle().getString("com.facebook.platform.APPLINK_NATIVE_URL");

                        IgawCommon.setReferralUrlForFacebook(MainActivity.this.getApplicationContext(), deeplink);

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.addCategory(Intent.CATEGORY_BROWSABLE);
                        i.setData(Uri.parse(deeplink));
                        // NEW_TASK is needed because the activity is started from the application
                        // context, not from this activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainActivity.this.getApplicationContext().startActivity(i);

                        GameAnalytics.traceFacebookInstall(MainActivity.this.getApplicationContext(), String.valueOf(appLinkData.getTargetUri()));
					}
				});

		decorView = 	getWindow().getDecorView();
		// Flags add up by API level. On API 19 or later all three are set, giving a hidden
		// navigation bar, full screen and sticky immersive mode. Below 14 the value stays 0.
		if(Build.VERSION.SDK_INT >= 14)
			uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		if(Build.VERSION.SDK_INT >= 16)
			uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		if(Build.VERSION.SDK_INT >= 19)
			uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

		// [START] 구글 결제연동 
		String pubkey = "YOUR_BILLING_APP_ID";
		String pkgname = "com.valravan.beatpiano";
		String verify_url = "https://billing.example/mobile/billing/aos/billing_aos_verify.php";
		// Billing is set up with the public key, the package name and the verification URL, and
		// test mode is then turned off.
		InitChargeModuleGoogle(pubkey,pkgname,verify_url);
		SetTestMode(false);
		// [END] 구글 결제 사용할때 필요한 변수 작업
		
		setVersion();

		// Creates the games helper, the alarm service and the MainGame passed to Init.
		init();

		mGameAdHandler =  GameAdHandler.getInstance(this);
	}
	
	@Override
	protected void onDestroy() 
	{
		// Helpers are destroyed and set to null before super.onDestroy, so later lifecycle
		// callbacks skip them through their null checks.
		if(mGameHelperHandler != null)
		{
			mGameHelperHandler.destroy();
			mGameHelperHandler = null;
		}
		
		if(mGameAdHandler != null)
		{
			mGameAdHandler.destory();
			mGameAdHandler = null;
		}

		strVersion = null;

		if( mEventAlarm != null )
			mEventAlarm = null;

		mPermissionListener = null;
		
		super.onDestroy();
	}

	@Override
	protected void onStart() 
	{
		if(mGameHelperHandler != null)
			mGameHelperHandler.onStart(this);
		
		if(mGameAdHandler != null)
			mGameAdHandler.onStart();
		
		super.onStart();
	}
	
	@Override
	protected void onStop() 
	{
		if(mGameHelperHandler != null)
			mGameHelperHandler.onStop();
		
		if(mGameAdHandler != null)
			mGameAdHandler.onStop();
		
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		if(mGameAdHandler != null)
			mGameAdHandler.onPause();
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		if(mGameAdHandler != null)
			mGameAdHandler.onResume();
		
		super.onResume();
	}
	
	@Override
	public void onBackPressed() 
	{
		if(mGameAdHandler != null)
			mGameAdHandler.onBackPressed();
		
		// Back goes to the ad handler and then always to the base view. super.onBackPressed is not
		// called, so the activity does not finish here.
		GetBaseView().onBackPressed();
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		// Applies the flags again each time the window gains focus, such as after a dialog closes.
		if(hasFocus)
		{
			decorView.setSystemUiVisibility(uiOption);
		}
	}
	
	private void init()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();

        // Both stay 0 if neither way of reading the real size works.
        int nRealHeight = 0;
        int nRealWidth = 0;

		try
		{
			// API 17 and later report the full display size, including system bars, through
			// getRealMetrics. Older versions read getRawWidth and getRawHeight by reflection, and
			// a missing method is caught below.
			if(Build.VERSION.SDK_INT >= 17)
			{
				display.getRealMetrics(metrics);
				nRealWidth= metrics.widthPixels;
				nRealHeight = metrics.heightPixels;
			}
			else
			{
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");

				try
				{
					nRealWidth	= (Integer) mGetRawW.invoke(display);
					nRealHeight = (Integer) mGetRawH.invoke(display);
				}
				catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
				catch (InvocationTargetException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (NoSuchMethodException e3)
		{
			e3.printStackTrace();
		}

		mGameHelperHandler 	= GameHelperHandler.getInstance(this);

        mEventAlarm = new EventAlarmService(this.getApplicationContext());

		// MainGame gets the 1080 by 1920 design size plus the measured real size, for example 1440
		// by 2560.
		Init(new MainGame(1080, 1920, nRealWidth, nRealHeight), true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.e("@LOG@", "0723 onActivityResult() : request = " + requestCode + ", response = " + resultCode);
		switch (requestCode)
		{
		case REQ_CODE_TERMS_ACTIVITY:
        {
			// resultCode 2 stores the agreed_use.dat marker that checkTerms later looks for.
			if( resultCode == 2 )
			{
				// 약관 동의 했다.
				// 파일 생성해 놓을...
                CheckFile.save(this, "agreed_use.dat");
			}
			else
			if( resultCode == -1 )
			{
				// 약관 동의 안했다.
				finish();
			}
			else
			{
				// Any other result reopens the terms page while TermsActivity reports state 0.
				if( TermsActivity.getTermsState() == 0 )
				{
					openMobirixAgreePage();
				}
			}
        }
		break;
		default:
			break;
		}
		
		// Every request code, the terms one included, is passed on to the games helper after the
		// switch.
		if( mGameHelperHandler != null )
		{
			mGameHelperHandler.onActivityResult(requestCode, resultCode, data);
		}
	}

	static public String getAppName()
	{
		return "Beat Piano";
	}
	
	public void setVersion()
	{
		String Version = null;
		try
		{
			// versionName of this package. On NameNotFoundException, strVersion is set to null.
			Version = (this.getPackageManager().getPackageInfo(this.getPackageName(), 0)).versionName;
		}
		catch( android.content.pm.PackageManager.NameNotFoundException e1 ) { }

		strVersion = Version;
	}
	
	static public String getVersion()
	{
		return strVersion;
	}

    /**
     * Opens this app's settings page so the permission can be granted by hand. If no activity
     * handles that intent, the general application list opens instead.
     */
    public void openAutority()
    {
        try
        {
            final String applicationPackageName = "com.valravan.beatpiano";
            Intent application_detail_intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:" + applicationPackageName));
            startActivityForResult(application_detail_intent, REQ_CODE_REQUEST_SETTING);
        }
        catch (ActivityNotFoundException e)
        {
            /* 권한 세팅창 실행 */
            Intent manage_application_intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            startActivityForResult(manage_application_intent, REQ_CODE_REQUEST_SETTING);
        }
    }

	/**
	 * 권한이 없으면 팝업창을 표시한다.
	 */
	public void checkPermission(PermissionListener listener)
    {
		// If the permission is already granted, the listener gets true at once. Otherwise an
		// explanation dialog is posted to the main looper, and its OK button leads to
		// showPermission.
		mPermissionListener = listener;

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED)
		{
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					OKDialog.openDialog(MainActivity.this, R.layout.layout_permission, -1, R.string.ok, new OKDialog.Callback()
					{
						@Override
						public void callbackPermission()
						{
							MainActivity.this.showPermission();
						}
					});
				}
			}, 0L);
		}
		else
		{
			if( mPermissionListener != null )
			{
				mPermissionListener.onPermissionResult(true);
			}
		}
	}
	/**
	 * Shown after a denial. The settings button opens the app settings, and cancel reports false
	 * to the listener.
	 */
	public void showPermissionCancelDialog()
	{
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				OKCancelDialog.openDialog(MainActivity.this, -1, R.string.permission_cancel_cotent, R.string.setting, R.string.cancel, new OKCancelDialog.Callback()
				{
					@Override
					public void callbackPermissionCancel(boolean bOK)
					{
						if( bOK )
						{
							MainActivity.this.openAutority();
						}
						else
						{
							if( mPermissionListener != null )
							{
								mPermissionListener.onPermissionResult(false);
							}
						}
					}
				});
			}
		}, 0L);
	}
    /**
     * Asks the system for the permission if it is still missing. The answer arrives in
     * onRequestPermissionsResult, which calls this method again on a grant, so the second pass
     * reports true.
     */
    public void showPermission()
    {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_WRITE_EXTERNAL_STORAGE);
        }
        else
        {
            if( mPermissionListener != null )
            {
                mPermissionListener.onPermissionResult(true);
            }
        }
    }

	/**
	 * READ_WRITE_EXTERNAL_STORAGE 퍼미션에 대한 응답에 따라 처리.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults)
	{
		switch (requestCode)
		{
			case MY_PERMISSIONS_REQUEST_READ_WRITE_EXTERNAL_STORAGE:
			{
				// An empty grantResults, as when the request is interrupted, counts as a denial
				// and leads to the cancel dialog.
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
				{
					showPermission();
				}
				else
				{
					showPermissionCancelDialog();
				}
				break;
			}
		}
	}

	/**
	 * Cancels any pending alarm before starting a new one, and does nothing before init creates
	 * the service.
	 */
	public void setEventAlarm()
	{
		if( mEventAlarm != null )
		{
			mEventAlarm.cancleAlarm();
			mEventAlarm.startAlarm();
		}
	}
	/**
	 * True when the marker file written after terms agreement exists.
	 */
	public boolean checkTerms()
	{
		return CheckFile.check(this, "agreed_use.dat");
	}
	public void openMobirixAgreePage()
	{
        // The result comes back to onActivityResult under REQ_CODE_TERMS_ACTIVITY.
        Intent webview_intent = new Intent(MainActivity.this, TermsActivity.class);
		startActivityForResult(webview_intent, REQ_CODE_TERMS_ACTIVITY);
	}
	
}
