/*
 * Wraps one controller call in a Runnable so it can be scheduled rather than made at once; it
 * keeps no other state.
 */
package com.dorvifen.ui.panelsupport;

/** runnable calling showPanel with unset values */
class ClosePanelRunnable implements Runnable {

    final PanelGestureController controller;

    ClosePanelRunnable(PanelGestureController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.showPanel(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
}
