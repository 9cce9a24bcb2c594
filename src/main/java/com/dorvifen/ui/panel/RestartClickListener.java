/*
 * Shows a restart confirmation dialog. Nothing is sent until the user accepts, and then
 * RestartDialogListener sends the broadcast.
 */
package com.dorvifen.ui.panel;

import android.content.Context;
import android.view.View;

import com.dorvifen.R;
import com.dorvifen.ui.dialogs.ConfirmDialog;

class RestartClickListener
implements View.OnClickListener {

    final SettingsPanel panel;
    final Context context;

    RestartClickListener(SettingsPanel panel, Context context) {
        this.panel = panel;
        this.context = context;
    }

    public void onClick(View v) {
        ConfirmDialog d = new ConfirmDialog(context,
            R.string.dialog_title_restart,
            R.string.dialog_content_restart,
            false);
        // The dialog listener reads the context from this object for its broadcast.
        d.setListener(new RestartDialogListener(this));
        d.show();
    }
}
