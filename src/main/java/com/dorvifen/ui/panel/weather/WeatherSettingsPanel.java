/*
 * Builds the weather settings screen as a single general group, expanded, that holds one update
 * interval item. Clicking the item opens a chooser through UpdateIntervalClickListener, and the
 * chosen value is written back to the settings store.
 */
package com.dorvifen.ui.panel.weather;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.ui.listitem.ListItemSettings;
import com.dorvifen.ui.listitem.ListItemSettingsGroup;
import com.dorvifen.ui.panel.BasePanelView;

/**
 * Weather settings panel to set weather update interval.
 *
 */
public final class WeatherSettingsPanel extends BasePanelView
{
	public WeatherSettingsPanel(final Context context)
	{
		super(context);
	}

	@Override
	protected int getLayoutResourceId()
	{
		return R.layout.panel_weather_settings;
	}

	@Override
	protected void onLayoutReady(final Context context)
	{
		// Items are added to the layout's settings holder each time the layout becomes ready.
		addSettingsItems(context);
	}

	/**
	 * Adds the general group, whose update interval item clicks go to {@link UpdateIntervalClickListener}.
	 *
	 * @param context the applications context
	 */
	private void addSettingsItems(Context context)
	{
		ModuleRegistry registry = ModuleRegistry.getInstance();
		Resources resources = context.getResources();
		LayoutInflater layoutInflater = getLayoutInflater();
		// Module 0 is cast to SettingsStore, the same lookup WeatherPanel uses.
		SettingsStore config = (SettingsStore) registry.getModule(0);
		ViewGroup settingsHolder = (ViewGroup) findViewById(R.id.settings_holder);

		// Create settings group LI
		ListItemSettingsGroup generalGroup = (ListItemSettingsGroup) layoutInflater.inflate(R.layout.listitem_settings_group, settingsHolder, false);
		generalGroup.setTitle(resources.getString(R.string.settings_group_general));
		settingsHolder.addView(generalGroup);


		ListItemSettings updateIntervalItem = (ListItemSettings) layoutInflater.inflate(R.layout.listitem_settings, generalGroup, false);
		// Kept in a local because the same string is passed on as the chooser dialog's title.
		String title = resources.getString(R.string.settings_item_title_weather_panel_update_interval);
		updateIntervalItem.setTitle(title);
		updateIntervalItem.setDescription(resources.getString(R.string.settings_item_description_weather_panel_update_interval));
		// The chooser offers manual (-1) or an interval in milliseconds; for example, 2 hours is
		// 1000 * 60 * 120 = 7,200,000.
		updateIntervalItem.setOnClickListener(new UpdateIntervalClickListener(this, context, title, config));
		generalGroup.addView(updateIntervalItem);

		// Expand the group
		generalGroup.setExpanded(true, false);
	}

	@Override
	protected boolean hasMenu()
	{
		// This panel has no menu.
		return false;
	}

}
