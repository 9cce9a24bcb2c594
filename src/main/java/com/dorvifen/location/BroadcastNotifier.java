package com.dorvifen.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

/**
 * Watches the system's location providers and tells the listener when location as a whole turns
 * on (onStart) or off (onStop). Provider changes that leave it on, or off, are not reported.
 */
public final class BroadcastNotifier extends BroadcastReceiver {

    private final LocationStateListener listener;
    private boolean enabled;

    public BroadcastNotifier(Context context, LocationStateListener listener) {
        this.listener = listener;
        // This is set before registering, so the first provider broadcast is reported only if it
        // differs from the state at construction.
        this.enabled = LocationTracker.isLocationEnabled(context);
        context.registerReceiver(this, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean current = LocationTracker.isLocationEnabled(context);
        // Provider broadcasts repeat, and comparing with the last seen state turns them into one
        // callback per on/off transition.
        if (current != this.enabled) {
            this.enabled = current;
            if (current) {
                this.listener.onStart();
            } else {
                this.listener.onStop();
            }
        }
    }
}
