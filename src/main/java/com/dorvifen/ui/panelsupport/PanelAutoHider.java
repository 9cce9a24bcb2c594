/*
 * Task callback that hides the controller's bars on completion, but only while the controller is
 * still flagged idle.
 */
package com.dorvifen.ui.panelsupport;

import com.dorvifen.util.TaskCallback;

class PanelAutoHider implements TaskCallback {

    final PanelGestureController controller;

    PanelAutoHider(PanelGestureController controller) {
        this.controller = controller;
    }

    @Override
    public void onComplete() {
        if (controller.idle) controller.hideBars();
    }
}
