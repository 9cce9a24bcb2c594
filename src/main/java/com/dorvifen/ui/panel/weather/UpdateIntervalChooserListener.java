package com.dorvifen.ui.panel.weather;

import com.dorvifen.data.settings.Setting;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.ui.dialogs.ChooserListener;

/**
 * Chooser listener that sets the new weather update interval setting.
 *
 */
class UpdateIntervalChooserListener implements ChooserListener
{
	/**
	 * The click listener that spawned the dialog.
	 */
	final UpdateIntervalClickListener clickListener;

	/**
	 * Initialises the {@code UpdateIntervalChooserListener}.
	 *
	 * @param clickListener the click listen that spawned the dialog
	 */
	UpdateIntervalChooserListener(UpdateIntervalClickListener clickListener)
	{
		super();
		this.clickListener = clickListener;
	}

	@Override
	public void onItemChosen(final ChooserItem item)
	{
		// Stores the chosen millisecond value, or -1 for manual, as picked in
		// UpdateIntervalClickListener.
		clickListener.config.setValue(Setting.WEATHER_UPDATE_INTERVAL, (Long) item.value);
	}
}
