/*
 * Turns DailyWeather items into rows of the daily forecast list, each showing max and min
 * temperature, day name with date, and a capitalized description. The metric flag, set by the page
 * before items are added, picks Celsius or converted Fahrenheit output.
 */
package com.dorvifen.ui.panel.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorvifen.R;
import com.dorvifen.data.weather.model.DailyWeather;
import com.dorvifen.util.DateFormatter;
import com.dorvifen.util.NumberFormatter;
import com.dorvifen.util.StringUtils;

import java.util.Date;

public final class WeatherDailyAdapter extends ArrayAdapter<DailyWeather> {

    /**
     * Read on every getView call, so a change applies to the next row bound; rows already drawn
     * keep their old units until the list rebinds them.
     */
    private boolean metric;

    public WeatherDailyAdapter(Context context) {
        // -1 gives the adapter no default row layout; getView below inflates
        // listitem_weather_forecast_daily itself.
        super(context, -1);
    }

    public void setMetric(boolean enable) {
        metric = enable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = getContext();

        // A recycled row is reused as is. bindView always overwrites temperature, date and
        // description, so no text from the previous item remains.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.listitem_weather_forecast_daily, parent, false);
        }

        bindView(context, convertView, metric, getItem(position));

        return convertView;
    }

    private static void bindView(Context context, View view, boolean metric, DailyWeather day) {
        // Removes any click listener a recycled row might carry.
        view.setOnClickListener(null);

        // Shown as "max / min". Null values are passed straight to the formatter.
        Double minTemp = day.minTemperature;
        Double maxTemp = day.maxTemperature;

        // Both branches take the stored temperatures as Celsius; the imperial branch converts each
        // value before formatting it as Fahrenheit.
        if (metric) {
            ((TextView) view.findViewById(R.id.temperature)).setText(
                    NumberFormatter.formatCelsius(context, maxTemp) + " / "
                            + NumberFormatter.formatCelsius(context, minTemp));
        } else {
            ((TextView) view.findViewById(R.id.temperature)).setText(
                    NumberFormatter.formatFahrenheit(context, NumberFormatter.celsiusToFahrenheit(maxTemp)) + " / "
                            + NumberFormatter.formatFahrenheit(context, NumberFormatter.celsiusToFahrenheit(minTemp)));
        }

        ((TextView) view.findViewById(R.id.when)).setText(DateFormatter.getFullDayName(new Date(day.timestamp))
                + " " + DateFormatter.getDate(context, new Date(day.timestamp)));
        ((TextView) view.findViewById(R.id.description)).setText(StringUtils.capitalizeFirst(context, day.description));

    }

}
