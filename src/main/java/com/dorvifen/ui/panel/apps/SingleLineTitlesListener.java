/*
 * Stores the single-line-titles checkbox state on each change. It then sends a broadcast with the
 * same action that GridSizeDialogListener uses.
 */
package com.dorvifen.ui.panel.apps;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;

class SingleLineTitlesListener implements CompoundButton.OnCheckedChangeListener
{
    final AppsSettingsPanel owner;
    final SettingsStore settings;
    final Context context;

    SingleLineTitlesListener(AppsSettingsPanel o, SettingsStore s, Context c)
    {
        owner = o;
        settings = s;
        context = c;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Writes before broadcasting, so anything that reacts to the broadcast can read the new
        // value from settings.
        settings.setValue(Setting.APPS_TITLES_SINGLE_LINE, isChecked);
        context.sendBroadcast(new Intent("com.dorvifen.1.16"));
    }
}
