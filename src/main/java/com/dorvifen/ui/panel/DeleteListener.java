package com.dorvifen.ui.panel;

import android.content.Context;
import android.content.Intent;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.Panel;
import com.dorvifen.data.weather.model.Position;
import com.dorvifen.widget.WidgetHost;
import com.dorvifen.ui.dialogs.ConfirmListener;
import com.dorvifen.ui.panelsupport.PanelType;

/**
 * Listener handles removal of a panel from layout.
 */
class DeleteListener implements ConfirmListener {

	/** The panels list. */
	final PanelsListView panelsList;
	
	/** The position of the panel. */
	final Position panel;
	
	final Context context;
	
	/**
	 * Instantiates a new delete listener.
	 *
	 * @param panelsList the PanelsList
	 * @param panelId the position of the panel
	 * @param context the Context
	 */
	DeleteListener(PanelsListView panelsList, Position panelId, Context context) {
		this.panelsList = panelsList;
		panel = panelId;
		this.context = context;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dorvifen.ui.dialogs.ConfirmListener#onCancel()
	 */
	@Override
	public void onCancel() {
		// empty
	}

	/*
	 * (non-Javadoc)
	 * @see com.dorvifen.ui.dialogs.ConfirmListener#onAccept()
	 */
	@Override
	public void onAccept() {
	
		ModuleRegistry registry = ModuleRegistry.getInstance();

		LayoutStore stor = (LayoutStore) registry.getModule(1);
		Panel p = stor.getPanel(panel.panelId);
		if (p == null) {
			// A panel already gone from the store ends the delete with no change.
			return;
		}
		// The position is always removed; panels of switcher-visible types stay in the store for
		// reuse.
		stor.removePosition(panel);
		PanelType type = PanelType.fromCode(p.type);
		// gone for good, delete Panel and any Components and Panel Position
		if (!type.isSwitcherVisible()) {
			stor.removePanel(p.id);
			
			// removes any components
			stor.removeShortcutsForPanel(p.id);
			
			// deletes the panel's widget
			WidgetHost host = 
				(WidgetHost) registry.getModule(5);
			host.deleteWidget(stor.getAppWidgetId(p.id));
			stor.removeAppWidget(p.id);
		}
		// update display
		panelsList.onLayoutReady(context);
		
		// Sent after the list is rebuilt, with the removed panel's id and type.
		Intent notify = new Intent("com.dorvifen.1.15");
		notify.putExtra("com.dorvifen.2._1", p.id);
		notify.putExtra("com.dorvifen.2._2", p.type);
		context.sendBroadcast(notify);
	}
}
