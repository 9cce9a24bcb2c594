/*
 * Acts on the entry picked in the per-app chooser that AppsPanelView.onLongClick builds. The
 * switch keys on the action code stored as each item's value, not on its menu position, so entries
 * can be added or dropped without shifting the cases. Adding to a panel goes back to the view's
 * showPanelChooser with the panel list captured at long-click time. Hide and unhide update the
 * layout store, the shared AppInfo and the pager cell, then broadcast "com.dorvifen.1.16".
 */
package com.dorvifen.ui.panel;

import android.content.Context;
import android.content.Intent;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.loader.apps.AppInfo;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.ui.dialogs.ChooserListener;
import com.dorvifen.ui.panel.apps.AppsPagerAdapter;
import com.dorvifen.util.PackageUtils;

import java.util.List;

class AppsShortcutListener implements ChooserListener {
    final AppsPanelView panel;
    final Context context;
    final AppInfo appInfo;
    final List panels;
    final LayoutStore panelStore;
    final ModuleRegistry services;

    AppsShortcutListener(AppsPanelView panel, Context context, AppInfo appInfo, List panels, LayoutStore panelStore, ModuleRegistry services) {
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
                this.panel.showPanelChooser(this.context, this.appInfo, this.panels);
                return;
            case 1:
                SettingsStore settings = (SettingsStore) this.services.getModule(0);
                settings.setValue(Setting.DOUBLE_TAP_LAUNCH_TYPE, Integer.valueOf(2));
                // flattenToString stores the package/class form that
                // ComponentName.unflattenFromString can parse back.
                settings.setValue(Setting.DOUBLE_TAP_LAUNCH_COMPONENT, this.appInfo.component.flattenToString());
                settings.setValue(Setting.DOUBLE_TAP_LAUNCH_PANEL_ID, "");
                return;
            case 2:
                // Uninstall and app details only hand off to PackageUtils; no store is written and
                // nothing is broadcast.
                PackageUtils.uninstallApp(this.context, this.appInfo);
                return;
            case 3:
                PackageUtils.openAppDetails(this.context, this.appInfo.component);
                return;
            case 4:
                // Hide: records the hidden app, marks the AppInfo, redraws its cell and asks the panels
                // to reload.
                this.panelStore.addHiddenApp(this.appInfo.component.getPackageName(), this.appInfo.component.getClassName());
                this.appInfo.hidden = true;
                ((AppsPagerAdapter) this.panel.viewPager.getAdapter()).updateApp(this.appInfo);
                this.context.sendBroadcast(new Intent("com.dorvifen.1.16"));
                return;
            case 5:
                // Unhide reverses case 4 using the same package and class key, so it removes the
                // entry that hiding added.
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
