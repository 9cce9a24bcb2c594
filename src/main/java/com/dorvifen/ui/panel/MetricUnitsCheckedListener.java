/*
 * Writes the metric-units checkbox state straight to the settings store on every change, with no
 * confirmation or restart prompt, unlike the fullscreen listener.
 */
package com.dorvifen.ui.panel;

import android.widget.CompoundButton;

import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;

class MetricUnitsCheckedListener
    implements CompoundButton.OnCheckedChangeListener {

    final SettingsPanel panel;
    final SettingsStore prefs;

    MetricUnitsCheckedListener(SettingsPanel panel, SettingsStore prefs) {
        this.panel = panel;
        this.prefs = prefs;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        prefs.setValue(Setting.UNITS_METRIC, isChecked);
    }
}
