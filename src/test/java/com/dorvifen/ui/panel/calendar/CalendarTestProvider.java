/*
 * Stands in for the system calendar content provider in the calendar tests, under the calendar
 * authority. A test registers it and chains calendar and event calls to fill two in-memory row
 * lists. Queries to "calendars" return every calendar, and queries to "instances/when/begin/end"
 * return the instances overlapping that range, each cut to the asked columns. Every returned
 * cursor is kept so a test can check that it was closed. Writes are accepted and do nothing.
 */
package com.dorvifen.ui.panel.calendar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.*;

/** The host's calendar provider in the tests: calendars and event instances given by the test. */
public class CalendarTestProvider extends ContentProvider {

    final List<Map<String, Object>> calendars = new ArrayList<>();
    final List<Map<String, Object>> instances = new ArrayList<>();
    /**
     * Every cursor query has returned, in order, so tests can check that each was closed.
     */
    final List<Cursor> handedOut = new ArrayList<>();

    public static CalendarTestProvider register() {
        return Robolectric.setupContentProvider(CalendarTestProvider.class, "com.android.calendar");
    }

    public CalendarTestProvider calendar(long id, String name, String account) {
        calendars.add(Map.of("_id", id, "account_name", account, "calendar_displayName", name, "ownerAccount", account));
        return this;
    }

    public CalendarTestProvider event(int eventId, int calendarId, String title, long begin, long end, boolean allDay) {
        // The instance's own _id is the event id plus 1000, so instance and event ids differ;
        // allDay is stored as 1 or 0.
        instances.add(Map.of("_id", eventId + 1000, "calendar_id", calendarId, "event_id", eventId, "title", title,
                "allDay", allDay ? 1 : 0, "begin", begin, "end", end));
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<String> path = uri.getPathSegments();
        // The cursor has exactly the asked columns. Selection, args and order are not applied, so
        // every matching row comes back in insertion order.
        MatrixCursor cursor = new MatrixCursor(projection);
        handedOut.add(cursor);
        if (path.get(0).equals("calendars")) {
            for (Map<String, Object> row : calendars) {
                add(cursor, projection, row);
            }
        } else if (path.get(0).equals("instances")) {
            // content://com.android.calendar/instances/when/<begin>/<end>: the instances that overlap
            long from = Long.parseLong(path.get(2));
            // Segments are instances, when, begin, end, so indexes 2 and 3 hold the range in
            // milliseconds.
            long to = Long.parseLong(path.get(3));
            for (Map<String, Object> row : instances) {
                // Overlap test with exclusive ends: an instance ending exactly at the range start,
                // or starting at its end, is left out.
                if ((Long) row.get("begin") < to && (Long) row.get("end") > from) {
                    add(cursor, projection, row);
                }
            }
        }
        return cursor;
    }

    private static void add(MatrixCursor cursor, String[] projection, Map<String, Object> row) {
        Object[] values = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            // A projection column with no key in the row map yields null.
            values[i] = row.get(projection[i]);
        }
        cursor.addRow(values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
