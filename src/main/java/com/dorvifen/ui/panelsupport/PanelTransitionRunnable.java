package com.dorvifen.ui.panelsupport;

/** runnable animating from the current to the pending panel */
class PanelTransitionRunnable implements Runnable {

    final PanelGestureController panel;
    final Runnable callback;

    PanelTransitionRunnable(PanelGestureController panel, Runnable callback) {
        this.panel = panel;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Current and pending panels are read at run time, so later changes to either before this
        // runs take effect.
        PanelGestureController.animatePanels(
                panel.launcher, panel.currentPanel, panel.pendingPanel, callback);
    }
}
