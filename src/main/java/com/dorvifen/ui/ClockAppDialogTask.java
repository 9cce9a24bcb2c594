/*
 * Builds and shows a chooser of loaded apps for the top bar clock, with the stored clock-app
 * setting passed in. The user's pick is saved through ClockItemSelectListener.
 */
package com.dorvifen.ui;

import com.dorvifen.R;
import com.dorvifen.loader.apps.AppInfo;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.ui.dialogs.ChooserDialog;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.util.ObjectList;

import java.util.ArrayList;
import java.util.List;

class ClockAppDialogTask implements Runnable {
    /* package */ final ClockAppCallback callback;
    /* package */ final ObjectList appList;

    /* package */ ClockAppDialogTask(ClockAppCallback callback, ObjectList appList) {
        this.callback = callback;
        this.appList = appList;
    }

    @Override
    public void run() {
        List<ChooserItem> items = new ArrayList<>();
        // Entry 0 is a "none" choice with an empty value, which ClockClickListener's launch branch
        // skips because it requires a non-empty string.
        items.add(new ChooserItem(0, callback.parent.context.getString(R.string.none), ""));

        for (int i = 0; i < appList.size(); i++) {
            AppInfo app = (AppInfo) appList.get(i);
            // Ids are shifted by one to leave id 0 for "none", so the app at list index 0 gets id
            // 1. The value is "package/class", the form ClockClickListener splits on "/".
            items.add(new ChooserItem(i + 1, app.label.toString(), app.component.getPackageName() + "/" + app.component.getClassName()));
        }

        // The last argument is the currently stored clock-app string, read from the same store
        // that the selection listener writes to.
        ChooserDialog dialog = new ChooserDialog(callback.parent.context, callback.parent.context.getString(R.string.settings_item_title_top_bar_clock_app), items, (String) callback.settings.getValue(Setting.TOP_BAR_CLOCK_APP));
        dialog.setListener(new ClockItemSelectListener(this));
        dialog.show();
    }
}
