package com.dorvifen.ui.panel;

import android.content.Intent;

import com.dorvifen.data.weather.model.Shortcut;
import com.dorvifen.ui.dialogs.ConfirmListener;

/**
 * Runs the confirmed removal of one shortcut from the panel that owns the parent listener.
 */
class PanelRemoveConfirmListener implements ConfirmListener {
    final PanelShortcutListener parent;

    PanelRemoveConfirmListener(PanelShortcutListener dialogListener) {
        this.parent = dialogListener;
    }

    @Override
    public void onAccept() {
        // The Shortcut is rebuilt from the shortcut id, the panel id and the package/class pair, so
        // it must match the key that was used when the shortcut was added.
        Shortcut shortcut = new Shortcut(this.parent.appInfo.shortcutId, this.parent.panel.getId(), this.parent.appInfo.component.getPackageName(), this.parent.appInfo.component.getClassName());
        this.parent.panelStore.removeShortcut(shortcut);
        // "com.dorvifen.1.18" is the broadcast sent after any panel shortcut change.
        this.parent.context.sendBroadcast(new Intent("com.dorvifen.1.18"));
    }

    @Override
    public void onCancel() {
    }
}
