/*
 * Shows a chooser of page transition effects, preselects the stored PAGING_TRANSITION code and
 * passes the selection to PagingTransitionSelectListener.
 */
package com.dorvifen.ui.panel;

import android.content.Context;
import android.view.View;

import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.ui.dialogs.ChooserDialog;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.ui.pagetransform.TransitionEffect;

import java.util.ArrayList;
import java.util.List;

class PagingTransitionClickListener
implements View.OnClickListener {

    final SettingsPanel panel;
    final Context context;
    final String title;
    final SettingsStore settings;

    PagingTransitionClickListener(SettingsPanel panel, Context context, String title, SettingsStore settings) {
        this.panel = panel;
        this.context = context;
        this.title = title;
        this.settings = settings;
    }

    public void onClick(View v) {
        List<ChooserItem> l = new ArrayList<ChooserItem>();
        // Each item's value is a TransitionEffect code rather than the enum itself, so the stored
        // setting and the chooser deal only in Integer codes.
        l.add(new ChooserItem(0, context.getString(R.string.none), TransitionEffect.NONE.getCode()));
        // The card stack label maps to DEPTH, so the label text and the effect names do not match
        // one to one.
        l.add(new ChooserItem(1, context.getString(R.string.paging_transition_effect_card_stack), TransitionEffect.DEPTH.getCode()));
        l.add(new ChooserItem(2, context.getString(R.string.paging_transition_effect_zoom_out), TransitionEffect.ZOOM_OUT.getCode()));
        l.add(new ChooserItem(3, context.getString(R.string.paging_transition_effect_tilt), TransitionEffect.TILT.getCode()));

        // The cast expects PAGING_TRANSITION to hold an Integer code.
        ChooserDialog d = new ChooserDialog(context, title, l,
            (Integer)settings.getValue(Setting.PAGING_TRANSITION));

        d.setListener(new PagingTransitionSelectListener(this));
        d.show();
    }
}
