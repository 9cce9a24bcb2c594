/*
 * Receives the loaded app list and posts a dialog task on the top bar, so the chooser is built
 * through the view's message queue. It keeps the originating listener and the settings store for
 * that task.
 */
package com.dorvifen.ui;

import com.dorvifen.loader.apps.AppsCallback;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.util.ObjectList;

class ClockAppCallback implements AppsCallback {
    /* package */ final SettingsStore settings;
    /* package */ final ClockClickListener parent;

    /* package */ ClockAppCallback(ClockClickListener parent, SettingsStore settings) {
        this.parent = parent;
        this.settings = settings;
    }

    @Override
    public void onAppsLoaded(ObjectList apps) {
        parent.topBar.post(new ClockAppDialogTask(this, apps));
    }
}
