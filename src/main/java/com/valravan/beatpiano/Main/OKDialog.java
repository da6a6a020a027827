package com.valravan.beatpiano.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A dialog showing a layout with one OK button. It can only be left through OK.
 */
public class OKDialog
{
	public interface Callback
	{
		void callbackPermission();
	}

	/**
	 * titleResId -1 shows no title.
	 */
	public static void openDialog(Activity activity, int layoutResId, int titleResId, int okResId, final Callback callback)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if ( titleResId != -1 )
			builder.setTitle(titleResId);
		builder.setView(activity.getLayoutInflater().inflate(layoutResId, null));
		builder.setCancelable(false);
		builder.setPositiveButton(okResId, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				callback.callbackPermission();
			}
		});
		builder.show();
	}
}
