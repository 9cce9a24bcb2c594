/*
 * Saves the fullscreen checkbox state immediately, then shows a restart-required confirmation.
 * Accepting it sends the same broadcast action as RestartDialogListener.
 */
package com.dorvifen.ui.panel;

import android.content.Context;
import android.widget.CompoundButton;

import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.ui.dialogs.ConfirmDialog;

class FullscreenCheckedListener
    implements CompoundButton.OnCheckedChangeListener {
    final SettingsPanel panel;
    final SettingsStore prefs;
    final Context context;

    FullscreenCheckedListener(SettingsPanel panel, SettingsStore prefs, Context context) {
        this.panel = panel;
        this.prefs = prefs;
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The setting is written before the dialog appears, so it stays saved even if the user
        // cancels; cancelling only skips the broadcast.
        prefs.setValue(Setting.FULLSCREEN, isChecked);
        ConfirmDialog d = new ConfirmDialog(context,
                R.string.dialog_title_restart_required,
                R.string.dialog_content_restart_required,
                false);
        // Passing this gives the dialog listener the context it needs for its broadcast.
        d.setListener(new RestartRequiredDialogListener(this));
        d.show();
    }
}
