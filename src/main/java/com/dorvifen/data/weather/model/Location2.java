package com.dorvifen.data.weather.model;

/**
 * Plain data holder; timestamp must be non-null before sorting.
 */
public final class Location2 {
    public Long timestamp;
    public Double latitude;
    public Double longitude;
    public String label;
}
