package com.dorvifen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * WeatherScheduler's receiver for the location on/off broadcasts of NotifierCallbacks: location
 * turned on ("com.dorvifen.1.-3") starts the location updates again and refreshes the data, location
 * turned off ("com.dorvifen.1.-4") stops them.
 */
class LocationUpdateReceiver extends BroadcastReceiver {

    final WeatherScheduler scheduler;

    LocationUpdateReceiver(WeatherScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Both tests put the constant first, so a null action, like any other action, is ignored.
        if ("com.dorvifen.1.-3".equals(action)) {
            scheduler.resume();
        } else if ("com.dorvifen.1.-4".equals(action)) {
            scheduler.stop();
        }
    }

}
