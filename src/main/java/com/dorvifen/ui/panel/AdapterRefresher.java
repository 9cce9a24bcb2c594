/*
 * Runnable that PanelUpdater posts when the pager already has an AppsPagerAdapter. It hands the
 * newly loaded app list from the updater to that adapter, refreshes the page indicator from it and
 * hides the load progress bar.
 */
package com.dorvifen.ui.panel;

import android.view.View;

import com.dorvifen.R;
import com.dorvifen.ui.panel.apps.AppsPagerAdapter;

class AdapterRefresher implements Runnable {
    final PanelUpdater updater;
    final AppsPagerAdapter adapter;

    AdapterRefresher(PanelUpdater updater, AppsPagerAdapter adapter) {
        this.updater = updater;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        this.adapter.setApps(this.updater.apps);
        this.updater.panel.setPageIndicatorValues(this.adapter);
        this.updater.panel.findViewById(R.id.load_progress_bar).setVisibility(View.GONE);
    }
}
