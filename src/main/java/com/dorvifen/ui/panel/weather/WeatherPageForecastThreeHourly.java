/*
 * Fills the three-hourly forecast list with store readings whose timestamp has not yet passed,
 * showing the placeholder when none qualify. It then reuses or creates the list's
 * WeatherThreeHourlyAdapter, sets its units from the settings, and replaces its items.
 */
package com.dorvifen.ui.panel.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.Reading;

import java.util.ArrayList;
import java.util.List;

public final class WeatherPageForecastThreeHourly extends WeatherPageBase {

    public WeatherPageForecastThreeHourly(Context context) {
        super(context);
    }

    public WeatherPageForecastThreeHourly(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherPageForecastThreeHourly(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void loadContent() {
        ModuleRegistry registry = ModuleRegistry.getInstance();
        Context context = getContext();
        LayoutStore layoutStore = (LayoutStore) registry.getModule(1);
        SettingsStore settings = (SettingsStore) registry.getModule(0);

        List<Reading> threeHourly = layoutStore.getReadings();
        List<Reading> filteredList = new ArrayList<Reading>();

        for (Reading item : threeHourly) {
            // Unlike the daily page there is no 24-hour grace: a reading stamped exactly now is
            // kept, and one stamped a millisecond earlier is dropped. The clock is read again for
            // each item.
            if (System.currentTimeMillis() <= item.timestamp) {
                filteredList.add(item);
            }
        }

        if (filteredList.size() > 0) {
            hideDefaultText();
        } else {
            showDefaultText(R.string.default_text_weather_none);
        }

        threeHourly.clear();

        ListView listView = (ListView) findViewById(R.id.list_view);

        WeatherThreeHourlyAdapter adapter;
        boolean setAdapter = false;

        // A new adapter is made when the list has none and is attached only after being filled; an
        // existing one is refilled in place.
        if (listView == null || listView.getAdapter() == null) {
            adapter = new WeatherThreeHourlyAdapter(context);
            setAdapter = true;
        } else {
            adapter = (WeatherThreeHourlyAdapter) listView.getAdapter();
        }

        // Units are read on every load, so a changed setting shows up the next time loadContent
        // runs.
        boolean metric = (Boolean) settings.getValue(Setting.UNITS_METRIC);

        adapter.setMetric(metric);
        adapter.clear();
        adapter.addAll(filteredList);

        if (setAdapter) {
            listView.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();

    }

}
