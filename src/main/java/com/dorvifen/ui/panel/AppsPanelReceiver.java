/*
 * Broadcast receiver owned by one AppsPanelView. The "com.dorvifen.1.-1" action unregisters it
 * through ReceiverUtils. The "com.dorvifen.1.16" action makes the panel call init(), which starts
 * a new asynchronous load of all apps.
 */
package com.dorvifen.ui.panel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvifen.util.ReceiverUtils;

class AppsPanelReceiver extends BroadcastReceiver {
    final AppsPanelView panel;

    AppsPanelReceiver(AppsPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (intentAction.equals("com.dorvifen.1.-1")) {
            ReceiverUtils.unregister(context, this);
        } else if (intentAction.equals("com.dorvifen.1.16")) {
            this.panel.init();
        }
    }
}
