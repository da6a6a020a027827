package com.solmerex.analytics;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Reports an uncaught exception's stack trace to Analytics as a fatal exception, then hands it on
 * to the handler that was the default before.
 */
public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler mPrevious;

	public MyUncaughtExceptionHandler(Thread.UncaughtExceptionHandler previous){
		mPrevious = previous;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex){

		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		Analytics.SendException(sw.toString());

		if(mPrevious != null){
			mPrevious.uncaughtException(thread, ex);
		}

	}
}
