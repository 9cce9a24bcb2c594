/*
 * Saves the chosen item's value, an app's package/class string or the empty none value, as the
 * top-bar clock app setting.
 */
package com.dorvifen.ui.panel;

import com.dorvifen.data.settings.Setting;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.ui.dialogs.ChooserListener;

class ClockAppSelectListener
implements ChooserListener {

    final ClockAppListRunnable parent;

    ClockAppSelectListener(ClockAppListRunnable parent) {
        this.parent = parent;
    }

    public void onItemChosen(ChooserItem item){
        // Walks from the runnable through the callback to the click listener to reach the settings
        // store.
        parent.parent.parent.settings.setValue(Setting.TOP_BAR_CLOCK_APP,
            (String)item.value);
    }
}
