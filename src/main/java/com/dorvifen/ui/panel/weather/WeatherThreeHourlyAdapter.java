/*
 * Turns Reading items into rows of the three-hourly forecast list. Each row shows the full day
 * name with date and time, the temperature in the chosen units, and a capitalized label. The
 * metric flag is set by the page before items are added.
 */
package com.dorvifen.ui.panel.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorvifen.R;
import com.dorvifen.data.weather.model.Reading;
import com.dorvifen.util.DateFormatter;
import com.dorvifen.util.NumberFormatter;
import com.dorvifen.util.StringUtils;

import java.util.Date;

public final class WeatherThreeHourlyAdapter extends ArrayAdapter<Reading> {

    private boolean metric;

    public WeatherThreeHourlyAdapter(Context context) {
        // -1 gives the adapter no default row layout; getView inflates
        // listitem_weather_forecast_three_hourly instead.
        super(context, -1);
    }

    public void setMetric(boolean enable) {
        metric = enable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = getContext();

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.listitem_weather_forecast_three_hourly, parent, false);
        }

        bindView(context, convertView, metric, getItem(position));

        return convertView;
    }

    private static void bindView(Context context, View view, boolean metric, Reading reading) {
        view.setOnClickListener(null);

        ((TextView) view.findViewById(R.id.when)).setText(DateFormatter.getFullDayName(new Date(reading.timestamp))
                + " " + DateFormatter.getDateTime(context, new Date(reading.timestamp)));

        // Unlike daily rows, each reading carries its own unit, so the value may be Celsius or
        // Kelvin and is converted from that unit.
        Double temperature = reading.value;
        String unit = reading.unit;

        // Only "celsius" and "kelvin" are handled. A reading with any other unit, null included,
        // leaves the temperature text untouched, so a recycled row keeps what it showed before.
        if (metric) {
            if ("celsius".equals(unit)) {
                ((TextView) view.findViewById(R.id.temperature)).setText(NumberFormatter.formatCelsius(context,
                        temperature));
            } else if ("kelvin".equals(unit)) {
                ((TextView) view.findViewById(R.id.temperature)).setText(NumberFormatter.formatCelsius(context,
                        NumberFormatter.kelvinToCelsius(temperature)));
            }
        } else {
            // The imperial branch converts from whichever of the two units the reading has before
            // formatting as Fahrenheit.
            if ("celsius".equals(unit)) {
                ((TextView) view.findViewById(R.id.temperature)).setText(NumberFormatter.formatFahrenheit(context,
                        NumberFormatter.celsiusToFahrenheit(temperature)));
            } else if ("kelvin".equals(unit)) {
                ((TextView) view.findViewById(R.id.temperature)).setText(NumberFormatter.formatFahrenheit(context,
                        NumberFormatter.kelvinToFahrenheit(temperature)));
            }

        }

        ((TextView) view.findViewById(R.id.description)).setText(StringUtils.capitalizeFirst(context, reading.label));

    }

}
