/*
 * Public holder for current weather values with no constructor logic; every field starts null
 * until a caller assigns it.
 */
package com.dorvifen.data.weather.model;

public final class CurrentConditions {
    public String name;
    public Double windSpeed;
    public String temperatureUnit;
    public String description;
    public Double humidity;
    public String humidityUnit;
    public Double temperature;
    public String serverLastUpdated;
    public Long timestamp;
}
