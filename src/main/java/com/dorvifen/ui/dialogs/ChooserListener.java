/*
 * Callback receiving the ChooserItem tapped in a ChooserDialog, after that dialog dismisses.
 */
package com.dorvifen.ui.dialogs;

public interface ChooserListener {
	void onItemChosen(ChooserItem item);
}
