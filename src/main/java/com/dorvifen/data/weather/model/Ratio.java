package com.dorvifen.data.weather.model;

/**
 * The no-argument constructor leaves both coordinates null.
 */
public final class Ratio {
    public Double x;
    public Double y;

    public Ratio() {

    }

    public Ratio(Double horizontal, Double vertical) {
        this.x = horizontal;
        this.y = vertical;
    }
}
