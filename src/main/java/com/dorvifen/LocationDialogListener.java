/*
 * Callback for the location-required dialog: accepting opens the system location-source settings
 * screen from the launcher, while cancelling does nothing.
 */
package com.dorvifen;

import android.content.Intent;
import android.provider.Settings;

import com.dorvifen.ui.dialogs.ConfirmListener;

class LocationDialogListener implements ConfirmListener {

    final LauncherActivity launcher;

    LocationDialogListener(LauncherActivity activity) {
        this.launcher = activity;
    }

    @Override
    public void onCancel() {}

    @Override
    public void onAccept() {
        launcher.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

}
