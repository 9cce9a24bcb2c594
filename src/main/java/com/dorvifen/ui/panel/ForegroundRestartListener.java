/*
 * Answers the restart dialog opened by ForegroundCheckListener: cancelling does nothing, and
 * accepting sends a broadcast with a fixed action through that listener's context.
 */
package com.dorvifen.ui.panel;

import android.content.Intent;

import com.dorvifen.ui.dialogs.ConfirmListener;

class ForegroundRestartListener
    implements ConfirmListener
{
    final ForegroundCheckListener listener;
    
    ForegroundRestartListener(ForegroundCheckListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onCancel() {
        
    }
    
    @Override
    public void onAccept() {
        listener.context.sendBroadcast(new Intent("com.dorvifen.1.-5"));
    }
}
