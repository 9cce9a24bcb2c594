package com.dorvifen.data.weather.model;

/**
 * Holds a single text value; either constructor may leave it null.
 */
public final class Label {
    public String text;

    public Label() {

    }

    public Label(String value) {
        this.text = value;
    }
}
