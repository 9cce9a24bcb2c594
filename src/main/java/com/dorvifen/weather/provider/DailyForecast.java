package com.dorvifen.weather.provider;

import com.dorvifen.util.ObjectList;

/**
 * The daily forecast ("forecast/daily" XML): the place, the update times and one entry per day.
 * Values are the attribute text as given.
 */
public final class DailyForecast {
    public String name;
    public String country;
    public String altitude;
    public String latitude;
    public String longitude;

    public String lastUpdate;
    public String nextUpdate;

    /**
     * Created empty, not null, so a forecast with no day elements keeps an empty list.
     */
    public ObjectList<DailyEntry> entries = new ObjectList<DailyEntry>();
}
