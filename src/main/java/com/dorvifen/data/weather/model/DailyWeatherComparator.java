/*
 * Orders DailyWeather objects by ascending timestamp for LayoutStore.getDailyForecast.
 */
package com.dorvifen.data.weather.model;

import java.util.Comparator;

public class DailyWeatherComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByTimestamp((DailyWeather) lhs, (DailyWeather) rhs);
    }

    public final int compareByTimestamp(DailyWeather lhs, DailyWeather rhs) {
        // Both timestamps must be non-null.
        return lhs.timestamp.compareTo(rhs.timestamp);
    }
}
