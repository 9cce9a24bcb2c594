package com.dorvifen.ui.panel;

import android.content.Context;

/**
 * Posted task that lets the panel populate its views.
 */
class PanelSetupTask implements Runnable {

	/** The panel. */
	final BasePanelView panel;
	
	/** The context. */
	final Context context;
	
	/**
	 * Instantiates a new panel setup task.
	 *
	 * @param panel the panel
	 * @param context the context
	 */
	PanelSetupTask(BasePanelView panel, Context context) {
		this.panel = panel;
		this.context = context;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Uses the context captured at construction rather than reading it again from the panel.
		panel.onLayoutReady(context);
	}
}
