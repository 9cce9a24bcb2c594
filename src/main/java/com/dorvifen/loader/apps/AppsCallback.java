/*
 * Receives a label-sorted AppInfo list, invoked on the loader's worker thread.
 */
package com.dorvifen.loader.apps;

import com.dorvifen.util.ObjectList;

public interface AppsCallback {
	void onAppsLoaded(ObjectList<AppInfo> apps);
}
