// Stand-in for the Facebook SDK's com.facebook.applinks.AppLinkData (not served as a usable jar): the deferred app
// link of an install that came from a Facebook ad. The device was not installed from one, so the fetch answers "no
// link": the handler gets null, on the main looper. Each fetch is logged (tag "AppLinkData") and counted
// (getFetchCount()).
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class AppLinkData
{
	private static final String TAG = "AppLinkData";

	public interface CompletionHandler
	{
		void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
	}

	private static int sFetchCount;

	private final Uri mTargetUri;
	private final Bundle mArgumentBundle;

	private AppLinkData(Uri targetUri, Bundle argumentBundle)
	{
		mTargetUri = targetUri;
		mArgumentBundle = argumentBundle;
	}

	public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler)
	{
		synchronized (AppLinkData.class)
		{
			sFetchCount++;
		}
		Log.i(TAG, "fetchDeferredAppLinkData " + context.getPackageName() + ": no deferred link");
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				completionHandler.onDeferredAppLinkDataFetched(null);
			}
		});
	}

	public static synchronized int getFetchCount()
	{
		return sFetchCount;
	}

	public Uri getTargetUri()
	{
		return mTargetUri;
	}

	public Bundle getArgumentBundle()
	{
		return mArgumentBundle;
	}
}
