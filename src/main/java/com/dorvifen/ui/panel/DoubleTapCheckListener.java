/*
 * Persists each checked-state change as DOUBLE_TAP_LAUNCH; ShortcutsPanel's long-press menu offers
 * its double-tap item only while this setting is true.
 */
package com.dorvifen.ui.panel;

import android.widget.CompoundButton;

import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;

class DoubleTapCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsPanel panel;
    final SettingsStore settings;

    DoubleTapCheckListener(final SettingsPanel panel, final SettingsStore settings) {
        this.panel = panel;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        this.settings.setValue(Setting.DOUBLE_TAP_LAUNCH, isChecked);
    }
}
