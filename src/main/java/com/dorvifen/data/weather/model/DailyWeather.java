/*
 * Holds one day's forecast: timestamp, temperature range and description.
 */
package com.dorvifen.data.weather.model;

public final class DailyWeather {
    public Long timestamp;
    public Double minTemperature;
    public Double maxTemperature;
    public String description;
}
