package com.dorvifen.ui.panelsupport;

import android.view.MotionEvent;
import android.view.View;

class PanelTouchListener implements View.OnTouchListener {

    final PanelGestureController panel;

	PanelTouchListener(PanelGestureController panel) {
		this.panel = panel;
	}

    @Override
	public boolean onTouch(View view, MotionEvent event) {
		// Touches only wake the bars when they are hidden; returning false leaves the event to
		// other handlers.
		if (panel.barsHidden) {
			panel.showBars();
			// Marks the controller idle so the scheduled auto-hide is allowed to hide the bars
			// again.
			panel.idle = true;
			panel.scheduleAutoHide();
		}
		return false;
	}
}
