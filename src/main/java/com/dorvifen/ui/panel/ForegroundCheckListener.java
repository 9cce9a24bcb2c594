/*
 * Saves the foreground checkbox state the moment it changes, then shows a restart-required
 * confirmation dialog whose accept handler is ForegroundRestartListener, which reads this
 * listener's context.
 */
package com.dorvifen.ui.panel;

import android.content.Context;
import android.widget.CompoundButton;

import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.ui.dialogs.ConfirmDialog;

class ForegroundCheckListener
    implements CompoundButton.OnCheckedChangeListener
{
    final SettingsPanel panel;
    final SettingsStore settings;
    final Context context;
    
    ForegroundCheckListener(SettingsPanel panel,
        SettingsStore settings, Context context)
    {
        this.panel = panel;
        this.settings = settings;
        this.context = context;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Saving comes before the dialog, and the dialog's cancel handler is empty, so cancelling
        // keeps the new value and only skips the restart broadcast.
        settings.setValue(Setting.FOREGROUND, checked);
        
        ConfirmDialog confirm = new ConfirmDialog(
            context,
            R.string.dialog_title_restart_required,
            R.string.dialog_content_restart_required, false);
        confirm.setListener(new ForegroundRestartListener(this));
        confirm.show();
    }
}
