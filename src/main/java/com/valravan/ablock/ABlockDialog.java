package com.valravan.ablock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * The screen shown over the game when the server blocks this user. Its only button closes the
 * game; ABlockManager makes it non-cancelable, so back does not dismiss it.
 */
public class ABlockDialog extends Dialog {
    private Context mContext;
    private Button btnCloseABlock;

    public ABlockDialog(Context _context) {
        super(_context);
        mContext = _context;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mContext.getResources().getIdentifier("ablock", "layout", mContext.getPackageName()));

        btnCloseABlock = (Button)findViewById(mContext.getResources().getIdentifier("btnCloseABlock", "id", mContext.getPackageName()));
        btnCloseABlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((Activity)mContext).finish();
            }
        });
    }

    public void showABlock() {
        show();
    }
}
