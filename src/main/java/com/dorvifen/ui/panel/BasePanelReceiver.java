/*
 * Routes four broadcast actions to the panel it was built with: one unregisters this receiver, one
 * makes the panel broadcast its menu state when the id extra matches, one opens the menu when the
 * panel is active and not busy, and one calls the refresh hook; other actions are ignored.
 */
package com.dorvifen.ui.panel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorvifen.util.ReceiverUtils;

/**
 * The broadcast receiver.
 */
class BasePanelReceiver extends BroadcastReceiver {

	/** The panel. */
	final BasePanelView panel;
	
	/**
	 * Instantiates a new base panel receiver.
	 *
	 * @param panel the panel
	 */
	BasePanelReceiver(BasePanelView panel) {
		this.panel = panel;
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		if (action.equals("com.dorvifen.1.-1")) {
				ReceiverUtils.unregister(context, this);
					
		} else if (action.equals("com.dorvifen.1.11")) {	
			Bundle params = intent.getExtras();
			// A missing id extra reads as -1, so it matches only a panel whose id is -1.
			if (params != null && params.getInt("com.dorvifen.2._1", -1) == panel
																				.getId()) {
						panel.notifyMenuState();
			}
			
		} else if (action.equals("com.dorvifen.1.10")) {
			if (!panel.isBusy() && panel.active) {  
				panel.showMenu();
			}
			
		} else if (action.equals("com.dorvifen.1.-2")) {
			panel.onRefresh();
			
		}
	}
}
