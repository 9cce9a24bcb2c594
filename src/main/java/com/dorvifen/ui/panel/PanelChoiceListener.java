package com.dorvifen.ui.panel;

import android.content.Context;
import android.content.Intent;

import com.dorvifen.R;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.Panel;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.ui.dialogs.ChooserListener;
import com.dorvifen.ui.dialogs.InputDialog;
import com.dorvifen.ui.panelsupport.PanelType;

import java.util.List;

/**
 * Handles panel selection to be added to layout.
 */
class PanelChoiceListener implements ChooserListener {

	/** The panels list. */
	final PanelsListView panelsList;
	
	/** The store. */
	final LayoutStore store;
	
	/** The context. */
	final Context context;
	
	/**
	 * Instantiates a new panel choice listener.
	 *
	 * @param panelsList the PanelsList
	 * @param s the LayoutStore
	 * @param context the Context
	 */
	PanelChoiceListener(PanelsListView panelsList, LayoutStore s, Context context) {
		this.panelsList = panelsList;
		store = s;
		this.context = context;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dorvifen.ui.dialogs.ChooserListener#onItemChosen(com.dorvifen.ui.dialogs.ChooserItem)
	 */
	@Override
	public void onItemChosen(ChooserItem item) {
		// The chosen value is the panel type code placed in the item by PanelsListView.onItemChosen.
		int target = ((Integer) item.value).intValue();
		PanelType type = PanelType.fromCode(target);
		// Switcher-visible types reuse an existing panel; it is placed only when exactly one panel
		// of that type exists, otherwise nothing happens.
		if (type.isSwitcherVisible()) {
			List match = store.getPanelsByType(target);
			if (match.size() == 1) {
				Panel data = (Panel) match.get(0);
				store.appendPosition(data.id);
				panelsList.onLayoutReady(context);
				// Listeners are told the panel id and type of the newly placed panel.
				Intent notify = new Intent("com.dorvifen.1.14");
				notify.putExtra("com.dorvifen.2._1", data.id);
				notify.putExtra("com.dorvifen.2._2", data.type);
				context.sendBroadcast(notify);
				
			}
		} else {
			// Other types need a name first; creation happens in NameInputListener.
			InputDialog dialog = new InputDialog(context, context.getString(R.string.dialog_title_add_panel), 
								R.string.edit_text_hint_panel_title, 20, true);
			dialog.show();
			dialog.setListener(new NameInputListener(this, type, item));
		}
	}
}
