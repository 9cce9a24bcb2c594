/*
 * Confirm-dialog callback for PanelAddListener, used when the chosen panel already holds the
 * shortcut. Accepting still adds the shortcut to the layout store and sends "com.dorvifen.1.18"
 * through the parent listener's context; cancelling does nothing.
 */
package com.dorvifen.ui.panel;

import android.content.Intent;

import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.Shortcut;
import com.dorvifen.ui.dialogs.ConfirmListener;

class PanelAddConfirmListener implements ConfirmListener {
    final PanelAddListener parent;
    final LayoutStore panelStore;
    final Shortcut shortcut;

    PanelAddConfirmListener(PanelAddListener dialogListener, LayoutStore panelStore, Shortcut shortcut) {
        this.parent = dialogListener;
        this.panelStore = panelStore;
        this.shortcut = shortcut;
    }

    @Override
    public void onAccept() {
        this.panelStore.addShortcut(this.shortcut);
        this.parent.context.sendBroadcast(new Intent("com.dorvifen.1.18"));
    }

    @Override
    public void onCancel() {
    }
}
