package com.dorvifen.service;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host's geocoder in the tests: every Geocoder answers with the addresses set here, or fails
 * as an offline geocoder does. GeocoderService makes its own Geocoder, so Robolectric's
 * ShadowGeocoder (one answer per instance) cannot feed it.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {

    /**
     * Static, so every Geocoder shares it and it keeps its value across tests in one JVM. Each
     * test sets it before use.
     */
    static List<Address> answer = new ArrayList<Address>();
    static boolean offline;

    /** Sets the answer: one address per {sublocality, locality, sub-admin area} triple. */
    static void answer(String... fields) {
        // Any new answer clears the offline failure.
        offline = false;
        answer = new ArrayList<Address>();
        // Fields short of a full triple are dropped: 9 fields give 3 addresses, 4 give 1, and none
        // gives an empty list.
        for (int i = 0; i + 2 < fields.length; i += 3) {
            Address address = new Address(Locale.ENGLISH);
            address.setSubLocality(fields[i]);
            address.setLocality(fields[i + 1]);
            address.setSubAdminArea(fields[i + 2]);
            answer.add(address);
        }
    }

    @Implementation
    protected static boolean isPresent() {
        // Reports a geocoder as present, so callers that check this go on to the look-up.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        if (offline) {
            throw new IOException("no geocoder service");
        }
        // The same list on every call, and null when a test sets it so.
        return answer;
    }
}
