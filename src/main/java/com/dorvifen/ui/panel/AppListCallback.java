/*
 * Links the asynchronous app load to the clock-app chooser by posting the loaded list through the
 * settings panel instead of building the dialog inside this callback.
 */
package com.dorvifen.ui.panel;

import com.dorvifen.loader.apps.AppsCallback;
import com.dorvifen.util.ObjectList;

class AppListCallback
    implements AppsCallback {

    final ClockAppClickListener parent;

    AppListCallback(ClockAppClickListener parent) {
        this.parent = parent;
    }

    public void onAppsLoaded(ObjectList apps) {
        parent.panel.post(new ClockAppListRunnable(this, apps));
    }
}
