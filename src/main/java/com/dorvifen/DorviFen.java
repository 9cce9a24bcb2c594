/*
 * Application subclass that, when the process starts, hands the shared ModuleRegistry its context
 * and logs the app name and version. If the registry's launcher check fails it only calls
 * enableLauncher; otherwise it loads the modules and then initializes services, in that order.
 * restartApp sets an alarm to reopen LauncherActivity and then ends the process.
 */
package com.dorvifen;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

public final class DorviFen extends Application {

    public static final String TAG = DorviFen.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        ModuleRegistry registry = ModuleRegistry.getInstance();
        // This must come before every other registry call here, because the launcher check, the
        // version lookup and the module loading all read this context.
        registry.setContext(this);
        Log.i(TAG, ">> " + getString(R.string.app_name) + " " + registry.getAppVersion() + " <<");
        if (!registry.isLauncherEnabled()) {
            registry.enableLauncher();
        } else {
            registry.loadModules();
            registry.initServices();
        }
    }

    public void restartApp() {
        int requestCode = 1234567;
        Intent intent = new Intent(this, LauncherActivity.class);
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        PendingIntent pending = PendingIntent.getActivity(this, requestCode, intent, flags);
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Relaunch the launcher shortly after the process exits
        alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 150, pending);
        System.exit(0);
    }

}
