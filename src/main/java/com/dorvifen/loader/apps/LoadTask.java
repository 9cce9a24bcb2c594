/*
 * Runnable started by AppsLoader.loadAllAsync: on that thread it performs a full app load and
 * passes the sorted list to the callback, if one is set.
 */
package com.dorvifen.loader.apps;

import com.dorvifen.util.ObjectList;

class LoadTask implements Runnable {

	final AppsLoader loader;
	final AppsCallback callback;
	
	LoadTask(AppsLoader loader, AppsCallback callback) {
		super();
		this.loader = loader;
		this.callback = callback;
	}

	@Override
	public void run() {
		ObjectList apps = loader.loadApplications();
		
		if(callback != null)
			callback.onAppsLoaded(apps);
	}

	
}
