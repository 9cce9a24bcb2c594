/*
 * Pairs a panel id with its place in the panel ordering.
 */
package com.dorvifen.data.weather.model;

public final class Position {
    public int panelId;
    public int index;

    public Position(int id, int position) {
        this.panelId = id;
        this.index = position;
    }
}
