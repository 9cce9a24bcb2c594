/*
 * Stores the chosen item's value, a panel id or Integer.MAX_VALUE for none, as PANEL_SWIPE_RIGHT,
 * reaching the settings store through the direction listener and its click-listener parent.
 */
package com.dorvifen.ui.panel;

import com.dorvifen.data.settings.Setting;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.ui.dialogs.ChooserListener;

class SwipeRightSelectListener implements ChooserListener {

    final SwipeDirectionChooserListener parent;

    SwipeRightSelectListener(final SwipeDirectionChooserListener parent) {
        this.parent = parent;
    }

    @Override
    public void onItemChosen(ChooserItem item) {
        this.parent.parent.settings.setValue(Setting.PANEL_SWIPE_RIGHT, (Integer) item.value);
    }
}
