/*
 * Dismisses its BaseDialog whenever a broadcast arrives. BaseDialog registers it for its close
 * action in onCreate and unregisters it in onStop.
 */
package com.dorvifen.ui.dialogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CloseReceiver extends BroadcastReceiver {

    final BaseDialog dialog;

    CloseReceiver(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        dialog.dismiss();
    }
}
