/*
 * Runs WeatherService against either the weather stub Host provides or a local HTTP server. It
 * checks what lands in the layout store: current conditions, three-hourly readings and a daily
 * forecast. The tests steer the service through the com.dorvifen.weather.url system property and
 * reset it after each test. Cases cover the full stub answer, readings timed in UTC on a device
 * east of it, partial XML whose incomplete entries are still kept, and an unreachable server.
 */
package com.dorvifen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dorvifen.Host;
import com.dorvifen.LauncherActivity;
import com.dorvifen.ModuleRegistry;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.DailyWeather;
import com.dorvifen.data.weather.model.CurrentConditions;
import com.dorvifen.data.weather.model.Coordinates;
import com.dorvifen.data.weather.model.Reading;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, including those that point the URL property at a local or unreachable
     * server.
     */
    @After
    public void pointBackAtStub() throws Exception {
        Host.useWeatherStub();
    }

    private static int broadcasts(String action) {
        // Counts all broadcasts with the given action sent so far in this test.
        int count = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            count += action.equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void fixLeadsToStubWeatherStoredAndBroadcast() throws Exception {
        Host.useWeatherStub();
        Host.start();
        Host.setConnected(true);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Host.idle();
        Host.feedLocation(41.39, 2.17);
        Host.runStartedServices();

        LayoutStore store = (LayoutStore) ModuleRegistry.getInstance().getModule(1);
        CurrentConditions conditions = store.getCurrentConditions();
        // The stub names the place by the fed coordinates, "41.39,2.17".
        assertEquals("41.39,2.17", conditions.name);
        assertEquals("celsius", conditions.temperatureUnit);
        assertFalse(conditions.description.isEmpty());
        assertTrue(conditions.temperature > -60 && conditions.temperature < 60);
        assertTrue(conditions.humidity > 0 && conditions.windSpeed > 0);
        assertNotNull(conditions.serverLastUpdated);
        // The timestamp is the local time of the update, within a minute of now, while the
        // server's own time is kept separately in serverLastUpdated.
        assertTrue(System.currentTimeMillis() - conditions.timestamp < 60000);
        assertEquals(40, store.getReadings().size());
        assertEquals("celsius", ((Reading) store.getReadings().get(0)).unit);
        assertEquals(14, store.getDailyForecast().size());
        assertTrue(((DailyWeather) store.getDailyForecast().get(0)).maxTemperature >= ((DailyWeather) store.getDailyForecast().get(0)).minTemperature);
        assertTrue(broadcasts("com.dorvifen.1.17") > 0);
    }

    @Test
    public void threeHourlyTimesAreReadAsUtcOnADeviceEastOfUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Sydney is east of UTC, so times read in local time would be off by ten or eleven hours
        // and fail the slot check below.
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
        try {
            Host.useWeatherStub();
            Host.start();
            LayoutStore store = (LayoutStore) ModuleRegistry.getInstance().getModule(1);
            store.setLocation(new Coordinates(-42.88, 147.33));
            // Readings sit three hours apart, and the first falls on a UTC three-hour boundary;
            // for example, at 10:40 UTC, before - before % slot gives 09:00 UTC.
            long slot = 3 * 3600000L;
            long before = System.currentTimeMillis();
            Host.runService(new Intent(app, WeatherService.class));
            long after = System.currentTimeMillis();

            List readings = store.getReadings();
            assertEquals(40, readings.size());
            long first = ((Reading) readings.get(0)).timestamp;
            // Either bound may hold if the run crosses a slot boundary between the two clock
            // reads.
            assertTrue(first == before - before % slot || first == after - after % slot);
            // Each reading must follow the first by exactly i slots, so the 40th lies at first +
            // 39 * 3 hours.
            for (int i = 0; i < readings.size(); i++) {
                assertEquals(first + i * slot, (long) ((Reading) readings.get(i)).timestamp);
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void incompleteAnswersStoreWhatTheyHold() throws Exception {
        // Each path gets a partial answer: an empty current temperature, a blank forecast value,
        // an unparseable time, an empty minimum and a day with no children.
        Map<String, String> bodies = new HashMap<String, String>();
        bodies.put("/data/2.5/weather", "<current><city name=\"Nowhere\"/><temperature value=\"\" unit=\"celsius\"/>"
                + "<humidity value=\"70\" unit=\"%\"/><wind><speed value=\"3.5\"/></wind><weather value=\"fog\"/></current>");
        bodies.put("/data/2.5/forecast", "<weatherdata><forecast><time from=\"2030-01-02T03:00:00\"><temperature unit=\"celsius\" value=\" \"/></time>"
                + "<time from=\"whenTever\"><symbol name=\"rain\"/><temperature unit=\"kelvin\" value=\"280.5\"/></time></forecast></weatherdata>");
        bodies.put("/data/2.5/forecast/daily", "<weatherdata><forecast><time day=\"someday\"><temperature min=\"\" max=\"9.5\"/></time>"
                + "<time day=\"2030-01-03\"/></forecast></weatherdata>");
        // Port 0 lets the system pick a free port, which the URL below reads back from the server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = bodies.get(exchange.getRequestURI().getPath());
            // Any other path gets an empty body with status 200.
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            // Points the service at this server instead of the stub.
            System.setProperty("com.dorvifen.weather.url", "http://127.0.0.1:" + server.getAddress().getPort());
            Host.start();
            LayoutStore store = (LayoutStore) ModuleRegistry.getInstance().getModule(1);
            store.setLocation(new Coordinates(1.0, 2.0));
            long before = System.currentTimeMillis();
            Host.runService(new Intent(app, WeatherService.class));
            long after = System.currentTimeMillis();

            CurrentConditions conditions = store.getCurrentConditions();
            assertEquals("Nowhere", conditions.name);
            assertEquals("fog", conditions.description);
            assertEquals(70.0, conditions.humidity, 0);
            assertEquals(3.5, conditions.windSpeed, 0);

            List readings = store.getReadings();
            // Both forecast entries are kept; the one with an unparseable time is stamped during
            // the run and reads back first, ahead of the 2030 entry.
            assertEquals(2, readings.size());
            Reading undated = (Reading) readings.get(0);
            assertTrue(undated.timestamp >= before && undated.timestamp <= after);
            assertEquals(280.5, undated.value, 0);
            assertEquals("kelvin", undated.unit);
            assertEquals("rain", undated.label);

            List days = store.getDailyForecast();
            assertEquals(2, days.size());
            DailyWeather undatedDay = (DailyWeather) days.get(0);
            // The day "someday" is likewise stamped during the run, and its maximum is kept even
            // though the minimum is empty.
            assertTrue(undatedDay.timestamp >= before && undatedDay.timestamp <= after);
            assertEquals(9.5, undatedDay.maxTemperature, 0);
            // Exactly one weather broadcast for this single run.
            assertEquals(1, broadcasts("com.dorvifen.1.17"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreachableServerStoresNothing() throws Exception {
        // Nothing listens on port 1 here, so every request fails to connect.
        System.setProperty("com.dorvifen.weather.url", "http://127.0.0.1:1");
        Host.start();
        LayoutStore store = (LayoutStore) ModuleRegistry.getInstance().getModule(1);
        store.setLocation(new Coordinates(1.0, 2.0));
        // Creates the service and calls update() directly instead of going through
        // Host.runService.
        WeatherService service = Robolectric.buildService(WeatherService.class).create().get();
        service.update();

        // A failed fetch stores nothing: no conditions, readings or days.
        assertNull(store.getCurrentConditions());
        assertTrue(store.getReadings().isEmpty());
        assertTrue(store.getDailyForecast().isEmpty());
    }
}
