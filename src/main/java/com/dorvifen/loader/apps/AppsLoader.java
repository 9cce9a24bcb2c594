/*
 * Turns launcher activities into AppInfo records. loadAllAsync and loadAppsAsync each start a new
 * thread running LoadTask or ResolveTask, which call loadApplications or resolveAppInfo and pass a
 * label-sorted list to the AppsCallback on that same thread. Both paths mark an app hidden when
 * its package and class match a hidden app held by the LayoutStore module. A full load also
 * deletes stored shortcuts and hidden apps whose activity is missing from the launcher query.
 * onLoad registers the package receiver.
 */
package com.dorvifen.loader.apps;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.util.Log;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.Shortcut;
import com.dorvifen.data.weather.model.HiddenApp;
import com.dorvifen.data.weather.model.Panel;
import com.dorvifen.loader.BaseLoader;
import com.dorvifen.ui.panelsupport.PanelType;
import com.dorvifen.util.AppIconLoader;
import com.dorvifen.util.ObjectList;

import java.util.List;

public final class AppsLoader extends BaseLoader {

    public AppsLoader(Context context, int loaderId) {
		super(context, loaderId);
		
		
	}
    
    /**
     * Built with a reference to this loader and registered in onLoad.
     */
    final BroadcastReceiver packageReceiver = new PackageReceiver(this);
    
    private void registerPackageReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        // Package broadcasts carry a package: URI, and a filter that declares a data scheme only
        // matches intents whose data uses that scheme.
        filter.addDataScheme("package");

