/*
 * Relays broadcasts to one ShortcutsPanel, whose init starts a fresh asynchronous shortcut load.
 */
package com.dorvifen.ui.panel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvifen.util.ReceiverUtils;

/**
 * Reloads the panel on "com.dorvifen.1.18" or "com.dorvifen.1.16", and detaches itself on
 * "com.dorvifen.1.-1".
 */
class PanelBroadcastReceiver extends BroadcastReceiver {

    /**
     * The panel whose init is rerun on each reload action.
     */
    final ShortcutsPanel panel;

    PanelBroadcastReceiver(final ShortcutsPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        // Unregistration uses the context passed to onReceive; actions other than these three are
        // ignored.
        if(action.equals("com.dorvifen.1.-1")) {
            ReceiverUtils.unregister(context, this);
        }
        else if(action.equals("com.dorvifen.1.18")) {
            // Both reload actions take the same path.
            this.panel.init();
        }
        else if(action.equals("com.dorvifen.1.16")) {
            this.panel.init();
        }
    }
}
