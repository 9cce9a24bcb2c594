package com.dorvifen.data.weather.model;

/**
 * An ordered pair; matching in LayoutStore compares both ends.
 */
public final class Link {
    public CharSequence from;
    public CharSequence to;

    public Link(CharSequence source, CharSequence target) {
        this.from = source;
        this.to = target;
    }
}
