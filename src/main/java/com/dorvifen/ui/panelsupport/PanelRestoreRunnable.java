package com.dorvifen.ui.panelsupport;

/** runnable performing the transition to the pending panel */
class PanelRestoreRunnable implements Runnable {

    final PanelGestureController panel;

    PanelRestoreRunnable(PanelGestureController panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        // Reads pendingPanel when it runs, not when it is posted.
        panel.setCurrentPanel(panel.pendingPanel);
    }
}
