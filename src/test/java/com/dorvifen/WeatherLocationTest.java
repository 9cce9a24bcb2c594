/*
 * Drives LauncherActivity under Robolectric with simulated location fixes and checks how the
 * weather data follows them. Each fix is stored in the layout store (module 1), and the launcher
 * then asks to start GeocoderService and WeatherService only for what is missing or due. Tests
 * read those requests by draining the shadow application's queue of started services, so each
 * check sees only requests made since the previous drain. A third test toggles system location and
 * checks that the network-provider listener is removed and then registered again.
 */
package com.dorvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.GeocoderInfo;
import com.dorvifen.data.weather.model.CurrentConditions;
import com.dorvifen.data.weather.model.Coordinates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class WeatherLocationTest {

    private final LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.LOCATION_SERVICE);

    /** Simple names of the services the launcher asked to start since the last call. */
    private static Set<String> startedServices() {
        // A TreeSet sorts and merges the names, so the printed set is stable, e.g.
        // "[GeocoderService, WeatherService]", and two requests for one service show once.
        Set<String> names = new TreeSet<String>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getShortClassName();
            // Keeps the text after the last dot, e.g. ".service.WeatherService" becomes
            // "WeatherService".
            names.add(name.substring(name.lastIndexOf('.') + 1));
        }
        return names;
    }

    private static LauncherActivity launcher() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Host.idle();
        // Drains the requests made during start-up, so later assertions see only those caused by
        // the fixes they feed.
        startedServices();
        return activity;
    }

    /** A later fix: unlike Host.feedLocation's, it carries its elapsed time, which the trackers' minimum interval is checked against. */
    private void feed(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(location);
        Host.idle();
    }

    private static CurrentConditions conditionsAged(long ageMillis) {
        CurrentConditions conditions = new CurrentConditions();
        conditions.temperature = 20.0;
        conditions.temperatureUnit = "celsius";
        // Backdates the timestamp by ageMillis: 61 * 60000 makes the conditions 61 minutes old,
        // past the 60 minute interval, while 10 * 60000 keeps them fresh.
        conditions.timestamp = System.currentTimeMillis() - ageMillis;
        return conditions;
    }

    @Test
    public void fixIsStoredAndStartsGeocoderAndWeather() {
        ModuleRegistry registry = Host.start();
        Host.setConnected(true);
        launcher();
        Host.feedLocation(41.39, 2.17);

        // Module 1 is the layout store; the fed fix must arrive there unchanged to within 1e-9
        // degrees.
        Coordinates location = ((LayoutStore) registry.getModule(1)).getLocation();
        assertEquals(41.39, location.latitude, 1e-9);
        assertEquals(2.17, location.longitude, 1e-9);
        assertEquals("[GeocoderService, WeatherService]", startedServices().toString());
    }

    @Test
    public void refreshStartsOnlyWhatIsMissingOrDue() {
        ModuleRegistry registry = Host.start();
        LayoutStore store = (LayoutStore) registry.getModule(1);
        launcher();
        // With no connection the launcher must ask only for the place name, not the weather.
        Host.setConnected(false);
        feed(1, 2); // each fix lies over 25 m from the last: the trackers ask for that much movement
        assertEquals("offline: no weather", "[GeocoderService]", startedServices().toString());

        Host.setConnected(true);
        store.setGeocoderInfo(new GeocoderInfo("Somewhere"));
        store.setCurrentConditions(conditionsAged(10 * 60000L));
        feed(1.01, 2);
        assertEquals("place known, weather fresh", "[]", startedServices().toString());

        store.setCurrentConditions(conditionsAged(61 * 60000L));
        feed(1.02, 2);
        assertEquals("older than the 60 minute interval", "[WeatherService]", startedServices().toString());

        ((SettingsStore) registry.getModule(0)).setValue(Setting.WEATHER_UPDATE_INTERVAL, -1L);
        feed(1.03, 2);
        assertEquals("manual updates", "[]", startedServices().toString());
    }

    @Test
    public void switchingLocationOffAndOnStopsAndRestartsUpdates() {
        Host.start();
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        launcher();
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

        // The system turns location off: its mode, then its providers (PROVIDERS_CHANGED).
        shadowOf(lm).setLocationEnabled(false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Host.idle();
        // After location is off and the provider disabled, idling must leave no network listener
        // registered.
        assertTrue(shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());

        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Host.idle();
        // Turning location back on must register exactly one listener, and a fix through it must
        // again reach the store.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        feed(3, 4);
        assertEquals(3.0, ((LayoutStore) ModuleRegistry.getInstance().getModule(1)).getLocation().latitude, 0);
    }
}
