/*
 * Orders Reading objects by ascending timestamp for LayoutStore.getReadings; both timestamps must
 * be non-null.
 */
package com.dorvifen.data.weather.model;

import java.util.Comparator;

public class ReadingComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByTimestamp((Reading) lhs, (Reading) rhs);
    }

    public final int compareByTimestamp(Reading lhs, Reading rhs) {
        return lhs.timestamp.compareTo(rhs.timestamp);
    }
}
