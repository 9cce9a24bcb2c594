/*
 * When the grid-size dialog is dismissed, writes the row and column slider values back to
 * settings. It then sends a broadcast with the same action that SingleLineTitlesListener uses.
 */
package com.dorvifen.ui.panel.apps;

import android.content.Intent;

import com.dorvifen.data.settings.Setting;
import com.dorvifen.ui.dialogs.SeekBarDialog;
import com.dorvifen.ui.dialogs.SeekBarDismissListener;

class GridSizeDialogListener implements SeekBarDismissListener
{
    final GridSizeClickListener owner;

    GridSizeDialogListener(GridSizeClickListener o)
    {
        owner = o;
    }

    @Override
    public void onDismissed(SeekBarDialog dialog)
    {
        int row;
        int column;

        // Ids 0 and 1 match the keys given to the items in GridSizeClickListener. Both values are
        // stored on every dismissal, whether changed or not.
        row = dialog.valueForId(0);
        column = dialog.valueForId(1);
        owner.settings.setValue(Setting.APPS_GRID_SIZE_ROWS, row);
        owner.settings.setValue(Setting.APPS_GRID_SIZE_COLUMNS, column);
        owner.context.sendBroadcast(
                new Intent("com.dorvifen.1.16"));
    }
}
