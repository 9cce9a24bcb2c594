/*
 * Posted in place of AdapterAttachRunnable when the pager already has an adapter, it hands the
 * parent's freshly loaded app list to that adapter and updates the empty message, the indicator
 * and the progress bar.
 */
package com.dorvifen.ui.panel;

import android.view.View;
import com.dorvifen.R;
import com.dorvifen.ui.panel.apps.AppsPagerAdapter;

class AdapterRefreshRunnable implements Runnable {

    final PanelUpdateRunnable parent;
    final AppsPagerAdapter adapter;

    AdapterRefreshRunnable(final PanelUpdateRunnable parent, final AppsPagerAdapter adapter) {
        this.parent = parent;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if(this.parent.apps.size() == 0) {
            this.parent.panel.showMessage(R.string.default_text_shortcuts_none);
        } else {
            this.parent.panel.hideMessage();
        }
        this.adapter.setApps(this.parent.apps);
        // Runs after setApps so the page count the indicator reads reflects the new list.
        this.parent.panel.setPageIndicatorValues(this.adapter);
        this.parent.panel.findViewById(R.id.load_progress_bar).setVisibility(View.GONE);
    }
}
