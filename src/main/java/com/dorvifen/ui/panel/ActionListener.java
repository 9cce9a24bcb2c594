package com.dorvifen.ui.panel;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.data.weather.model.Position;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.ui.dialogs.ChooserListener;

/**
 * Handles options selected from context menu.
 */
class ActionListener implements ChooserListener {
	
	/** The panels list. */
	final PanelsListView panelsList;
	
	/** The position of the panel. */
	final Position panel;
	
	/** The services. */
	final ModuleRegistry services;
	
	/**
	 * Instantiates a new action listener.
	 *
	 * @param panelsList the PanelsList
	 * @param panel the position of the panel
	 * @param services the entry point to services
	 */
	ActionListener(PanelsListView panelsList, Position panel, ModuleRegistry services) {
		this.panelsList = panelsList;
		this.panel = panel;
		this.services = services;
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.dorvifen.ui.dialogs.ChooserListener#onItemChosen(com.dorvifen.ui.dialogs.ChooserItem)
	 */
	@Override
	public void onItemChosen(ChooserItem item) {
		
		// Values match those set in PanelsListView.onLongClick.
		switch (((Integer)item.value).intValue()) {
		case 1:
			panelsList.moveUp(panel);
			break;
			
		case 2:
			panelsList.moveDown(panel);
			break;
			
		case 3:
			panelsList.showRenameDialog(panel);
			break;
			
		case 4:
			panelsList.showDeleteDialog(panel);
			break;

		case 5:
			SettingsStore s = (SettingsStore) services.getModule(0);
			// Type 1 with an empty component makes the double tap target the panel id stored next.
			s.setValue(Setting.DOUBLE_TAP_LAUNCH_TYPE, Integer.valueOf(1));
			s.setValue(Setting.DOUBLE_TAP_LAUNCH_COMPONENT, "");
			// The panel id is stored as a string, not an integer.
			s.setValue(Setting.DOUBLE_TAP_LAUNCH_PANEL_ID,  String.valueOf(panel.panelId));
			break;
			
		case 6:
			panelsList.showSwipeDialog(panel);
			break;
		}
	}
}
