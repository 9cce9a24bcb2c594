/*
 * Orders Position entries by ascending index, e.g. index 2 before 5, since 2 - 5 is negative.
 */
package com.dorvifen.data.weather.model;

import java.util.Comparator;

public class PositionComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByIndex((Position) lhs, (Position) rhs);
    }

    public final int compareByIndex(Position lhs, Position rhs) {
        return (lhs.index - rhs.index);
    }
}
