/*
 * Builds and shows the clock-app chooser from the loaded apps, preselecting the stored
 * TOP_BAR_CLOCK_APP value.
 */
package com.dorvifen.ui.panel;

import com.dorvifen.R;
import com.dorvifen.loader.apps.AppInfo;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.ui.dialogs.ChooserDialog;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.util.ObjectList;

import java.util.ArrayList;
import java.util.List;

class ClockAppListRunnable
implements Runnable {

    final AppListCallback parent;
    final ObjectList apps;

    ClockAppListRunnable(AppListCallback parent, ObjectList apps) {
        this.parent = parent;
        this.apps = apps;
    }

    public void run() {
        List<ChooserItem> l = new ArrayList<ChooserItem>();
        // Entry 0 is the none choice with an empty value, and app entries start at id 1 so that no
        // app shares its id.
        l.add(new ChooserItem(0,
            parent.parent.context.getString(R.string.none), ""));

        for(int i = 0; i < apps.size(); i++) {
            AppInfo app = (AppInfo)apps.get(i);
            // Each app's value is its component written as package/class. For example, package a.b
            // with class a.b.Main gives a.b/a.b.Main, and this string is what gets saved as the
            // setting.
            l.add(new ChooserItem(i + 1, app.label.toString(),
                app.component.getPackageName() + "/" +
                    app.component.getClassName()));
        }

        ChooserDialog d = new ChooserDialog(parent.parent.context,
            parent.parent.title, l, (String)parent.parent.settings.getValue(Setting.TOP_BAR_CLOCK_APP));
        d.setListener(new ClockAppSelectListener(this));
        d.show();
    }
}
