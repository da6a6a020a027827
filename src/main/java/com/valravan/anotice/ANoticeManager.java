package com.valravan.anotice;

import android.app.Activity;

public class ANoticeManager {
    /**
     * Asks the server for the notice list; the dialog shows itself when the answer has notices
     * (STAT_CODE "1"). A null activity does nothing.
     */
    public static void showANotice(Activity _activity) {
        if (_activity != null) {
            ANoticeDialog aNoticeDialog = new ANoticeDialog(_activity);
            aNoticeDialog.loadANotice();
        }
    }
}
