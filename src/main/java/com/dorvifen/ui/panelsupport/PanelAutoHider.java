package com.dorvifen.ui.panelsupport;

import com.dorvifen.util.TaskCallback;

class PanelAutoHider implements TaskCallback {

    final PanelGestureController panel;

    PanelAutoHider(PanelGestureController panel) {
        this.panel = panel;
    }

    @Override
    public void onComplete() {
        // Hides the bars only if no interaction cleared the idle flag since the hide was
        // scheduled.
        if (panel.idle) panel.hideBars();
    }
}
