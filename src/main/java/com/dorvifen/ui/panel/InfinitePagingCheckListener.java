/*
 * Saves the infinite paging checkbox state at once, then shows the same restart-required
 * confirmation dialog, with InfinitePagingRestartListener reading this listener's context when the
 * user accepts.
 */
package com.dorvifen.ui.panel;

import android.content.Context;
import android.widget.CompoundButton;

import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.ui.dialogs.ConfirmDialog;

class InfinitePagingCheckListener
    implements CompoundButton.OnCheckedChangeListener
{
    final SettingsPanel panel;
    final SettingsStore settings;
    final Context context;
    
    InfinitePagingCheckListener(SettingsPanel panel,
        SettingsStore settings, Context context)
    {
        this.panel = panel;
        this.settings = settings;
        this.context = context;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // The value is stored before the dialog appears, so cancelling leaves it changed and only
        // the restart broadcast is skipped.
        settings.setValue(Setting.INFINITE_PAGING, checked);
        
        ConfirmDialog confirm = new ConfirmDialog(
            context,
            R.string.dialog_title_restart_required,
            R.string.dialog_content_restart_required, false);
        confirm.setListener(new InfinitePagingRestartListener(this));
        confirm.show();
    }
}
