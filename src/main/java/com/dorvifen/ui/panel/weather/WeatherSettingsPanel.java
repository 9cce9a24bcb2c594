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
		// Despite its name, this builds the settings list; it registers no broadcast receiver.
		registerReceiver(context);
	}

	/**
	 * Registers the {@link UpdateIntervalClickListener} for the onClick event.
	 *
	 * @param context the applications context
	 */
	private void registerReceiver(Context context)
	{
		ModuleRegistry r = ModuleRegistry.getInstance();
		Resources resources = context.getResources();
		LayoutInflater layoutInflater = getLayoutInflater();
		SettingsStore config = (SettingsStore) r.getModule(0);
		ViewGroup settingsHolder = (ViewGroup) findViewById(R.id.settings_holder);

		// Create settings group LI
		ListItemSettingsGroup simpleGroup = (ListItemSettingsGroup) layoutInflater.inflate(R.layout.listitem_settings_group, settingsHolder, false);
		simpleGroup.setTitle(resources.getString(R.string.settings_group_general));
		settingsHolder.addView(simpleGroup);


		ListItemSettings simpleEntry2 = (ListItemSettings) layoutInflater.inflate(R.layout.listitem_settings, simpleGroup, false);
		String title2 = resources.getString(R.string.settings_item_title_weather_panel_update_interval);
		simpleEntry2.setTitle(title2);
		simpleEntry2.setDescription(resources.getString(R.string.settings_item_description_weather_panel_update_interval));
		// The same title is passed on so the chooser dialog shows the entry's heading.
		simpleEntry2.setOnClickListener(new UpdateIntervalClickListener(this, context, title2, config));
		simpleGroup.addView(simpleEntry2);

		// Expand the group
		simpleGroup.setExpanded(true, false);
	}

	@Override
	protected boolean hasMenu()
	{
		return false;
	}

}
