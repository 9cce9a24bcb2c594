/*
 * Acts on the entry picked in a per-app chooser on a ShortcutsPanel, keyed by the action code in
 * each item's value. The codes differ from AppsShortcutListener: here 0 adds to a panel, 1 assigns
 * double tap, 2 removes from this panel, 3 uninstalls, 4 opens details, 5 hides and 6 unhides.
 * Removal goes through a confirm dialog whose PanelRemoveConfirmListener reads appInfo, panel,
 * panelStore and context back from this listener. Hide and unhide write the store, the shared
 * AppInfo and the panel's pager adapter, then broadcast "com.dorvifen.1.16".
 */
package com.dorvifen.ui.panel;

import android.content.Context;
import android.content.Intent;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.loader.apps.AppInfo;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.ui.dialogs.ChooserListener;
import com.dorvifen.ui.dialogs.ConfirmDialog;
import com.dorvifen.ui.panel.apps.AppsPagerAdapter;
import com.dorvifen.util.PackageUtils;

import java.util.List;

class PanelShortcutListener implements ChooserListener {
    final ShortcutsPanel panel;
    final Context context;
    final AppInfo appInfo;
    final List panels;
    final LayoutStore panelStore;
    final ModuleRegistry services;

    PanelShortcutListener(ShortcutsPanel panel, Context context, AppInfo appInfo, List panels, LayoutStore panelStore, ModuleRegistry services) {
        this.panel = panel;
        this.context = context;
        this.appInfo = appInfo;
        this.panels = panels;
        this.panelStore = panelStore;
        this.services = services;
    }

    @Override
    public void onItemChosen(ChooserItem item) {
        switch (((Integer) item.value).intValue()) {
            case 0:
                // Passes the panel list held since the chooser was built on to
                // ShortcutsPanel.showPanelsDialog.
                this.panel.showPanelsDialog(this.context, this.appInfo, this.panels);
                return;
            case 1:
                SettingsStore settings = (SettingsStore) this.services.getModule(0);
                settings.setValue(Setting.DOUBLE_TAP_LAUNCH_TYPE, Integer.valueOf(2));
                // These are the same three writes as in AppsShortcutListener, with the component
                // kept in its flattened package/class form.
                settings.setValue(Setting.DOUBLE_TAP_LAUNCH_COMPONENT, this.appInfo.component.flattenToString());
                settings.setValue(Setting.DOUBLE_TAP_LAUNCH_PANEL_ID, "");
                return;
            case 2:
                // Nothing is removed here; the shortcut is deleted only if the user accepts, in
                // PanelRemoveConfirmListener.onAccept.
                ConfirmDialog dialog = new ConfirmDialog(this.context, R.string.dialog_title_remove_from_panel, R.string.dialog_content_shortcut_remove, true);
                dialog.setListener(new PanelRemoveConfirmListener(this));
                dialog.show();
                return;
            case 3:
                PackageUtils.uninstallApp(this.context, this.appInfo);
                return;
            case 4:
                PackageUtils.openAppDetails(this.context, this.appInfo.component);
                return;
            case 5:
                // Marks the app as hidden in the store and on the shared AppInfo, so the pager
                // cell redraws without a full reload.
                this.panelStore.addHiddenApp(this.appInfo.component.getPackageName(), this.appInfo.component.getClassName());
                this.appInfo.hidden = true;
                ((AppsPagerAdapter) this.panel.viewPager.getAdapter()).updateApp(this.appInfo);
                // The "com.dorvifen.1.16" broadcast makes apps panels reload their list.
                this.context.sendBroadcast(new Intent("com.dorvifen.1.16"));
                return;
            case 6:
                // Reverses case 5 with the same package/class key.
                this.panelStore.removeHiddenApp(this.appInfo.component.getPackageName(), this.appInfo.component.getClassName());
                this.appInfo.hidden = false;
                ((AppsPagerAdapter) this.panel.viewPager.getAdapter()).updateApp(this.appInfo);
                this.context.sendBroadcast(new Intent("com.dorvifen.1.16"));
                return;
            default:
                return;
        }
    }
}
