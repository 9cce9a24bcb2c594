/*
 * Handles the confirmation shown after the fullscreen setting changes. Accepting sends the same
 * broadcast action as RestartDialogListener, and cancelling leaves the already saved setting in
 * place.
 */
package com.dorvifen.ui.panel;

import android.content.Intent;

import com.dorvifen.ui.dialogs.ConfirmListener;

class RestartRequiredDialogListener
    implements ConfirmListener {
    final FullscreenCheckedListener parent;

    RestartRequiredDialogListener(FullscreenCheckedListener parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel() { }

    @Override
    public void onAccept() {
        parent.context.sendBroadcast(new Intent("com.dorvifen.1.-5"));
    }
}
