package com.dorvifen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dorvifen.stubs.WeatherStubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The host's part, shared by the tests and the start harness: begins behind the identity gate the
 * way the program does when the gate passes, and feeds the host's network, location and services.
 */
public final class Host {

    private static String stubUrl;

    private Host() {
    }

    /** A fresh registry on this test's application, with the modules loaded and services set up. */
    public static ModuleRegistry start() {
        // The registry is a static singleton, so clearing its instance by reflection is what gives
        // each test a fresh registry instead of one left over from an earlier test in the same
        // JVM.
        try {
            Field instance = ModuleRegistry.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ModuleRegistry registry = ModuleRegistry.getInstance();
        // Context, then modules, then services: the order the program follows once the gate
        // passes.
        registry.setContext(RuntimeEnvironment.getApplication());
        registry.loadModules();
        registry.initServices();
        return registry;
    }

    /** Starts the weather stand-in once per JVM and points the app at it. */
    public static synchronized void useWeatherStub() throws Exception {
        // The server starts at most once per JVM. The property is still set on every call, so each
        // caller points the app at the same URL.
        if (stubUrl == null) {
            stubUrl = new WeatherStubServer().start();
        }
        System.setProperty("com.dorvifen.weather.url", stubUrl);
    }

    public static void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // True gives an active connected Wi-Fi network. False leaves no active network info, which
        // reads as offline.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    public static void feedLocation(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Only wall-clock time is set. WeatherLocationTest.feed also sets elapsed time for later
        // fixes.
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
        // Lets listeners posted to the main looper see the fix before this returns.
        idle();
    }

    public static void idle() {
        // Advances the main looper by 50 ms. Work posted with a longer delay stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the services the app asked to start, each to its end (its worker stops it). */
    public static int runStartedServices() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        int count = 0;
        Intent intent;
        // Services started while another one runs join the same queue, so they are run and counted
        // too.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            runService(intent);
            count++;
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    public static void runService(Intent intent) throws InterruptedException {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            // The work runs off the main looper, so this polls every 20 ms for stopSelf, for at
            // most 20 s of wall time.
            long end = System.currentTimeMillis() + 20000;
            while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            // A service still running after 20 s fails the test instead of leaving it hanging.
            if (!shadowOf(service).isStoppedBySelf()) {
                throw new AssertionError(type.getSimpleName() + " did not finish its work");
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        idle();
    }
}
