/*
 * Plain holder of one forecast day's values, each a String that starts null. Numbers such as
 * speeds, degrees and temperatures stay text, and units sit in their own fields beside their
 * values.
 */
package com.dorvifen.weather.provider;

/**
 * One day of the daily forecast, day as "yyyy-MM-dd".
 */
public final class DailyEntry {
    public String day;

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
     * A day has six temperatures: the day, evening, morning and night readings, plus the day's
     * maximum and minimum.
     */
    public String temperatureDay;
    public String temperatureEve;
    public String temperatureMax;
    public String temperatureMin;
    public String temperatureMorn;
    public String temperatureNight;

    public String pressureUnit;
    public String pressureValue;

    public String humidityUnit;
    public String humidityValue;

    public String cloudsAll;
    public String cloudsUnit;
    public String cloudsValue;
}
