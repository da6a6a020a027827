/*
 * Static helper that shows an ABlockDialog on a context and makes it non-cancelable. The lifecycle
 * overrides only call through to the superclass.
 */
package com.valravan.ablock;

import android.app.Activity;
import android.content.Context;

import com.valravan.util.ATrace;

public class ABlockManager extends Activity {
	private static ABlockDialog aBlockDialog;
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

	
	public static void showABlock(Context _context) {
		if(_context != null) {
			ATrace.trace("ABlockManager showABlock 1");
			aBlockDialog = new ABlockDialog(_context);
			// The context is cast to Activity, so callers must pass an Activity. The finishing
			// check skips showing a dialog on a window that is closing.
			if (!((Activity) _context).isFinishing()) {
				ATrace.trace("ABlockManager showABlock 2");
				aBlockDialog.showABlock();
				aBlockDialog.setCancelable(false);
			}
			aBlockDialog = null;
		}
	}
}
