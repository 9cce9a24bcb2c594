package com.dorvifen.ui.dialogs;

/** converts a pressed button into a dialog result, e.g. for confirmation */
public interface ConfirmListener {
	/** called if the accept button was pressed */
	void onAccept();

	/** called if the cancel button was pressed */
	void onCancel();
}
