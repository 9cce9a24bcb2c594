/*
 * Receives broadcasts for a PanelGestureController and turns each action string into one
 * controller call, reading panel id and type from int extras. One action unregisters this receiver
 * itself. Another reloads settings only when the changed setting is one of the four edge-swipe
 * settings. Actions not matched here are ignored.
 */
package com.dorvifen.ui.panelsupport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorvifen.data.settings.Setting;
import com.dorvifen.util.ReceiverUtils;

class PanelReceiver extends BroadcastReceiver {

	final PanelGestureController controller;

	PanelReceiver(PanelGestureController controller) {
		this.controller = controller;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	    String action = intent.getAction();
	    if (action.equals("com.dorvifen.1.-1")) {
            // Unregisters through the receiving context, so no later broadcast reaches this
            // receiver.
            ReceiverUtils.unregister(context, this);

	    } else if(action.equals("com.dorvifen.1.2")) {
	        // refresh panels on edge setting changes
            Bundle bundle = intent.getExtras();
            // The changed setting's key comes from an extra; any other setting is ignored, so
            // unrelated changes do not reload the edge assignments.
            Setting setting = Setting.fromKey(bundle.getString("com.dorvifen.2._3"));
            if (setting == Setting.PANEL_SWIPE_TOP ||
                    setting == Setting.PANEL_SWIPE_RIGHT ||
                    setting == Setting.PANEL_SWIPE_BOTTOM ||
                    setting == Setting.PANEL_SWIPE_LEFT) {
                controller.reloadSettings();
            }
	        
        } else if(action.equals("com.dorvifen.1.5")) {
            // Integer.MAX_VALUE is passed when the id extra is absent; showPanelById receives it
            // unchanged.
            controller.showPanelById(intent.getIntExtra("com.dorvifen.2._1", Integer.MAX_VALUE));

		} else if(action.equals("com.dorvifen.1.6")) {
			controller.showPanelOfType(
					intent.getIntExtra("com.dorvifen.2._2", Integer.MAX_VALUE));

		} else if(action.equals("com.dorvifen.1.7")) {
			controller.finishShowPanel();

        } else if (action.equals("com.dorvifen.1.8")) {
            controller.goBack();

        } else if (action.equals("com.dorvifen.1.9")) {
            // BaseDialog's close receiver listens on this same action, so one broadcast both
            // dismisses open dialogs and schedules this reset.
            controller.resetAfterDelay();

        } else if (action.equals("com.dorvifen.1.14")) {
            // Both extras default to Integer.MAX_VALUE when absent, id first and type second;
            // removePanel below reads them the same way.
            controller.addPanel(
                    intent.getIntExtra("com.dorvifen.2._1", Integer.MAX_VALUE),
                    intent.getIntExtra("com.dorvifen.2._2", Integer.MAX_VALUE));

        } else if (action.equals("com.dorvifen.1.15")) {
            controller.removePanel(
                    intent.getIntExtra("com.dorvifen.2._1", Integer.MAX_VALUE),
                    intent.getIntExtra("com.dorvifen.2._2", Integer.MAX_VALUE));
        }
	}
}
