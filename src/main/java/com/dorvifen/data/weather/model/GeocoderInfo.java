package com.dorvifen.data.weather.model;

/**
 * Holds the area name the geocoder found; either constructor may leave it null.
 */
public final class GeocoderInfo {
    /**
     * Null after the no-argument constructor until something sets it.
     */
    public String areaName;

    public GeocoderInfo() {

    }

    public GeocoderInfo(String areaName) {
        this.areaName = areaName;
    }
}
