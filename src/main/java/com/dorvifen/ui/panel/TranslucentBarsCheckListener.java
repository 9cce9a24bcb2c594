/*
 * Persists the TRANSLUCENT_SYSTEM_BARS choice as soon as the checked state changes, then shows a
 * restart-required ConfirmDialog whose answer goes to TranslucentBarsRestartListener, which reads
 * this object's context.
 */
package com.dorvifen.ui.panel;

import android.content.Context;
import android.widget.CompoundButton;

import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.ui.dialogs.ConfirmDialog;

class TranslucentBarsCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsPanel panel;
    final SettingsStore settings;
    final Context context;

    TranslucentBarsCheckListener(final SettingsPanel panel, final SettingsStore settings, final Context context) {
        this.panel = panel;
        this.settings = settings;
        this.context = context;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // The setting is written before the dialog, so cancelling still leaves the new value
        // stored.
        this.settings.setValue(Setting.TRANSLUCENT_SYSTEM_BARS, isChecked);
        ConfirmDialog dialog = new ConfirmDialog(this.context, R.string.dialog_title_restart_required, R.string.dialog_content_restart_required, false);
        dialog.setListener(new TranslucentBarsRestartListener(this));
        dialog.show();
    }
}
