package com.dorvifen.weather.provider;

/**
 * The current weather as OpenWeatherMapSource reads it from the "weather" XML, every value the
 * attribute text as given, empty when the attribute is missing and null when its element is.
 */
public final class CurrentWeather {
    /**
     * Every value is text: temp, humidity and the rest must be parsed, and Double.parseDouble
     * throws NumberFormatException on an empty value.
     */
    public String id;
    public String name;
    public String lat;
    public String lon;
    public String country;
    public String sunrise;
    public String sunset;

    public String minTemp;
    public String maxTemp;
    public String tempUnit;
    public String temp;

    public String humidityUnit;
    public String humidity;

    public String pressureUnit;
    public String pressure;

    public String windSpeedName;
    public String windSpeed;
    public String windDirectionCode;
    public String windDirectionName;
    public String windDirectionValue;

    public String cloudsName;
    public String clouds;

    public String precipitationMode;

    public String weatherIcon;
    public String weatherNumber;
    public String weatherValue;

    public String lastUpdate;
}
