/*
 * Holds one timestamped weather reading with its value, unit and label.
 */
package com.dorvifen.data.weather.model;

public final class Reading {
    public Long timestamp;
    public Double value;
    public String unit;
    public String label;
}
