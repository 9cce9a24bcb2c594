package com.dorvifen.loader.apps;

import com.dorvifen.data.weather.model.Component;
import com.dorvifen.util.ObjectList;

/**
 * Resolves stored components into AppInfo on a background thread and drops any that no longer
 * resolve.
 */
class ResolveTask implements Runnable {

	final AppsLoader loader;
	final ObjectList apps;
	final AppsCallback callback;
	
	ResolveTask(AppsLoader loader, ObjectList apps, AppsCallback callback) {
		super();
		this.loader = loader;
		this.apps = apps;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		ObjectList<AppInfo> apps = new ObjectList<AppInfo>();
		
		for(int i = 0; i < this.apps.size(); i++) {
			// Every element must be a Component; any other type throws ClassCastException.
			Component component = (Component) this.apps.get(i);
			
			AppInfo appInfo = loader.resolveAppInfo(component.id, component.key.toString(), component.value.toString());
			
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
