/*
 * Builds the weather summary page. loadContent wires the refresh icon to a RefreshClickListener
 * and shows the placeholder, then fills current conditions and a seven-slot daily forecast from
 * the layout store, hiding the placeholder when either is present. Each fill method reads the
 * metric setting itself to choose Celsius or Fahrenheit and m/s or mph. The refreshTask field is
 * set by RefreshClickListener, cleared by WeatherRefreshListener, and cancelled by
 * onDetachedFromWindow if still held.
 */
package com.dorvifen.ui.panel.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.DailyWeather;
import com.dorvifen.data.weather.model.CurrentConditions;
import com.dorvifen.util.DateFormatter;
import com.dorvifen.util.DelayedCallbackTask;
import com.dorvifen.util.NumberFormatter;
import com.dorvifen.util.StringUtils;

import java.util.Date;
import java.util.List;

public final class WeatherPageSummary extends WeatherPageBase {

    /**
     * Written directly by both listeners in this package as well as by onDetachedFromWindow; null
     * means no refresh task is held.
     */
    DelayedCallbackTask refreshTask;

    public WeatherPageSummary(Context context) {
        super(context);
    }

    public WeatherPageSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherPageSummary(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void loadContent() {
        // A new listener is attached on every load; it holds this page so the refresh task it
        // creates is stored here.
        findViewById(R.id.refresh_icon).setOnClickListener(new RefreshClickListener(this));

        ModuleRegistry registry = ModuleRegistry.getInstance();
        Context context = getContext();
        LayoutStore layoutStore = (LayoutStore) registry.getModule(1);

        // The placeholder goes up first and either block below takes it down, so it stays only
        // when the store has neither current conditions nor a non-empty forecast.
        showDefaultText(R.string.default_text_weather_none);

        CurrentConditions conditions = layoutStore.getCurrentConditions();

        // With null conditions, the current-weather views keep whatever text they had.
        if (conditions != null) {
            hideDefaultText();
            showCurrentWeather(context, conditions);
        }

        // Only the first seven entries of this list are used, with no date filter, unlike
        // WeatherPageForecastDaily, which drops entries older than 24 hours.
        List<DailyWeather> forecastSummary = layoutStore.getDailyForecast();

        // Any non-empty list hides the placeholder, but showForecast writes nothing unless there
        // are at least seven entries, so a list of three leaves the forecast views unchanged.
        if (forecastSummary != null && forecastSummary.size() > 0) {
            hideDefaultText();
            showForecast(context, forecastSummary);
        }

    }

    /**
     * Builds "<last updated label>: <date and time>". The argument must not be null, because new
     * Date unboxes it to a long.
     */
    private String formatLastUpdated(Long timestampMillis) {
        Context context = getContext();
        String lastUpdated = context.getString(R.string.weather_panel_forecast_last_updated);

        String dateAsString = DateFormatter.getDateTime(context, new Date(timestampMillis));

        return lastUpdated + ": " + dateAsString;

    }

    /**
     * Fills the current-conditions views from one CurrentConditions record. Temperature, humidity
     * and wind are each skipped when null, leaving the previous text in their views; name,
     * description and last-updated time are always written.
     */
    private void showCurrentWeather(Context context, CurrentConditions data) {
        ModuleRegistry registry = ModuleRegistry.getInstance();
        SettingsStore settings = (SettingsStore) registry.getModule(0);
        // The stored value must be a non-null Boolean for the cast and unboxing.
        boolean metric = (Boolean) settings.getValue(Setting.UNITS_METRIC);

        // Temperature, humidity and wind are boxed Doubles, so null marks a missing reading.
        String locName = data.name;
        Double temperature = data.temperature;
        String description = data.description;
        Double humPercent = data.humidity;
        Double windMs = data.windSpeed;

        TextView weatherLocName = (TextView) findViewById(R.id.weather_location_name);
        // Focus and the selected state are set before the text; a TextView with marquee
        // ellipsizing scrolls its text only while selected.
        weatherLocName.requestFocus();
        weatherLocName.setSelected(true);
        weatherLocName.setText(locName);

        // temperatureUnit tells how to read the raw value: "celsius" is shown directly or
        // converted to Fahrenheit, "kelvin" is converted to either scale, and any other unit, null
        // included, leaves weather_temp unchanged.
        if (temperature != null) {
            if (metric) {
                String tempUnit = data.temperatureUnit;
                // With the metric setting on, a Kelvin value passes through kelvinToCelsius and
                // then formatCelsius. With it off, the same value passes through
                // kelvinToFahrenheit and then formatFahrenheit, never through Celsius.
                if ("celsius".equals(tempUnit)) {
                    ((TextView) findViewById(R.id.weather_temp)).setText(NumberFormatter.formatCelsius(context, temperature));
                } else if ("kelvin".equals(tempUnit)) {
                    ((TextView) findViewById(R.id.weather_temp)).setText(NumberFormatter.formatCelsius(context,
                            NumberFormatter.kelvinToCelsius(temperature)));
                }
            } else {
                String tempUnit = data.temperatureUnit;
                if ("celsius".equals(tempUnit)) {
                    ((TextView) findViewById(R.id.weather_temp)).setText(NumberFormatter.formatFahrenheit(context,
                            NumberFormatter.celsiusToFahrenheit(temperature)));
                } else if ("kelvin".equals(tempUnit)) {
                    ((TextView) findViewById(R.id.weather_temp)).setText(NumberFormatter.formatFahrenheit(context, NumberFormatter.kelvinToFahrenheit(temperature)));
                }
            }
        }

        ((TextView) findViewById(R.id.weather_description)).setText(StringUtils.capitalizeFirst(context, description));

        // Humidity is formatted as a percent with no unit conversion.
        if (humPercent != null) {
            String humidityStr = context.getString(R.string.weather_panel_conditions_humidity);
            ((TextView) findViewById(R.id.weather_humidity)).setText(humidityStr + ": "
                    + NumberFormatter.formatPercent(humPercent));
        }

        // The metric branch formats the wind value unchanged as metres per second; the other
        // branch converts it to miles per hour first.
        if (windMs != null) {
            String windStr = context.getString(R.string.weather_panel_conditions_wind);
            if (metric) {
                ((TextView) findViewById(R.id.weather_wind)).setText(windStr + ": "
                        + NumberFormatter.formatMetersPerSecond(context, windMs));
            } else {
                // The converted value is a primitive double; windMs was already checked for null
                // above, so the conversion never gets null here.
                double windMph = NumberFormatter.metersPerSecondToMph(windMs);
                ((TextView) findViewById(R.id.weather_wind)).setText(windStr + ": " + NumberFormatter.formatMph(context, windMph));
            }
        }

        ((TextView) findViewById(R.id.weather_last_updated)).setText(formatLastUpdated(data.timestamp));

    }

    /**
     * Fills the seven forecast slots from the first seven entries. Entry 0 feeds the
     * weather_temp_min and weather_temp_max views; entries 1 to 6 feed the day_1 to day_6 views
     * with a short day name plus max and min. Entries past the seventh are ignored.
     */
    private void showForecast(Context context, List<DailyWeather> forecast) {
        ModuleRegistry registry = ModuleRegistry.getInstance();
        SettingsStore settings = (SettingsStore) registry.getModule(0);
        boolean metric = (Boolean) settings.getValue(Setting.UNITS_METRIC);

        // With fewer than seven entries, no view is touched, so earlier forecast text stays on
        // screen.
        if (forecast != null && forecast.size() >= 7) {

            // Each index has its own branch with hard-wired view ids, so adding a slot means a new
            // branch and new R.id entries.
            for (int i = 0; i < 7; i++) {
                // get(i) stays in range for i up to 6 because of the size check above.
                DailyWeather item = forecast.get(i);
                String dayName;

                if (i == 0) {
                    // This is the only place that makes weather_temp_divider visible; when
                    // showForecast returns early, the view keeps its earlier visibility.
                    findViewById(R.id.weather_temp_divider).setVisibility(View.VISIBLE);
                    Double minTemp = item.minTemperature;
                    Double maxTemp = item.maxTemperature;

                    // Slot 0 has no "-" fallback: a null min or max leaves that view's text
                    // unchanged.
                    if (minTemp != null) {
                        // As in the daily list, forecast temperatures are taken as Celsius; the
                        // imperial path converts them before formatting.
                        if (metric) {
                            ((TextView) findViewById(R.id.weather_temp_min)).setText(NumberFormatter.formatCelsius(context, minTemp));
                        } else {
                            ((TextView) findViewById(R.id.weather_temp_min)).setText(NumberFormatter.formatFahrenheit(context,
                                    NumberFormatter.celsiusToFahrenheit(minTemp)));
                        }
                    }
                    if (maxTemp != null) {
                        if (metric) {
                            ((TextView) findViewById(R.id.weather_temp_max)).setText(NumberFormatter.formatCelsius(context, maxTemp));
                        } else {
                            ((TextView) findViewById(R.id.weather_temp_max)).setText(NumberFormatter.formatFahrenheit(context,
                                    NumberFormatter.celsiusToFahrenheit(maxTemp)));
                        }
                    }
                } else if (i == 1) {
                    // For slots 1 to 6 a null value shows "-" instead of leaving stale text.
                    dayName = DateFormatter.getShortDayNameFromMillis(item.timestamp);
                    Double min = item.minTemperature;
                    Double max = item.maxTemperature;

                    ((TextView) findViewById(R.id.weather_forecast_day_1)).setText(dayName);

                    if (max != null) {
                        if (metric) {
                            ((TextView) findViewById(R.id.weather_forecast_day_1_temp_max)).setText(NumberFormatter.formatCelsius(context, max));
                        } else {
                            ((TextView) findViewById(R.id.weather_forecast_day_1_temp_max)).setText(NumberFormatter.formatFahrenheit(context,
                                    NumberFormatter.celsiusToFahrenheit(max)));
                        }
                    } else {
                        ((TextView) findViewById(R.id.weather_forecast_day_1_temp_max)).setText("-");
                    }

                    if (min != null) {
                        if (metric) {
                            ((TextView) findViewById(R.id.weather_forecast_day_1_temp_min)).setText(NumberFormatter.formatCelsius(context, min));
                        } else {
                            ((TextView) findViewById(R.id.weather_forecast_day_1_temp_min)).setText(NumberFormatter.formatFahrenheit(context,
                                    NumberFormatter.celsiusToFahrenheit(min)));
                        }
                    } else {
                        ((TextView) findViewById(R.id.weather_forecast_day_1_temp_min)).setText("-");
                    }
                } else if (i == 2) {
                    // Slots 2 to 6 repeat slot 1 with their own day_N ids; entry i of the list
                    // always fills the day_i views.
                    dayName = DateFormatter.getShortDayNameFromMillis(item.timestamp);
                    Double min = item.minTemperature;
                    Double max = item.maxTemperature;

                    ((TextView) findViewById(R.id.weather_forecast_day_2)).setText(dayName);

                    if (max != null) {
                        if (metric) {
                            ((TextView) findViewById(R.id.weather_forecast_day_2_temp_max)).setText(NumberFormatter.formatCelsius(context, max));
                        } else {
                            ((TextView) findViewById(R.id.weather_forecast_day_2_temp_max)).setText(NumberFormatter.formatFahrenheit(context,
                                    NumberFormatter.celsiusToFahrenheit(max)));
                        }
                    } else {
                        ((TextView) findViewById(R.id.weather_forecast_day_2_temp_max)).setText("-");
                    }

                    if (min != null) {
                        if (metric) {
                            ((TextView) findViewById(R.id.weather_forecast_day_2_temp_min)).setText(NumberFormatter.formatCelsius(context, min));
                        } else {
                            ((TextView) findViewById(R.id.weather_forecast_day_2_temp_min)).setText(NumberFormatter.formatFahrenheit(context,
                                    NumberFormatter.celsiusToFahrenheit(min)));
                        }
                    } else {
                        ((TextView) findViewById(R.id.weather_forecast_day_2_temp_min)).setText("-");
                    }
                } else if (i == 3) {
                    dayName = DateFormatter.getShortDayNameFromMillis(item.timestamp);
                    Double min = item.minTemperature;
                    Double max = item.maxTemperature;

                    ((TextView) findViewById(R.id.weather_forecast_day_3)).setText(dayName);

                    if (max != null) {
                        if (metric) {
                            ((TextView) findViewById(R.id.weather_forecast_day_3_temp_max)).setText(NumberFormatter.formatCelsius(context, max));
                        } else {
                            ((TextView) findViewById(R.id.weather_forecast_day_3_temp_max)).setText(NumberFormatter.formatFahrenheit(context,
                                    NumberFormatter.celsiusToFahrenheit(max)));
                        }
                    } else {
                        ((TextView) findViewById(R.id.weather_forecast_day_3_temp_max)).setText("-");
                    }

                    if (min != null) {
                        if (metric) {
                            ((TextView) findViewById(R.id.weather_forecast_day_3_temp_min)).setText(NumberFormatter.formatCelsius(context, min));
                        } else {
                            ((TextView) findViewById(R.id.weather_forecast_day_3_temp_min)).setText(NumberFormatter.formatFahrenheit(context,
                                    NumberFormatter.celsiusToFahrenheit(min)));
                        }
                    } else {
                        ((TextView) findViewById(R.id.weather_forecast_day_3_temp_min)).setText("-");
                    }
                } else if (i == 4) {
                    dayName = DateFormatter.getShortDayNameFromMillis(item.timestamp);
                    Double min = item.minTemperature;
                    Double max = item.maxTemperature;

                    ((TextView) findViewById(R.id.weather_forecast_day_4)).setText(dayName);

                    if (max != null) {
                        if (metric) {
                            ((TextView) findViewById(R.id.weather_forecast_day_4_temp_max)).setText(NumberFormatter.formatCelsius(context, max));
                        } else {
                            ((TextView) findViewById(R.id.weather_forecast_day_4_temp_max)).setText(NumberFormatter.formatFahrenheit(context,
                                    NumberFormatter.celsiusToFahrenheit(max)));
                        }
                    } else {
                        ((TextView) findViewById(R.id.weather_forecast_day_4_temp_max)).setText("-");
                    }

                    if (min != null) {
                        if (metric) {
                            ((TextView) findViewById(R.id.weather_forecast_day_4_temp_min)).setText(NumberFormatter.formatCelsius(context, min));
                        } else {
                            ((TextView) findViewById(R.id.weather_forecast_day_4_temp_min)).setText(NumberFormatter.formatFahrenheit(context,
                                    NumberFormatter.celsiusToFahrenheit(min)));
                        }
                    } else {
                        ((TextView) findViewById(R.id.weather_forecast_day_4_temp_min)).setText("-");
                    }
                } else if (i == 5) {
                    dayName = DateFormatter.getShortDayNameFromMillis(item.timestamp);
                    Double min = item.minTemperature;
                    Double max = item.maxTemperature;

                    ((TextView) findViewById(R.id.weather_forecast_day_5)).setText(dayName);

                    if (max != null) {
                        if (metric) {
                            ((TextView) findViewById(R.id.weather_forecast_day_5_temp_max)).setText(NumberFormatter.formatCelsius(context, max));
                        } else {
                            ((TextView) findViewById(R.id.weather_forecast_day_5_temp_max)).setText(NumberFormatter.formatFahrenheit(context,
                                    NumberFormatter.celsiusToFahrenheit(max)));
                        }
                    } else {
                        ((TextView) findViewById(R.id.weather_forecast_day_5_temp_max)).setText("-");
                    }

                    if (min != null) {
                        if (metric) {
                            ((TextView) findViewById(R.id.weather_forecast_day_5_temp_min)).setText(NumberFormatter.formatCelsius(context, min));
                        } else {
                            ((TextView) findViewById(R.id.weather_forecast_day_5_temp_min)).setText(NumberFormatter.formatFahrenheit(context,
                                    NumberFormatter.celsiusToFahrenheit(min)));
                        }
                    } else {
                        ((TextView) findViewById(R.id.weather_forecast_day_5_temp_min)).setText("-");
                    }
                } else if (i == 6) {
                    // The last slot; entry 6 is the seventh list item and the highest index read.
                    dayName = DateFormatter.getShortDayNameFromMillis(item.timestamp);
                    Double min = item.minTemperature;
                    Double max = item.maxTemperature;

                    ((TextView) findViewById(R.id.weather_forecast_day_6)).setText(dayName);

                    if (max != null) {
                        if (metric) {
                            ((TextView) findViewById(R.id.weather_forecast_day_6_temp_max)).setText(NumberFormatter.formatCelsius(context, max));
                        } else {
                            ((TextView) findViewById(R.id.weather_forecast_day_6_temp_max)).setText(NumberFormatter.formatFahrenheit(context,
                                    NumberFormatter.celsiusToFahrenheit(max)));
                        }
                    } else {
                        ((TextView) findViewById(R.id.weather_forecast_day_6_temp_max)).setText("-");
                    }

                    if (min != null) {
                        if (metric) {
                            ((TextView) findViewById(R.id.weather_forecast_day_6_temp_min)).setText(NumberFormatter.formatCelsius(context, min));
                        } else {
                            ((TextView) findViewById(R.id.weather_forecast_day_6_temp_min)).setText(NumberFormatter.formatFahrenheit(context,
                                    NumberFormatter.celsiusToFahrenheit(min)));
                        }
                    } else {
                        ((TextView) findViewById(R.id.weather_forecast_day_6_temp_min)).setText("-");
                    }
                }
            }

        }

    }

    /**
     * Cancels any pending refresh task when the page leaves the window and drops the reference, so
     * the page no longer holds it; the superclass call comes last.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (refreshTask != null) {
            refreshTask.cancel(true);
            refreshTask = null;
        }

        super.onDetachedFromWindow();
    }

}
