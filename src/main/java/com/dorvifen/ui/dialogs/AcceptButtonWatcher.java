/*
 * Keeps an InputDialog's accept button enabled only while its text field holds at least one
 * character, by checking the length after every edit. InputDialog attaches it to its edit text in
 * onCreate.
 */
package com.dorvifen.ui.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

class AcceptButtonWatcher implements TextWatcher {

    final InputDialog dialog;

    AcceptButtonWatcher(InputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            dialog.acceptButton.setEnabled(true);
        } else if (s.length() == 0) {
            dialog.acceptButton.setEnabled(false);
        }
    }
}
