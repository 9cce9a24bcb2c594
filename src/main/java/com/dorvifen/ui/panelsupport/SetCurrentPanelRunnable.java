package com.dorvifen.ui.panelsupport;

/** runnable making the pending panel current once the transition has run */
class SetCurrentPanelRunnable implements Runnable {

    final PanelGestureController controller;

    SetCurrentPanelRunnable(PanelGestureController controller) {
        this.controller = controller;
    }

    /**
     * Running it twice before pendingPanel changes makes the same panel current twice.
     */
    @Override
    public void run() {
        // Reads pendingPanel when it runs, not when it is posted.
        controller.setCurrentPanel(controller.pendingPanel);
    }
}
