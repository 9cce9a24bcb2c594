/*
 * Persists each checked-state change of a compound button as the AUTO_HIDE setting, passing the
 * new boolean straight to the settings store with no confirmation step.
 */
package com.dorvifen.ui.panel;

import android.widget.CompoundButton;

import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;

class AutoHideCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsPanel panel;
    final SettingsStore settings;

    AutoHideCheckListener(final SettingsPanel panel, final SettingsStore settings) {
        this.panel = panel;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        this.settings.setValue(Setting.AUTO_HIDE, isChecked);
    }
}
