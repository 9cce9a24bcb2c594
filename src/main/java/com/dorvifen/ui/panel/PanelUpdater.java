/*
 * Runnable that AppsPanelView posts after each app load to apply the loaded list and the current
 * grid settings. It reads rows, columns, infinite paging, hidden-app and single-line-title
 * settings. It then builds a new AppsPagerAdapter when the pager has none, or reconfigures the
 * existing one. The attach or refresh itself is posted again as AdapterAttacher or
 * AdapterRefresher, and both read back this updater's panel and apps fields.
 */
package com.dorvifen.ui.panel;

import android.content.Context;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.ui.panel.apps.AppsPagerAdapter;
import com.dorvifen.ui.widget.CyclicPagerAdapter;
import com.dorvifen.ui.widget.PageIndicatorChangeListener;
import com.dorvifen.util.ObjectList;

class PanelUpdater implements Runnable {
    final AppsPanelView panel;
    final ObjectList apps;

    PanelUpdater(AppsPanelView panel, ObjectList apps) {
        this.panel = panel;
        this.apps = apps;
    }

    @Override
    public void run() {
        ModuleRegistry services = ModuleRegistry.getInstance();
        Context context = this.panel.getContext();
        SettingsStore settings = (SettingsStore) services.getModule(0);
        int rows = ((Integer) settings.getValue(Setting.APPS_GRID_SIZE_ROWS)).intValue();
        int columns = ((Integer) settings.getValue(Setting.APPS_GRID_SIZE_COLUMNS)).intValue();
        boolean infinitePaging = ((Boolean) settings.getValue(Setting.INFINITE_PAGING)).booleanValue();
        boolean showHidden = ((Boolean) settings.getValue(Setting.APPS_SHOW_HIDDEN)).booleanValue();
        boolean singleLine = ((Boolean) settings.getValue(Setting.APPS_TITLES_SINGLE_LINE)).booleanValue();
        CyclicPagerAdapter pagerAdapter = (CyclicPagerAdapter) this.panel.viewPager.getAdapter();
        if (pagerAdapter == null) {
            // The measured size is read only on this first build; later runs change rows and
            // columns but keep that size.
            AppsPagerAdapter adapter = new AppsPagerAdapter(context, infinitePaging, this.panel.viewPager.getMeasuredWidth(), this.panel.viewPager.getMeasuredHeight(), rows, columns, singleLine, showHidden, this.apps, this.panel);
            // The page change listener is set before the adapter is attached, so the indicator
            // follows paging from the first page shown.
            this.panel.viewPager.setOnPageChangeListener(new PageIndicatorChangeListener(this.panel.viewPager, adapter, this.panel.pageIndicator));
            this.panel.post(new AdapterAttacher(this, adapter));
            return;
        }
        // Only the adapter's configuration changes here; the new app list reaches it in
        // AdapterRefresher through setApps.
        AppsPagerAdapter appsAdapter = (AppsPagerAdapter) pagerAdapter;
        appsAdapter.setRowCount(rows);
        appsAdapter.setColumnCount(columns);
        appsAdapter.setShowHidden(showHidden);
        appsAdapter.setSingleLineTitles(singleLine);
        this.panel.post(new AdapterRefresher(this, appsAdapter));
    }
}
