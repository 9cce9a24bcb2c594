/*
 * Dispatches each action TopBar registered for to an update on the bar it was built with. These
 * updates are menu setup, a refresh on relevant setting changes, a date redraw, a temperature
 * redraw, or unregistering itself. Actions outside those branches are ignored.
 */
package com.dorvifen.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.util.ReceiverUtils;

import java.util.Date;

/* package */ class TopBarReceiver extends BroadcastReceiver {
    /* package */ final TopBar topBar;

    /* package */ TopBarReceiver(TopBar topBar) {
        super();
        this.topBar = topBar;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // "com.dorvifen.1.-1" unregisters this receiver, so later actions no longer update the bar.
        if (action.equals("com.dorvifen.1.-1")) {
            ReceiverUtils.unregister(context, this);
        } else if (action.equals("com.dorvifen.1.12")) {
            Bundle extras = intent.getExtras();

            // Missing extras leave the menu as it is. When extras exist but lack the boolean key,
            // Bundle.getBoolean returns false, which builds a disabled menu button.
            if (extras != null) {
                topBar.setupContextMenu(extras.getBoolean("com.dorvifen.2._4"));
            }
        } else if (action.equals("com.dorvifen.1.2")) {
            Bundle extras = intent.getExtras();
            Setting setting = Setting.fromKey(extras.getString("com.dorvifen.2._3"));

            // Only the date-format and units settings affect what the bar shows; other setting
            // keys cause no redraw.
            if ((setting == Setting.TOP_BAR_DATE_FORMAT) || (setting == Setting.UNITS_METRIC)) {
                topBar.refresh();
            }
        } else if (action.equals("com.dorvifen.1.3") ||
                   action.equals("com.dorvifen.1.-2") ||
                   action.equals(Intent.ACTION_DATE_CHANGED)) {
            // All three actions share the same date redraw, which uses the current time rather
            // than anything carried in the intent.
            topBar.updateDate(new Date(System.currentTimeMillis()));
        } else if (action.equals("com.dorvifen.1.17")) {
            // Reads the latest conditions from the layout store; if it returns null,
            // updateTemperature leaves the temperature text unchanged.
            LayoutStore store = (LayoutStore) ModuleRegistry.getInstance().getModule(1);
            topBar.updateTemperature(store.getCurrentConditions());
        }
    }
}
