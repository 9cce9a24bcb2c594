package com.dorvifen.ui.panel;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.data.weather.model.Position;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.ui.dialogs.ChooserListener;

/**
 * Listener to assign panel to a swipe area.
 */
class SwipeListener implements ChooserListener {
	
	/** The panels list. */
	final PanelsListView panelsList;
	
	/** The panel. */
	final Position panel;
	
	/**
	 * Instantiates a new swipe listener.
	 *
	 * @param panelsList the PanelsList
	 * @param panel the Position
	 */
	SwipeListener(PanelsListView panelsList, Position panel) {
		this.panelsList = panelsList;
		this.panel = panel;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dorvifen.ui.dialogs.ChooserListener#onItemChosen(com.dorvifen.ui.dialogs.ChooserItem)
	 */
	@Override
	public void onItemChosen(ChooserItem item) {
		SettingsStore s = (SettingsStore) 
			ModuleRegistry.getInstance().getModule(0);
		// Each choice overwrites that edge's previous panel; a panel may be assigned to several
		// edges.
		switch (((Integer)item.value).intValue()) {
		case 0:
			s.setValue(Setting.PANEL_SWIPE_TOP, Integer.valueOf(panel.panelId));
			break;
		case 1:
			s.setValue(Setting.PANEL_SWIPE_RIGHT, Integer.valueOf(panel.panelId));
			break;
		case 2:
			s.setValue(Setting.PANEL_SWIPE_BOTTOM, Integer.valueOf(panel.panelId));
			break;
		case 3:
			s.setValue(Setting.PANEL_SWIPE_LEFT, Integer.valueOf(panel.panelId));
			break;	
		}
	}
}
