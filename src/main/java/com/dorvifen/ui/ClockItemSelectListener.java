/*
 * Stores the chosen item's value, either a "package/class" string or the empty "none" value, as
 * the clock-app setting. It uses the settings store carried by the dialog task's callback.
 */
package com.dorvifen.ui;

import com.dorvifen.data.settings.Setting;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.ui.dialogs.ChooserListener;

/* package */ class ClockItemSelectListener implements ChooserListener {
    final ClockAppDialogTask parent;

    /* package */ ClockItemSelectListener(ClockAppDialogTask parent) {
        this.parent = parent;
    }

    @Override
    public void onItemChosen(ChooserItem selected) {
        parent.callback.settings.setValue(Setting.TOP_BAR_CLOCK_APP, (String) selected.value);
    }
}
