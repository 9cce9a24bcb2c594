package com.dorvifen.ui.panel;

import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.ui.dialogs.ChooserListener;

/**
 * Listener that forwards the chosen menu item to the panel.
 */
class ItemSelectionForwarder implements ChooserListener {
	
	/** The panel. */
	final BasePanelView panel;
	
	/**
	 * Instantiates a new item selection forwarder.
	 *
	 * @param panel the panel
	 */
	ItemSelectionForwarder(BasePanelView panel) {
		this.panel = panel;
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * com.dorvifen.ui.dialogs.ChooserListener#onItemChosen(com.dorvifen.ui
	 * .dialogs.ChooserItem)
	 */
	@Override
	public void onItemChosen(ChooserItem item) {
		// Every chosen menu item is forwarded to the panel's onItemChosen hook, whatever its
		// value.
		panel.onItemChosen(item);
	}
}
