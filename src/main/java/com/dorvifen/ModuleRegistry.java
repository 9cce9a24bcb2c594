/*
 * Process-wide singleton, created on first use, that holds the application context and the loader
 * modules keyed by id. DorviFen sets the context first; loadModules then builds six loaders, calls
 * onLoad on each in list order and indexes them by getLoaderId for getModule. initServices
 * schedules updates and creates a BroadcastNotifier whose callbacks broadcast through this
 * context. Flags make repeat calls to either method do nothing once a run has finished.
 */
package com.dorvifen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvifen.loader.BaseLoader;
import com.dorvifen.loader.apps.AppsLoader;
import com.dorvifen.calendar.CalendarReader;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.weather.WeatherFacade;
import com.dorvifen.widget.WidgetHost;
import com.dorvifen.location.BroadcastNotifier;
import com.dorvifen.location.LocationStateListener;
import com.dorvifen.service.UpdateScheduler;
import com.dorvifen.util.AppIntegrityChecker;
import com.dorvifen.util.ObjectList;

import java.util.HashMap;

public final class ModuleRegistry {

    /**
     * Package-private so NotifierCallbacks can send broadcasts through it.
     */
    Context context;

    /**
     * Raw map from boxed loader id to loader, null until loadModules finishes.
     */
    private HashMap modules;

    private BroadcastNotifier broadcastNotifier;

    private LocationStateListener notifierListener;

    private boolean servicesInitialized;

    private boolean modulesLoaded;

    private static ModuleRegistry instance;

    public static ModuleRegistry getInstance() {
        if (instance == null) {
            instance = new ModuleRegistry();
        }
        return instance;
    }

    private ModuleRegistry() {
        // Made here so initServices can hand it to the BroadcastNotifier.
        this.notifierListener = new NotifierCallbacks(this);
        this.servicesInitialized = false;
        this.modulesLoaded = false;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isLauncherEnabled() {
        return AppIntegrityChecker.verifyAppIdentity(context);
    }

    public void enableLauncher() {
        AppIntegrityChecker.disableComponent(context, LauncherActivity.class);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network or it is not connected.
        return info != null && info.isConnected();
    }

    public String getAppVersion() {
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            // The lookup failure gives an empty string instead of a version name.
            version = new String();
        }
        return version;
    }

    void initServices() {
        if (!servicesInitialized) {
            UpdateScheduler.scheduleUpdates(context);
            broadcastNotifier = new BroadcastNotifier(context, notifierListener);
            servicesInitialized = true;
        }
    }

    @SuppressLint("UseSparseArrays")
    void loadModules() {
        if (!modulesLoaded) {
            ObjectList modules = new ObjectList();
            // onLoad runs in this list order, so with these ids it goes 0, 3, 4, 5, 1, 2: settings
            // first and the layout store fifth.
            modules.add(new BaseLoader[]{new SettingsStore(context, 0)});
            modules.add(new BaseLoader[]{new WeatherFacade(context, 3)});
            modules.add(new BaseLoader[]{new AppsLoader(context, 4)});
            modules.add(new BaseLoader[]{new WidgetHost(context, 5)});
            modules.add(new BaseLoader[]{new LayoutStore(context, 1)});
            modules.add(new BaseLoader[]{new CalendarReader(context, 2)});
            for (int i = 0; i < modules.size(); i++) {
                BaseLoader module = (BaseLoader) modules.get(i);
                module.onLoad();
            }
            // The map is filled only after every onLoad has returned, so a loader cannot use
            // getModule while loading.
            this.modules = new HashMap();
            for (int i = 0; i < modules.size(); i++) {
                BaseLoader module = (BaseLoader) modules.get(i);
                // A duplicate id would keep only the later loader.
                this.modules.put(module.getLoaderId(), module);
            }
            modulesLoaded = true;
        }
    }

    /**
     * Returns null for an unknown id and throws NullPointerException before loadModules has filled
     * the map.
     */
    public BaseLoader getModule(int id) {
        return (BaseLoader) modules.get(Integer.valueOf(id));
    }

}
