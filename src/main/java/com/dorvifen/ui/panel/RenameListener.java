package com.dorvifen.ui.panel;

import android.content.Context;
import android.text.Editable;

import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.Panel;
import com.dorvifen.ui.dialogs.InputListener;
import com.dorvifen.ui.panelsupport.PanelType;

/**
 * Input listener implementation handles panel name change.
 */
class RenameListener implements InputListener {

	/** The panels list. */
	final PanelsListView panelsList;
	
	final Context context;
	
	/** The panel to rename. */
	final Panel panel;
	
	final LayoutStore store;
	
	/**
	 * Instantiates a new rename listener.
	 *
	 * @param panelsList the PanelsList
	 * @param context the Context
	 * @param panel the Panel to update
	 * @param store the LayoutStore
	 */
	RenameListener(PanelsListView panelsList, Context context, Panel panel, LayoutStore store) {
		this.panelsList = panelsList;
		this.context = context;
		this.panel = panel;
		this.store = store;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dorvifen.ui.dialogs.InputListener#onCancel()
	 */
	@Override
	public void onCancel() {
		// empty
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.dorvifen.ui.dialogs.InputListener#onAccept(android.text.Editable)
	 */
	@Override
	public void onAccept(Editable input) {
		// Not trimmed, unlike the default title it is compared with.
		String title = input.toString();
		
		// check if the default title is equal to user input
		// if yes, reset the title to empty string
		String original = context.getString(PanelType.fromCode(panel.type).getTitleRes()).trim();
				
		// Entering the type's default title stores an empty label, so the panel keeps following
		// the default title.
		if (original.trim().equals(title)) {
			title = "";
		}
		panel.title = title;
		// addPanel is used to save the changed label of an existing panel.
		store.addPanel(panel);
		panelsList.onLayoutReady(context);
	}
}
