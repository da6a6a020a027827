package com.valravan.webview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

/**
 * A full-screen dialog with a web page and a close button. The close button only tells the
 * listener; the listener decides whether to dismiss.
 */
public class AWebviewDialog extends Dialog {
    private Context mContext;
    private WebView webview;
    private Button btnCloseAWebview;
    private AWebviewDialogClickListener clickListener;

    public AWebviewDialog(Context _context) {
        super(_context);
        mContext = _context;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mContext.getResources().getIdentifier("awebview", "layout", mContext.getPackageName()));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        webview = (WebView)findViewById(mContext.getResources().getIdentifier("aWebview", "id", mContext.getPackageName()));
        // Links open inside the dialog, not in the browser.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);

        btnCloseAWebview = (Button)findViewById(mContext.getResources().getIdentifier("btnCloseAWebview", "id", mContext.getPackageName()));
        btnCloseAWebview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    public void setOnClickListener(AWebviewDialogClickListener _listener) {
        clickListener = _listener;
    }

    /**
     * Must come after show(), which builds the web view.
     */
    public void loadUrl(String _url) {
        webview.loadUrl(_url);
    }
}
