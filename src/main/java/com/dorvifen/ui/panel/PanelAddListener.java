/*
 * Handles a panel picked in a chooser whose item values are panel ids, following the same steps as
 * AppsAddListener. A Shortcut is built from the app and the chosen panel id. If the layout store
 * already has it, a confirm dialog defers the add to PanelAddConfirmListener; otherwise it is
 * added at once and "com.dorvifen.1.18" is broadcast.
 */
package com.dorvifen.ui.panel;

import android.content.Context;
import android.content.Intent;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.loader.apps.AppInfo;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.Shortcut;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.ui.dialogs.ChooserListener;
import com.dorvifen.ui.dialogs.ConfirmDialog;

class PanelAddListener implements ChooserListener {
    final ShortcutsPanel panel;
    final AppInfo appInfo;
    final Context context;

    PanelAddListener(ShortcutsPanel panel, AppInfo appInfo, Context context) {
        this.panel = panel;
        this.appInfo = appInfo;
        this.context = context;
    }

    @Override
    public void onItemChosen(ChooserItem item) {
        ModuleRegistry services = ModuleRegistry.getInstance();
        int panelId = ((Integer) item.value).intValue();
        LayoutStore panelStore = (LayoutStore) services.getModule(1);
        // Built from the same four fields that PanelRemoveConfirmListener uses for removal, and
        // checked with hasShortcut before any write.
        Shortcut shortcut = new Shortcut(this.appInfo.shortcutId, panelId, this.appInfo.component.getPackageName(), this.appInfo.component.getClassName());
        if (panelStore.hasShortcut(shortcut)) {
            ConfirmDialog dialog = new ConfirmDialog(this.context, R.string.dialog_title_add_to_panel, R.string.dialog_content_shortcut_exists, true);
            dialog.setListener(new PanelAddConfirmListener(this, panelStore, shortcut));
            dialog.show();
            return;
        }
        panelStore.addShortcut(shortcut);
        this.context.sendBroadcast(new Intent("com.dorvifen.1.18"));
    }
}
