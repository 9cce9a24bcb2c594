package com.dorvifen.data.weather.model;

import java.util.Comparator;

public class LocationComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByTimestamp((Location2) lhs, (Location2) rhs);
    }

    /**
     * Throws NullPointerException if either timestamp is null.
     */
    public final int compareByTimestamp(Location2 lhs, Location2 rhs) {
        return lhs.timestamp.compareTo(rhs.timestamp);
    }
}
