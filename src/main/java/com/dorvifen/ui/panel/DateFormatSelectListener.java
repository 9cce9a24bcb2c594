/*
 * Stores the chosen item's pattern string as the top-bar date format.
 */
package com.dorvifen.ui.panel;

import com.dorvifen.data.settings.Setting;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.ui.dialogs.ChooserListener;

class DateFormatSelectListener
implements ChooserListener {

    final DateFormatClickListener parent;

    DateFormatSelectListener(DateFormatClickListener parent) {
        this.parent = parent;
    }

    public void onItemChosen(ChooserItem item){
        // The String cast holds because DateFormatClickListener gives every item a pattern string
        // as its value.
        parent.settings.setValue(Setting.TOP_BAR_DATE_FORMAT, (String)item.value);
    }
}
