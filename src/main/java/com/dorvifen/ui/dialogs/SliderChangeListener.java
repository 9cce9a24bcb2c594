/*
 * Binds one slider to its SeekBarItem. Each progress change writes the value back into the item
 * and refreshes the center label of that slider's own widget.
 */
package com.dorvifen.ui.dialogs;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvifen.R;

class SliderChangeListener implements SeekBar.OnSeekBarChangeListener {

    final SeekBarDialog dialog;
    final SeekBarItem item;
    final View view;

    SliderChangeListener(SeekBarDialog dialog, SeekBarItem item, View view) {
        this.dialog = dialog;
        this.item = item;
        this.view = view;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Progress runs from 0 to max minus min, so adding min restores the item's scale: with min 5
     * and progress 3, value becomes 8. fromUser is not checked.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // update underlying data (view-model) when user
        // changes the seekbar progress
        item.value = item.min + progress;
        ((TextView) view.findViewById(R.id.textview_center))
                .setText(String.valueOf(item.value));
    }
}
