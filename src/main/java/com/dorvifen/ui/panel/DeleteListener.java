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
	final Position position;
	
	final Context context;
	
	/**
	 * Instantiates a new delete listener.
	 *
	 * @param panelsList the PanelsList
	 * @param position the position of the panel
	 * @param context the Context
	 */
	DeleteListener(PanelsListView panelsList, Position position, Context context) {
		this.panelsList = panelsList;
		this.position = position;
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
		Panel panel = stor.getPanel(position.panelId);
		if (panel == null) {
			// A panel already gone from the store ends the delete with no change.
			return;
		}
		// The position is always removed; panels of switcher-visible types stay in the store for
		// reuse.
		stor.removePosition(position);
		PanelType type = PanelType.fromCode(panel.type);
		// gone for good: delete the Panel, its Shortcuts and its widget
		if (!type.isSwitcherVisible()) {
			stor.removePanel(panel.id);
			
			// removes any shortcuts
			stor.removeShortcutsForPanel(panel.id);
			
			// deletes the panel's widget
			WidgetHost host = 
				(WidgetHost) registry.getModule(5);
			host.deleteWidget(stor.getAppWidgetId(panel.id));
			stor.removeAppWidget(panel.id);
		}
		// update display
		panelsList.onLayoutReady(context);
		
		// Sent after the list is rebuilt, with the removed panel's id and type.
		Intent notify = new Intent("com.dorvifen.1.15");
		notify.putExtra("com.dorvifen.2._1", panel.id);
		notify.putExtra("com.dorvifen.2._2", panel.type);
		context.sendBroadcast(notify);
	}
}
