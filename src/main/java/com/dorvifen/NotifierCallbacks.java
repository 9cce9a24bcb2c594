/*
 * Turns the BroadcastNotifier's start and stop callbacks into two broadcasts sent through the
 * registry's context, which WeatherScheduler listens for.
 */
package com.dorvifen;

import android.content.Intent;

import com.dorvifen.location.LocationStateListener;

class NotifierCallbacks implements LocationStateListener {

    final ModuleRegistry owner;

    NotifierCallbacks(ModuleRegistry owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        owner.context.sendBroadcast(new Intent("com.dorvifen.1.-3"));
    }

    @Override
    public void onStop() {
        owner.context.sendBroadcast(new Intent("com.dorvifen.1.-4"));
    }

}
