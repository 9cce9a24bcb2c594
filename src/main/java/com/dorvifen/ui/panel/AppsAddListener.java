/*
 * Handles the panel picked in the chooser that AppsPanelView.showPanelChooser opens for one app.
 * It builds a Shortcut for that app on the chosen panel. If the layout store does not have it yet,
 * the shortcut is stored at once and "com.dorvifen.1.18" is broadcast. Otherwise the same two
 * steps wait for a confirm dialog handled by AppsAddConfirmListener.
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

class AppsAddListener implements ChooserListener {
    final AppsPanelView panel;
    final AppInfo appInfo;
    final Context context;

    AppsAddListener(AppsPanelView panel, AppInfo appInfo, Context context) {
        this.panel = panel;
        this.appInfo = appInfo;
        this.context = context;
    }

    @Override
    public void onItemChosen(ChooserItem item) {
        ModuleRegistry services = ModuleRegistry.getInstance();
        // The item value is the panel id that showPanelChooser put into each ChooserItem, which is
        // why it can be cast to Integer here.
        int panelId = ((Integer) item.value).intValue();
        LayoutStore panelStore = (LayoutStore) services.getModule(1);
        // The key is the shortcut id, the panel id and the package/class pair, and must match the
        // one used for removal.
        Shortcut shortcut = new Shortcut(this.appInfo.shortcutId, panelId, this.appInfo.component.getPackageName(), this.appInfo.component.getClassName());
        if (panelStore.hasShortcut(shortcut)) {
            ConfirmDialog dialog = new ConfirmDialog(this.context, R.string.dialog_title_add_to_panel, R.string.dialog_content_shortcut_exists, true);
            dialog.setListener(new AppsAddConfirmListener(this, panelStore, shortcut));
            dialog.show();
            return;
        }
        panelStore.addShortcut(shortcut);
        this.context.sendBroadcast(new Intent("com.dorvifen.1.18"));
    }
}
