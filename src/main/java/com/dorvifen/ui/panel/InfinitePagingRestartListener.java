/*
 * Handles the restart dialog for infinite paging: cancel does nothing, while accept sends the same
 * fixed-action broadcast as the foreground restart handler.
 */
package com.dorvifen.ui.panel;

import android.content.Intent;

import com.dorvifen.ui.dialogs.ConfirmListener;

class InfinitePagingRestartListener
    implements ConfirmListener
{
    final InfinitePagingCheckListener listener;
    
    InfinitePagingRestartListener(InfinitePagingCheckListener listener) {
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
