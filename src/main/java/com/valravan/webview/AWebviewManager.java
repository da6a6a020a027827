/*
 * Reports an IgawCommon session on resume and pause, and offers a static helper that shows a
 * dialog loading a URL. Each call replaces the static dialog and context; a null context does
 * nothing.
 */
package com.valravan.webview;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.igaworks.IgawCommon;

public class AWebviewManager extends Activity {

	private static AWebviewDialog aWebviewDialog;
	private static Context mContext;
	public AWebviewManager() {
	    
	}

    protected void onResume() {
        super.onResume();
        IgawCommon.startSession(this);
    }

    protected void onPause() {
        super.onPause();
        IgawCommon.endSession();
    }
    
	public static void showAWebview(Context _context, final String _url){
		
		if(_context != null){
			mContext = _context;
			
			aWebviewDialog = new AWebviewDialog(_context);
		
			aWebviewDialog.setOnClickListener(new AWebviewDialogClickListener() {
				
				@Override
				public void onClick(View v) {
					// Dismisses whichever dialog the static field holds at click time.
					aWebviewDialog.dismiss();
				}
			});
			aWebviewDialog.show();

			aWebviewDialog.loadUrl(_url);
			
			
		}			
	}

}
