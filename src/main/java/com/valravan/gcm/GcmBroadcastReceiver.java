/*
 * Receives incoming push broadcasts and passes on only those whose "gcm" extra reads "y" to
 * GcmIntentService, holding a wake lock until that service completes the intent.
 */
package com.valravan.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context _context, Intent _intent) {
        ComponentName comp = new ComponentName(_context.getPackageName(), GcmIntentService.class.getName());
        String gcmfromavocado = "";
        try {
            // Missing extras or a missing "gcm" key throw NullPointerException, which leaves the
            // empty string, so the broadcast is ignored.
            gcmfromavocado = _intent.getExtras().get("gcm").toString();
        }
        catch(NullPointerException e) {
        }
        if(gcmfromavocado.equals("y"))
            startWakefulService(_context, (_intent.setComponent(comp)));
    }
}
