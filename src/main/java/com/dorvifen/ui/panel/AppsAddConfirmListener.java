/*
 * Confirm-dialog callback that AppsAddListener installs when the chosen panel already holds the
 * shortcut. Accepting still adds the shortcut to the layout store and sends "com.dorvifen.1.18"
 * through the listener's context. Cancelling changes nothing.
 */
package com.dorvifen.ui.panel;

import android.content.Intent;

import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.Shortcut;
import com.dorvifen.ui.dialogs.ConfirmListener;

class AppsAddConfirmListener implements ConfirmListener {
    final AppsAddListener listener;
    final LayoutStore panelStore;
    final Shortcut shortcut;

    AppsAddConfirmListener(AppsAddListener listener, LayoutStore panelStore, Shortcut shortcut) {
        this.listener = listener;
        this.panelStore = panelStore;
        this.shortcut = shortcut;
    }

    @Override
    public void onAccept() {
        this.panelStore.addShortcut(this.shortcut);
        this.listener.context.sendBroadcast(new Intent("com.dorvifen.1.18"));
    }

    @Override
    public void onCancel() {
    }
}
