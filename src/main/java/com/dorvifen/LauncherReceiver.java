/*
 * Broadcast receiver bound to one LauncherActivity that dispatches on four action strings: it
 * unregisters itself, restarts the app through DorviFen.restartApp, reschedules weather updates
 * when the changed setting is the weather update interval, or opens the widget picker.
 */
package com.dorvifen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorvifen.data.settings.Setting;
import com.dorvifen.service.UpdateScheduler;
import com.dorvifen.util.ReceiverUtils;

class LauncherReceiver extends BroadcastReceiver {

    final LauncherActivity launcher;

    LauncherReceiver(LauncherActivity activity) {
        this.launcher = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.dorvifen.1.-1")) {
            ReceiverUtils.unregister(context, this);
        } else if (action.equals("com.dorvifen.1.-5")) {
            DorviFen application = (DorviFen) launcher.getApplication();
            application.restartApp();
        } else if (action.equals("com.dorvifen.1.2")) {
            Bundle extras = intent.getExtras();
            // Expects the extras to hold the changed setting's key under this name; an intent with
            // no extras throws here.
            String value = extras.getString("com.dorvifen.2._3");
            Setting key = Setting.fromKey(value);
            if (key == Setting.WEATHER_UPDATE_INTERVAL) {
                UpdateScheduler.scheduleUpdates(launcher);
            }
        } else if (action.equals("com.dorvifen.1.13")) {
            launcher.startWidgetPicker();
        }
    }

}
