/*
 * Opens the first of two chooser steps for binding panels to swipe edges: a dialog of the four
 * directions, whose pick goes to SwipeDirectionChooserListener, which opens a second dialog of
 * panels. The context, layout store and settings held here are read by that second step through
 * its parent field.
 */
package com.dorvifen.ui.panel;

import android.content.Context;
import android.view.View;

import com.dorvifen.R;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.ui.dialogs.ChooserDialog;
import com.dorvifen.ui.dialogs.ChooserItem;

import java.util.ArrayList;
import java.util.List;

class SwipeChooserClickListener implements View.OnClickListener {

    final SettingsPanel panel;
    final Context context;
    final LayoutStore layoutStore;
    final SettingsStore settings;

    SwipeChooserClickListener(final SettingsPanel panel, final Context context, final LayoutStore layoutStore, final SettingsStore settings) {
        this.panel = panel;
        this.context = context;
        this.layoutStore = layoutStore;
        this.settings = settings;
    }

    @Override
    public void onClick(final View v) {
        List<ChooserItem> items = new ArrayList<ChooserItem>();
        // These items carry no value; the next listener branches on index, so 0 top, 1 right, 2
        // bottom and 3 left must keep this order.
        items.add(new ChooserItem(0, this.context.getString(R.string.chooser_item_swipe_from_top)));
        items.add(new ChooserItem(1, this.context.getString(R.string.chooser_item_swipe_from_right)));
        items.add(new ChooserItem(2, this.context.getString(R.string.chooser_item_swipe_from_bottom)));
        items.add(new ChooserItem(3, this.context.getString(R.string.chooser_item_swipe_from_left)));
        ChooserDialog dialog = new ChooserDialog(this.context, this.context.getString(R.string.settings_item_title_panel_swiping), items);
        dialog.setListener(new SwipeDirectionChooserListener(this));
        dialog.show();
    }
}
