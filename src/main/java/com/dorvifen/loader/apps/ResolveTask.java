package com.dorvifen.loader.apps;

import com.dorvifen.data.weather.model.Shortcut;
import com.dorvifen.util.ObjectList;

/**
 * Resolves stored shortcuts into AppInfo on a background thread and drops any that no longer
 * resolve.
 */
class ResolveTask implements Runnable {

	final AppsLoader loader;
	final ObjectList shortcuts;
	final AppsCallback callback;
	
	ResolveTask(AppsLoader loader, ObjectList shortcuts, AppsCallback callback) {
		super();
		this.loader = loader;
		this.shortcuts = shortcuts;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		ObjectList<AppInfo> apps = new ObjectList<AppInfo>();
		
		for(int i = 0; i < this.shortcuts.size(); i++) {
			// Every element must be a Shortcut; any other type throws ClassCastException.
			Shortcut shortcut = (Shortcut) this.shortcuts.get(i);
			
			AppInfo appInfo = loader.resolveAppInfo(shortcut.id, shortcut.packageName.toString(), shortcut.className.toString());
			
			if(appInfo != null) {
				apps.add(appInfo);
			}
		}
		
		//Sort alphabetically by label
		ObjectList<AppInfo> sortedApps = apps.sort(new AppLabelComparator());
		
		if(callback != null)
			callback.onAppsLoaded(sortedApps);
	}

	
}
