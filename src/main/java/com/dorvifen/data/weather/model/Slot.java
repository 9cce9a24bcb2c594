package com.dorvifen.data.weather.model;

/**
 * Pairs an id with a position value, looked up by id.
 */
public final class Slot {
    public int id;
    public int value;

    public Slot(int target, int position) {
        this.id = target;
        this.value = position;
    }
}
