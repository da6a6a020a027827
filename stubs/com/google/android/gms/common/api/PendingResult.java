// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult: a call that finishes later.
// The stand-in's calls do their work when the result is first asked for: await() runs it on the calling thread
// (the project calls await() from AsyncTask threads), setResultCallback() runs it on the main looper and hands the
// result to the callback there, as the real library does.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public abstract class PendingResult<R extends Result>
{
	private R mResult;
	private boolean mDone;

	/**
	 * The work of the call; runs once.
	 */
	protected abstract R execute();

	public final R await()
	{
		synchronized (this)
		{
			if (!mDone)
			{
				mResult = execute();
				mDone = true;
			}
			return mResult;
		}
	}

	public final void setResultCallback(final ResultCallback<? super R> callback)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				R result = await();
				if (callback != null)
					callback.onResult(result);
			}
		});
	}
}
