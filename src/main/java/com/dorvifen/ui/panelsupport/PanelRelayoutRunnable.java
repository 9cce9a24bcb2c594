package com.dorvifen.ui.panelsupport;

/** runnable calling showPanel with unset values */
class PanelRelayoutRunnable implements Runnable {

    final PanelGestureController panel;

    PanelRelayoutRunnable(PanelGestureController panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        // Integer.MAX_VALUE for both arguments stands for unset values.
        panel.showPanel(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
}
