/*
 * Runs on the panel's UI thread, posted by PanelUpdateRunnable the first time apps load, to attach
 * a newly built pager adapter and bring the empty message, page indicator, progress bar and
 * current page in line with it.
 */
package com.dorvifen.ui.panel;

import android.view.View;
import com.dorvifen.R;
import com.dorvifen.ui.widget.CyclicPagerAdapter;

class AdapterAttachRunnable implements Runnable {

    final PanelUpdateRunnable parent;
    final CyclicPagerAdapter adapter;

    AdapterAttachRunnable(final PanelUpdateRunnable parent, final CyclicPagerAdapter adapter) {
        this.parent = parent;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // An empty list still attaches the adapter; only the message shown differs.
        if(this.parent.apps.size() == 0) {
            this.parent.panel.showMessage(R.string.default_text_shortcuts_none);
        } else {
            this.parent.panel.hideMessage();
        }
        this.parent.panel.setPageIndicatorValues(this.adapter);
        this.parent.panel.viewPager.setAdapter(this.adapter);
        this.parent.panel.findViewById(R.id.load_progress_bar).setVisibility(View.GONE);
        this.adapter.notifyDataSetChanged();
        // This must come after notifyDataSetChanged, so the jump lands on the refreshed pages.
        this.parent.panel.viewPager.setCurrentItem(this.adapter.getStartPosition());
    }
}
