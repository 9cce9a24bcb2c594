/*
 * Callback run when a SeekBarDialog is dismissed, so the caller can read final values through
 * valueForId.
 */
package com.dorvifen.ui.dialogs;

public interface SeekBarDismissListener {
	void onDismissed(SeekBarDialog dialog);
}
