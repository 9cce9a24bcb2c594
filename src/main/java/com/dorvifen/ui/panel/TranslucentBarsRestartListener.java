/*
 * Answers the restart-required dialog: accepting sends the com.dorvifen.1.-5 broadcast through the
 * check listener's context, and cancelling does nothing, leaving the already saved setting in
 * place.
 */
package com.dorvifen.ui.panel;

import android.content.Intent;

import com.dorvifen.ui.dialogs.ConfirmListener;

class TranslucentBarsRestartListener implements ConfirmListener {

    final TranslucentBarsCheckListener parent;

    TranslucentBarsRestartListener(final TranslucentBarsCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAccept() {
        this.parent.context.sendBroadcast(new Intent("com.dorvifen.1.-5"));
    }

    @Override
    public void onCancel() {
        // Nothing...
    }
}
