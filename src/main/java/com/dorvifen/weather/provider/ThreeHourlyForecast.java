package com.dorvifen.weather.provider;

import com.dorvifen.util.ObjectList;

/**
 * The 3-hourly forecast ("forecast" XML): the place, the update times and one entry per time
 * slot. Values are the attribute text as given.
 */
public final class ThreeHourlyForecast {
    public String name;
    public String country;
    public String altitude;
    public String latitude;
    public String longitude;

    public String lastUpdate;
    public String nextUpdate;

    /**
     * Created empty, not null, so a forecast without time slots keeps an empty list.
     */
    public ObjectList<ThreeHourlyEntry> entries = new ObjectList<ThreeHourlyEntry>();
}
