/*
 * Plain holder of one forecast slot's values, each a String that starts null. Numbers stay text,
 * and each unit sits in its own field beside its value.
 */
package com.dorvifen.weather.provider;

/**
 * One time slot of the 3-hourly forecast, from and to in ISO form ("2020-01-02T03:00:00").
 */
public final class ThreeHourlyEntry {
    public String from;
    public String to;

    public String symbolName;
    public String symbolNumber;
    public String symbolVar;

    public String precipitationType;
    public String precipitationValue;

    public String windDirectionName;
    public String windDirectionCode;
    public String windDirectionDeg;

    public String windSpeedName;
    public String windSpeedMps;

    /**
     * Unlike a daily entry, a slot has a single temperature reading with its unit, plus the slot's
     * minimum and maximum.
     */
    public String temperatureUnit;
    public String temperatureValue;
    public String temperatureMin;
    public String temperatureMax;

    public String pressureUnit;
    public String pressureValue;

    public String humidityUnit;
    public String humidityValue;

    public String cloudsAll;
    public String cloudsUnit;
    public String cloudsValue;
}
