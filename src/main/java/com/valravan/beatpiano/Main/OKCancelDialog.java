/*
 * Builds and shows an AlertDialog from resource ids, and reports the pressed button through one
 * Callback.
 */
package com.valravan.beatpiano.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message with OK and Cancel buttons. It can only be left through one of them.
 */
public class OKCancelDialog
{
	public interface Callback
	{
		void callbackPermissionCancel(boolean ok);
	}

	/**
	 * titleResId -1 shows no title.
	 */
	public static void openDialog(Activity activity, int titleResId, int messageResId, int okResId, int cancelResId, final Callback callback)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if ( titleResId != -1 )
			builder.setTitle(titleResId);
		builder.setMessage(messageResId);
		// With no way to cancel, back and outside touches do nothing, so the dialog closes only
		// through one of its two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton(okResId, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// OK reports true and Cancel reports false.
				callback.callbackPermissionCancel(true);
			}
		});
		builder.setNegativeButton(cancelResId, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				callback.callbackPermissionCancel(false);
			}
		});
		// This returns at once; the answer comes later through the callback.
		builder.show();
	}
}
