/*
 * Deferred call to the controller's animatePanels. The current and pending panels are read when it
 * runs, not when it is created, so changes made before it runs take effect.
 */
package com.dorvifen.ui.panelsupport;

/** runnable animating from the current to the pending panel */
class PanelTransitionRunnable implements Runnable {

    final PanelGestureController controller;
    final Runnable callback;

    PanelTransitionRunnable(PanelGestureController controller, Runnable callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void run() {
        PanelGestureController.animatePanels(
                controller.launcher, controller.currentPanel, controller.pendingPanel, callback);
    }
}
