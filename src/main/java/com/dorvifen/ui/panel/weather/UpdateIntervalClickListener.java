package com.dorvifen.ui.panel.weather;

import android.content.Context;
import android.view.View;

import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.ui.dialogs.ChooserDialog;
import com.dorvifen.ui.dialogs.ChooserItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Click listener for showing the weather update interval dialog.
 *
 */
class UpdateIntervalClickListener implements View.OnClickListener
{
	/**
	 * Panel that holds the weather update interval list item.
	 */
	final WeatherSettingsPanel panel;
	/**
	 * A context reference.
	 */
	final Context context;
	/**
	 * The title for the weather update interval list item.
	 */
	final String title;
	/**
	 * The settings store.
	 */
	final SettingsStore config;

	/**
	 * Initialises the {@code UpdateIntervalClickListener}.
	 *
	 * @param panel   panel that holds the weather update interval list item
	 * @param context a context reference
	 * @param title   the title for the weather update interval list item
	 * @param config  the settings store
	 */
	UpdateIntervalClickListener(WeatherSettingsPanel panel, Context context, String title, SettingsStore config)
	{
		super();
		this.panel = panel;
		this.context = context;
		this.title = title;
		this.config = config;
	}

	@Override
	public void onClick(View view)
	{
		List chooserItems = new ArrayList();
		// -1 marks manual updating; every other value is an interval in milliseconds.
		chooserItems.add(new ChooserItem(0, context.getString(R.string.settings_chooser_item_weather_update_manual), -1L));
		// For example 1000 * 60 * 30 = 1,800,000 ms for 30 minutes.
		chooserItems.add(new ChooserItem(1, "30" + " " + context.getString(R.string.settings_chooser_item_weather_update_minutes), 1000L * 60L * 30L));
		chooserItems.add(new ChooserItem(2, "60" + " " + context.getString(R.string.settings_chooser_item_weather_update_minutes), 1000L * 60L * 60L));
		// Hour options are built from minutes: 120 minutes is 7,200,000 ms for 2 hours.
		chooserItems.add(new ChooserItem(3, "2" + " " + context.getString(R.string.settings_chooser_item_weather_update_hours), 1000L * 60L * 120L));
		chooserItems.add(new ChooserItem(4, "4" + " " + context.getString(R.string.settings_chooser_item_weather_update_hours), 1000L * 60L * 240L));
		chooserItems.add(new ChooserItem(5, "6" + " " + context.getString(R.string.settings_chooser_item_weather_update_hours), 1000L * 60L * 360L));
		chooserItems.add(new ChooserItem(6, "8" + " " + context.getString(R.string.settings_chooser_item_weather_update_hours), 1000L * 60L * 480L));
		// The stored interval is passed so the dialog can mark the current choice; it is cast to
		// Long, so the setting must hold a Long.
		ChooserDialog d = new ChooserDialog(context, title, chooserItems, (Long) config.getValue(Setting.WEATHER_UPDATE_INTERVAL));
		d.setListener(new UpdateIntervalChooserListener(this));
		d.show();
	}
}
