package com.dorvifen.ui.panel;

import android.content.Intent;
import android.text.Editable;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.Panel;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.ui.dialogs.InputListener;
import com.dorvifen.ui.panelsupport.PanelType;

/**
 * Handles user input.
 */
class NameInputListener implements InputListener {
		
		/** The choice listener that opened the input dialog. */
		final PanelChoiceListener parent;
		
		final PanelType type;
		final ChooserItem item;
		
		/**
		 * Instantiates a new input listener.
		 *
		 * @param parent the choice listener that opened the dialog
		 * @param type the chosen panel type
		 * @param item the chosen item
		 */
		NameInputListener(PanelChoiceListener parent, PanelType type, ChooserItem item) {
			this.parent = parent;
			this.type = type;
			this.item = item;
		}
		
		/*
		 * (non-Javadoc)
		 * @see com.dorvifen.ui.dialogs.InputListener#onCancel()
		 */
		@Override
		public void onCancel() {
			// empty
		}

		/* (non-Javadoc)
		 * @see com.dorvifen.ui.dialogs.InputListener#onAccept(android.text.Editable)
		 */
		@Override
		public void onAccept(Editable input) {			
			// Surrounding whitespace is dropped; an empty name is still accepted.
			String label = input.toString().trim();
			
			LayoutStore s = (LayoutStore)ModuleRegistry.getInstance()
										.getModule(1);
			// create a new panel with the given label
			if (type != null) {
				if (!type.isSwitcherVisible()) {
					// The item value is the type code used for the new panel.
					Panel data = s.createPanel(((Integer)item.value).intValue(), label);
					if (data != null) {
						s.appendPosition(data.id);
					}
					// The list is rebuilt whether or not creation returned a panel.
					parent.panelsList.onLayoutReady(parent.context);
					
					// Only a created panel is announced.
					if (data != null) {
						Intent notify = new Intent("com.dorvifen.1.14");
						notify.putExtra("com.dorvifen.2._1", data.id);
						notify.putExtra("com.dorvifen.2._2", data.type);
						parent.context.sendBroadcast(notify);
					}
				}
			}
		}
	}
