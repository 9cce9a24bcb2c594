/*
 * Starts the clock-app setting flow on click. It loads every app asynchronously, then
 * AppListCallback, ClockAppListRunnable and ClockAppSelectListener carry the result to a chooser
 * dialog and on to the stored setting.
 */
package com.dorvifen.ui.panel;

import android.content.Context;
import android.view.View;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.loader.apps.AppsLoader;
import com.dorvifen.data.settings.SettingsStore;

class ClockAppClickListener
    implements View.OnClickListener
{
    final SettingsPanel panel;
    final ModuleRegistry registry;
    final Context context;
    /**
     * Context, title and settings are read later through the parent chain by ClockAppListRunnable
     * and ClockAppSelectListener, once the apps arrive.
     */
    final String title;
    final SettingsStore settings;

    ClockAppClickListener(SettingsPanel panel, ModuleRegistry registry, Context context,
            String title, SettingsStore settings) {
        this.panel = panel;
        this.registry = registry;
        this.context = context;
        this.title = title;
        this.settings = settings;
    }

    public void onClick(final View v) {
        ((AppsLoader)registry.getModule(4)).loadAllAsync(new AppListCallback(this));
    }
}
