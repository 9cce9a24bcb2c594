/*
 * Opens a two-slider dialog for the apps grid, filled in from the stored row and column counts.
 * Each slider allows 3 to 7. Its key (0 for rows, 1 for columns) is what GridSizeDialogListener
 * reads back when the dialog is dismissed, so the keys and that reader must change together.
 */
package com.dorvifen.ui.panel.apps;

import android.content.Context;
import android.view.View;

import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.ui.dialogs.SeekBarDialog;
import com.dorvifen.ui.dialogs.SeekBarItem;
import com.dorvifen.util.ObjectList;

class GridSizeClickListener implements View.OnClickListener
{
    final AppsSettingsPanel owner;
    final SettingsStore settings;
    final Context context;

    GridSizeClickListener(AppsSettingsPanel o, SettingsStore s, Context c)
    {
        owner = o;
        settings = s;
        context = c;
    }

    @Override
    public void onClick(View v)
    {
        // Unboxing assumes both settings hold Integers; a stored value outside 3..7 is passed to
        // the slider unchanged.
        int rows = (Integer) settings.getValue(Setting.APPS_GRID_SIZE_ROWS);
        int columns = (Integer) settings.getValue(Setting.APPS_GRID_SIZE_COLUMNS);
        ObjectList list = new ObjectList();
        SeekBarItem sbi;

        sbi = new SeekBarItem();
        sbi.key = 0;
        sbi.min = 3;
        sbi.max = 7;
        sbi.title = context.getString(R.string.seekbar_title_apps_grid_rows);
        sbi.leftText = String.valueOf(3);
        sbi.rightText = String.valueOf(7);
        sbi.value = rows;
        list.add(sbi);

        sbi = new SeekBarItem();
        sbi.key = 1;
        sbi.min = 3;
        sbi.max = 7;
        sbi.title = context.getString(R.string.seekbar_title_apps_grid_columns);
        sbi.leftText = String.valueOf(3);
        sbi.rightText = String.valueOf(7);
        sbi.value = columns;
        list.add(sbi);

        SeekBarDialog dialog = new SeekBarDialog(context, list);
        // The dialog listener keeps this object as its owner so it can reach the settings and
        // context.
        dialog.setListener(new GridSizeDialogListener(this));
        dialog.show();
        dialog.setTitleText(context.getString(R.string.settings_item_title_apps_panel_grid_size));
    }
}
