/*
 * Stores the chosen effect code as the paging transition setting.
 */
package com.dorvifen.ui.panel;

import com.dorvifen.data.settings.Setting;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.ui.dialogs.ChooserListener;

class PagingTransitionSelectListener
implements ChooserListener {

    final PagingTransitionClickListener parent;

    PagingTransitionSelectListener(PagingTransitionClickListener parent) {
        this.parent = parent;
    }

    public void onItemChosen(ChooserItem item){
        // The Integer cast matches the TransitionEffect codes that PagingTransitionClickListener
        // puts in each item.
        parent.settings.setValue(Setting.PAGING_TRANSITION, (Integer)item.value);
    }
}
