/*
 * Latitude and longitude as boxed Doubles, both left null by the empty constructor.
 */
package com.dorvifen.data.weather.model;

public final class Coordinates {
    public Double latitude;
    public Double longitude;

    public Coordinates() {

    }

    public Coordinates(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
