/*
 * Runnable that PanelUpdater posts the first time it builds an apps adapter. It attaches the new
 * adapter to the panel's pager and page indicator, hides the load progress bar and moves the pager
 * to the adapter's start position.
 */
package com.dorvifen.ui.panel;

import android.view.View;

import com.dorvifen.R;
import com.dorvifen.ui.widget.CyclicPagerAdapter;

class AdapterAttacher implements Runnable {
    final PanelUpdater updater;
    final CyclicPagerAdapter adapter;

    AdapterAttacher(PanelUpdater updater, CyclicPagerAdapter adapter) {
        this.updater = updater;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        this.updater.panel.setPageIndicatorValues(this.adapter);
        this.updater.panel.viewPager.setAdapter(this.adapter);
        this.updater.panel.findViewById(R.id.load_progress_bar).setVisibility(View.GONE);
        this.adapter.notifyDataSetChanged();
        // This call comes last, after the adapter is attached and notified, so the start position
        // refers to the adapter the pager now holds.
        this.updater.panel.viewPager.setCurrentItem(this.adapter.getStartPosition());
    }
}
