/*
 * Keeps one process-wide progress-spinner dialog in static fields shared by every caller. init
 * posts the dialog's construction to the main thread 100 ms later, so mDialog stays null until
 * then. show() and forcedHide() post their dialog calls to the activity's UI thread, and iCount
 * makes nested shows display the dialog once. destroy() dismisses the dialog and clears all the
 * state, so init must run again before show() can display anything.
 */
package com.alrevio.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

class SystemProgressBar {
	static Dialog mDialog = null;
	static Activity mActivity = null;

	/**
	 * pos_type 2 lifts the bottom-anchored dialog 160 pixels, because with bottom gravity lp.y is
	 * measured up from the bottom edge. pos_type 1 centres it, and any other value leaves it at
	 * the bottom.
	 */
	public static void init(Activity activity, final int pos_type) {
		mActivity = activity;
		// A main-looper handler builds the Dialog on the UI thread whatever thread calls init.
		Handler mHandler = new Handler(Looper.getMainLooper());
		Runnable mRunable = new Runnable() {
			public void run() {
				if (mActivity != null) {
					mDialog = new Dialog(mActivity);
					if (mDialog != null) {
						mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						mDialog.setCancelable(false);
						mDialog.setCanceledOnTouchOutside(false);
						mDialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.TRANSPARENT));
						mDialog.getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_DIM_BEHIND);
						mDialog.getWindow().setGravity(Gravity.BOTTOM);
						// The window attributes are edited on a copy that is read here and only
						// take effect when written back with setAttributes.
						WindowManager.LayoutParams lp = mDialog.getWindow()
								.getAttributes();
						if (pos_type == 2)
							lp.y = 160;
						else if (pos_type == 1)
							lp.gravity = Gravity.CENTER;
						mDialog.getWindow().setAttributes(lp);
						// Volume keys are consumed and applied to the music stream with the system
						// volume UI shown. Every other key returns false, so the dialog handles it
						// normally, and back does not close it because it is not cancelable.
						mDialog.setOnKeyListener(new Dialog.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								boolean bKeyDown = false;
								if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
										|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
									bKeyDown = true;
									AudioManager audio = (AudioManager) mActivity
											.getSystemService(Context.AUDIO_SERVICE);
									if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
										Log.print("TEST", "onKeyDown()1");
										audio.adjustStreamVolume(
												AudioManager.STREAM_MUSIC,
												AudioManager.ADJUST_RAISE,
												AudioManager.FLAG_SHOW_UI);
									} else {
										Log.print("TEST", "onKeyDown()2");
										audio.adjustStreamVolume(
												AudioManager.STREAM_MUSIC,
												AudioManager.ADJUST_LOWER,
												AudioManager.FLAG_SHOW_UI);
									}
								}
								return bKeyDown;
							}
						});
						mDialog.addContentView(
								new ProgressBar(mActivity, null,
										android.R.attr.progressBarStyle),
								new FrameLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT));
						// The dialog is created hidden, so nothing appears until show().
						mDialog.hide();
					}
				}
			}
		};
		mHandler.postDelayed(mRunable, 100);
	}

	public static void destroy() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mActivity = null;
		iCount = 0;
	}

	/**
	 * Number of show() calls since the last forcedHide() or destroy(); only the first one displays
	 * the dialog.
	 */
	private static int iCount;

	/**
	 * Only the 0→1 step posts a show. For example, show(), show() posts once and leaves iCount at
	 * 2.
	 */
	public static void show() {
		if (++iCount == 1) {
			if (mActivity != null)
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						android.util.Log.e("ProgressBar", "show1");
						if (mDialog != null) {
							android.util.Log.e("ProgressBar", "show2");
							mDialog.show();
						}
					}
				});
		}
	}

	/**
	 * Dismisses the dialog regardless of how many shows are pending. The counter is reset on the
	 * calling thread at once, while the dismiss runs later on the UI thread.
	 */
	public static void forcedHide() {
		if (iCount > 0) {
			if (mActivity != null)
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						android.util.Log.e("ProgressBar", "forcedHide1");
						if (mDialog != null) {
							android.util.Log.e("ProgressBar", "forcedHide2");
							mDialog.dismiss();
						}
					}
				});
			iCount = 0;
		}
	}
};
