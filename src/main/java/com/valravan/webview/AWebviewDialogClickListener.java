package com.valravan.webview;

import android.view.View;

/**
 * Told when the close button of an AWebviewDialog is pressed.
 */
public interface AWebviewDialogClickListener {
    void onClick(View v);
}
