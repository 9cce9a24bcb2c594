/*
 * Fills the daily forecast list from the layout store, keeping entries whose timestamp is at most
 * 24 hours in the past. The placeholder shows when none remain. The list's WeatherDailyAdapter is
 * reused or created, set to the metric setting, and refilled.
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
import com.dorvifen.data.weather.model.DailyWeather;

import java.util.ArrayList;
import java.util.List;

public final class WeatherPageForecastDaily extends WeatherPageBase {

    public WeatherPageForecastDaily(Context context) {
        super(context);
    }

    public WeatherPageForecastDaily(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherPageForecastDaily(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void loadContent() {
        ModuleRegistry registry = ModuleRegistry.getInstance();
        Context context = getContext();
        // Module 1 of the registry is cast to LayoutStore and module 0 to SettingsStore, the same
        // slots the other weather pages use.
        LayoutStore layoutStore = (LayoutStore) registry.getModule(1);

        List<DailyWeather> forecastDaily = layoutStore.getDailyForecast();
        List<DailyWeather> filteredForecast = new ArrayList<DailyWeather>();

        for (DailyWeather item : forecastDaily) {
            // 60 * 60 * 24 * 1000l is 86,400,000 ms, or 24 hours. With now at noon, an entry
            // stamped 3 a.m. the same day is kept and one stamped 11 a.m. the day before is
            // dropped.
            long yesterstamp = System.currentTimeMillis() - (60 * 60 * 24 * 1000l);
            if (yesterstamp <= item.timestamp) {
                filteredForecast.add(item);
            }
        }

        if (filteredForecast.size() > 0) {
            hideDefaultText();
        } else {
            showDefaultText(R.string.default_text_weather_none);
        }

        forecastDaily.clear();

        ListView listView = (ListView) findViewById(R.id.list_view);

        WeatherDailyAdapter adapter;
        boolean setAdapter = false;

        // An adapter already on the list is refilled in place; only a newly made one is attached
        // with setAdapter, after it has been filled.
        if (listView == null || listView.getAdapter() == null) {
            adapter = new WeatherDailyAdapter(context);
            setAdapter = true;
        } else {
            adapter = (WeatherDailyAdapter) listView.getAdapter();
        }

        SettingsStore settings = (SettingsStore) registry.getModule(0);
        // The setting must hold a non-null Boolean, since the value is cast and unboxed.
        boolean metric = (Boolean) settings.getValue(Setting.UNITS_METRIC);

        adapter.setMetric(metric);
        adapter.clear();
        adapter.addAll(filteredForecast);

        if (setAdapter) {
            listView.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();

    }

}
