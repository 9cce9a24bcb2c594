/*
 * Posted from onAppsLoaded once the pager has a measured size, it reads the grid and display
 * settings and either builds the first adapter or reconfigures the existing one. The view changes
 * themselves are posted again as AdapterAttachRunnable or AdapterRefreshRunnable, which read this
 * object's panel and app list.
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

class PanelUpdateRunnable implements Runnable {

	final ShortcutsPanel panel;
	final ObjectList apps;

	PanelUpdateRunnable(final ShortcutsPanel panel, final ObjectList apps) {
		this.panel = panel;
		this.apps = apps;
	}

	@Override
	public void run() {
		ModuleRegistry moduleRegistry = ModuleRegistry.getInstance();
		Context context = this.panel.getContext();
		SettingsStore settings = (SettingsStore) moduleRegistry.getModule(0);
		// Settings come back boxed and are cast; each key must hold the matching type or the cast
		// throws.
		int rows = ((Integer) settings.getValue(Setting.APPS_GRID_SIZE_ROWS)).intValue();
		int columns = ((Integer) settings.getValue(Setting.APPS_GRID_SIZE_COLUMNS)).intValue();
		boolean infinite = ((Boolean) settings.getValue(Setting.INFINITE_PAGING)).booleanValue();
		boolean showHidden = ((Boolean) settings.getValue(Setting.APPS_SHOW_HIDDEN)).booleanValue();
		boolean singleLineTitles = ((Boolean) settings.getValue(Setting.APPS_TITLES_SINGLE_LINE)).booleanValue();
		CyclicPagerAdapter adapter = (CyclicPagerAdapter) this.panel.viewPager.getAdapter();
		// No adapter means this is the pager's first load; the measured width and height taken
		// here size the new adapter, which is why onAppsLoaded waits for a nonzero measure.
		if (adapter == null) {
			AppsPagerAdapter appsAdapter = new AppsPagerAdapter(context, infinite,
				this.panel.viewPager.getMeasuredWidth(), this.panel.viewPager.getMeasuredHeight(),
				rows, columns, singleLineTitles, showHidden,
				this.apps, this.panel
			);
			this.panel.viewPager.setOnPageChangeListener(
				new PageIndicatorChangeListener(this.panel.viewPager, appsAdapter,
				this.panel.pageIndicator)
			);
			this.panel.post(new AdapterAttachRunnable(this, appsAdapter));
		} else {
			// The cast relies on this pager only ever holding an AppsPagerAdapter, the kind built
			// in the branch above.
			AppsPagerAdapter appsAdapter = (AppsPagerAdapter) adapter;
			appsAdapter.setRowCount(rows);
			appsAdapter.setColumnCount(columns);
			appsAdapter.setShowHidden(showHidden);
			appsAdapter.setSingleLineTitles(singleLineTitles);
			this.panel.post(new AdapterRefreshRunnable(this, appsAdapter));
		}
	}
}
