/*
 * Handles taps on the clock text. It launches the app named in the clock-app setting. When the
 * string is null or empty and the store reports no value for the setting, it loads all apps
 * asynchronously so that ClockAppCallback can offer a chooser. A null or empty string when the
 * store does report a value does nothing.
 */
package com.dorvifen.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.loader.apps.AppsLoader;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.location.IntentLauncher;

/* package */ class ClockClickListener implements View.OnClickListener {
    /* package */ final TopBar topBar;
    /* package */ final Context context;

    /* package */ ClockClickListener(TopBar topBar, Context context) {
        this.topBar = topBar;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        ModuleRegistry registry = ModuleRegistry.getInstance();
        SettingsStore store = (SettingsStore) registry.getModule(0);
        String app = (String) store.getValue(Setting.TOP_BAR_CLOCK_APP);

        if ((app != null) && (!app.isEmpty())) {
            // Parses the "package/class" form written by ClockAppDialogTask; for example,
            // "a.b/a.b.Main" gives package "a.b" and class "a.b.Main".
            String[] parts = app.split("/");
            ComponentName component = new ComponentName(parts[0], parts[1]);
            Intent intent = new Intent();
            // The explicit component selects the target, and the launcher category is added
            // alongside it.
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(component);
            IntentLauncher.launch(context, intent);
        } else if (!store.hasValue(Setting.TOP_BAR_CLOCK_APP)) {
            // Module 4 is read as the apps loader; the callback is given this listener so that it
            // can reach the top bar and context later.
            AppsLoader loader = (AppsLoader) registry.getModule(4);

            loader.loadAllAsync(new ClockAppCallback(this, store));
        }
    }
}
