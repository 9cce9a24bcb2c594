package com.dorvifen.ui.dialogs;

import android.text.Editable;

/** listener for processing the result of an input dialog */
public interface InputListener {
    /** called if the dialog was accepted, e.g. by hitting "ok" */
    void onAccept(Editable input);

    /** called if the dialog was cancelled */
    void onCancel();
}