        // Registered on the BaseLoader context; each onLoad call registers it again.
        context.registerReceiver(packageReceiver, filter);
    }

	@Override
	public void onLoad() {
		super.onLoad();
		registerPackageReceiver(this.getContext());
	}
	
	
	/**
	 * Each call starts its own thread, so overlapping calls resolve in parallel and their
	 * callbacks may arrive in any order.
	 */
	public void loadAppsAsync(final ObjectList shortcuts, final AppsCallback callback) {
		final ResolveTask task = new ResolveTask(this, shortcuts, callback);
		Thread thread = new Thread(task);
		thread.start();
	}
	
	public void loadAllAsync(final AppsCallback callback) {
		final LoadTask task = new LoadTask(this, callback);
		Thread thread = new Thread(task);
		thread.start();
	}
	
	/**
	 * Returns null when the package manager finds no activity for the stored component;
	 * ResolveTask drops such results.
	 */
	public AppInfo resolveAppInfo(int shortcutId, String packageName, String className) {
		ModuleRegistry appRegistry = ModuleRegistry.getInstance();
		
		final Intent intent = new Intent();

		Context context = getContext();

		// Create a new component to resolve the intent
		final ComponentName name = new ComponentName(packageName, className);
		intent.setComponent(name);

		// Resolve
		final PackageManager manager = context.getPackageManager();
		final ResolveInfo info = manager.resolveActivity(intent, 0);

		if (info == null) {
			return null;
		}

		final AppInfo application = new AppInfo();
		application.label = info.loadLabel(manager);

		// Falls back to the activity class name when no label is available.
		if (application.label == null) {
			application.label = info.activityInfo.name;
		}

		application.icon = AppIconLoader.getAppIcon(context, manager, info, name);
		application.component = name;
		// The registry module is cast to LayoutStore, so any other type there throws
		// ClassCastException.
		ObjectList<HiddenApp> hiddenApps = ((LayoutStore)appRegistry.getModule(1)).getHiddenApps();
		application.hidden = false;
		
		// The whole list is scanned; any matching hidden app marks the app hidden.
		for(int hiddenAppIndex = 0; hiddenAppIndex < hiddenApps.size(); hiddenAppIndex++) {
			HiddenApp hiddenApp = hiddenApps.get(hiddenAppIndex);
			
			// For example, component a.b/a.b.Main matches a hidden entry with packageName a.b and
			// className a.b.Main, but the same class name under another package does not.
			if(name != null && name.getClassName().equals(hiddenApp.className) && name.getPackageName().equals(hiddenApp.packageName)) {
				application.hidden = true;
			}
		}
		
		application.shortcutId = shortcutId;
		
		return application;
   }
	
	/**
	 * Synchronized on the instance, so two full loads on the same loader run one after the other
	 * rather than interleaving.
	 */
	final synchronized ObjectList<AppInfo> loadApplications() {
		// Lowers the worker thread's priority for the scan; it is set back to default just before
		// returning.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		System.gc();
		
		final ObjectList<AppInfo> applications = new ObjectList<AppInfo>();
        Context context = this.getContext();

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final PackageManager manager = context.getPackageManager();

        List<ResolveInfo> apps = null;

        try {
            // Any failure is logged and leaves apps null, which yields an empty list and skips
            // pruning.
            apps = manager.queryIntentActivities(mainIntent, PackageManager.GET_ACTIVITIES);
        } catch(Throwable t) {
           Log.w("ApplicationsLoader", "Unable to query intent activities", t);
        }

        if (apps != null) {
        	//Remove self from list of intent activities
        	for(int appIndex = 0; appIndex < apps.size(); appIndex++) {
        		ResolveInfo resolveInfo = apps.get(appIndex);
        		
        		// Decrementing after a removal keeps the index on the element that shifted down:
        		// with [own, X], index 0 is removed, becomes -1, then 0, so X is checked next.
        		if(resolveInfo.activityInfo.packageName.equals(context.getApplicationContext().getPackageName()))
        			apps.remove(appIndex--);
        	}
        	
        	ModuleRegistry appRegistry = ModuleRegistry.getInstance();
        	ObjectList<HiddenApp> hiddenApps = ((LayoutStore)appRegistry.getModule(1)).getHiddenApps();
       
            // Read after self-removal, so the count matches the shortened list.
            final int count = apps.size();

            for (int i = 0; i < count; i++) {
                final ResolveInfo info = apps.get(i);

                // The component pairs the application package with the activity class name, the
                // same pair that hidden apps and shortcuts are compared against.
                String packageName = info.activityInfo.applicationInfo.packageName;
                String className = info.activityInfo.name;

                ComponentName component = new ComponentName(packageName, className);

                final AppInfo application = new AppInfo();
                application.label = info.loadLabel(manager);

                if (application.label == null) {
                    application.label = info.activityInfo.name;
                }

                application.icon = AppIconLoader.getAppIcon(context, manager, info, component);
                application.component = component;
                application.hidden = false;
                
                for(int hiddenAppIndex = 0; hiddenAppIndex < hiddenApps.size(); hiddenAppIndex++) {
        			HiddenApp hiddenApp = hiddenApps.get(hiddenAppIndex);
        			
        			if(component != null && component.getClassName().equals(hiddenApp.className) && component.getPackageName().equals(hiddenApp.packageName)) {
        				application.hidden = true;
        			}
        		}

                applications.add(application);
            }
        }

        // Pruning runs on the unsorted list and deletes stored shortcuts and hidden apps whose app is
        // gone. If the query failed, nothing is pruned.
        if (apps != null) {
            syncWithDatabase(applications);
        }
        // Sorting happens after pruning and orders by the labels' collation.
        ObjectList<AppInfo> sortedApplications = applications.sort(new AppLabelComparator());
        
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        
        return sortedApplications;
    }
	
	/**
	 * Static synchronized methods lock AppsLoader.class rather than the instance, so prunes from
	 * any loader run one at a time; shortcuts are pruned before hidden apps.
	 */
	private static synchronized void syncWithDatabase(ObjectList<AppInfo> apps) {
		pruneShortcuts(apps);
		pruneHiddenApps(apps);
	}
	
	/**
	 * Checks every stored shortcut on each SHORTCUTS-type panel against all loaded apps by exact
	 * package and class. A non-null but empty apps list, such as a query that returned only this
	 * app, removes every stored shortcut.
	 */
	private static synchronized void pruneShortcuts(final ObjectList<AppInfo> apps){
	    ModuleRegistry appRegistry = ModuleRegistry.getInstance();
		
		LayoutStore store = (LayoutStore)appRegistry.getModule(1);
		List<Panel> panels = store.getPanelsByType(PanelType.SHORTCUTS.getCode());
		
		for (Panel panel: panels){
			ObjectList<Shortcut> shortcuts = store.getShortcutsForPanel(panel.id);

			for (int i = 0; i < shortcuts.size(); i++){
				Shortcut shortcut = shortcuts.get(i);
				
				boolean appExists = false;

				for (int j = 0; j < apps.size(); j++){
					AppInfo app = apps.get(j);
					if (app.component.getPackageName().equals(shortcut.packageName) && app.component.getClassName().equals(shortcut.className)) {
						appExists = true;
					}
				}

				if (!appExists){
					// Removing during the index loop can skip the next shortcut if the store list
					// is the same object.
					store.removeShortcut(shortcut);
				}
			}
		}
	}
	
	/**
	 * Works like pruneShortcuts but over the stored hidden apps, removing each unmatched one by
	 * its package and class.
	 */
	private static synchronized void pruneHiddenApps(final ObjectList<AppInfo> apps){
	    ModuleRegistry appRegistry = ModuleRegistry.getInstance();
		
		LayoutStore store = (LayoutStore)appRegistry.getModule(1);
		ObjectList<HiddenApp> hiddenApps = store.getHiddenApps();
		
		for (int i = 0; i < hiddenApps.size(); i++){
			HiddenApp hiddenApp = hiddenApps.get(i);
			
			boolean appExists = false;

			for (int j = 0; j < apps.size(); j++){
				AppInfo app = apps.get(j);
				if (app.component.getPackageName().equals(hiddenApp.packageName) && app.component.getClassName().equals(hiddenApp.className)) {
					appExists = true;
				}
			}

			if (!appExists){
				store.removeHiddenApp(hiddenApp.packageName, hiddenApp.className);
			}
		}
	}
}
