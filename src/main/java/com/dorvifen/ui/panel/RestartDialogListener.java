/*
 * Handles the restart confirmation: accepting sends a broadcast with a fixed action, and
 * cancelling does nothing.
 */
package com.dorvifen.ui.panel;

import android.content.Intent;

import com.dorvifen.ui.dialogs.ConfirmListener;

class RestartDialogListener
implements ConfirmListener {

    final RestartClickListener parent;

    RestartDialogListener(RestartClickListener parent) {
        this.parent = parent;
    }

    public void onCancel() { }

    public void onAccept() {
        // Uses the click listener's context, since this listener holds none of its own.
        parent.context.sendBroadcast(new Intent("com.dorvifen.1.-5"));
    }
}
