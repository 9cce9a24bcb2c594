/*
 * On any touch while the bars are hidden, shows them, marks the controller idle and schedules
 * auto-hide. Returns false so the touch still reaches the view.
 */
package com.dorvifen.ui.panelsupport;

import android.view.MotionEvent;
import android.view.View;

class PanelTouchListener implements View.OnTouchListener {

    final PanelGestureController controller;

	PanelTouchListener(PanelGestureController controller) {
		this.controller = controller;
	}

    @Override
	public boolean onTouch(View view, MotionEvent event) {
		if (controller.barsHidden) {
			controller.showBars();
			controller.idle = true;
			controller.scheduleAutoHide();
		}
		return false;
	}
}
