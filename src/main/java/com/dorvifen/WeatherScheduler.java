/*
 * Keeps weather data current by combining location tracking, a daily alarm and on-demand service
 * starts. start sets a repeating alarm for the coming midnight, starts widget-host listening and a
 * passive tracker; resume picks a network or GPS tracker and calls refreshData, while stop drops
 * only the network tracker. Each location fix is stored in the layout store (module 1) and then
 * triggers refreshData, which starts the geocoder service when an address is missing and the
 * weather service when data is missing or older than the set interval. destroy undoes start and
 * unregisters the constructor's receiver.
 */
package com.dorvifen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.CurrentConditions;
import com.dorvifen.data.weather.model.Coordinates;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.widget.WidgetHost;
import com.dorvifen.location.LocationCallback;
import com.dorvifen.location.LocationTracker;
import com.dorvifen.service.GeocoderService;
import com.dorvifen.service.WeatherService;
import com.dorvifen.util.ReceiverUtils;

import java.util.Calendar;

public final class WeatherScheduler implements LocationCallback {

    /**
     * Registered in the constructor for the two actions NotifierCallbacks sends, and unregistered
     * only in destroy.
     */
    private BroadcastReceiver receiver;

    /**
     * At most one of the network and GPS trackers exists at a time, because each start method
     * stops both first.
     */
    private LocationTracker networkTracker;

    private LocationTracker gpsTracker;

    /**
     * Runs from start until destroy, across pauses.
     */
    private LocationTracker passiveTracker;

    private Context context;

    WeatherScheduler(Context activity) {
        this.receiver = new LocationUpdateReceiver(this);
        this.context = activity;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorvifen.1.-3");
        filter.addAction("com.dorvifen.1.-4");
        // Active from construction, before start, so destroy must run to unregister it.
        ReceiverUtils.register(activity, receiver, filter);
    }

    void start() {
        scheduleDailyAlarm();
        startWidgetHostListening();
        startPassiveTracking();
    }

    void stop() {
        stopNetworkTracking();
    }

    /**
     * Trackers are set up before the refresh, which uses the location already stored and so works
     * before any new fix.
     */
    void resume() {
        scheduleLocationUpdates();
        refreshData();
        context.sendBroadcast(new Intent("com.dorvifen.1.-2"));
    }

    void destroy() {
        // LauncherReceiver unregisters itself on this action.
        context.sendBroadcast(new Intent("com.dorvifen.1.-1"));
        cancelDailyAlarm();
        stopWidgetHostListening();
        stopAllTracking();
        context.unregisterReceiver(receiver);
    }

    private void startWidgetHostListening() {
        ModuleRegistry registry = ModuleRegistry.getInstance();
        WidgetHost host = (WidgetHost) registry.getModule(5);
        host.startHostListening();
    }

    private void stopWidgetHostListening() {
        ModuleRegistry registry = ModuleRegistry.getInstance();
        WidgetHost host = (WidgetHost) registry.getModule(5);
        host.stopHostListening();
    }

    /**
     * Synchronized on this scheduler, so resume and tracker callbacks run the two checks one at a
     * time.
     */
    final synchronized void refreshData() {
        startGeocoderIfNeeded();
        startWeatherIfNeeded();
    }

    /**
     * The network provider wins; GPS is used only when it is disabled, and a running GPS tracker
     * is kept while the network one is always rebuilt. With neither enabled, existing trackers
     * stay as they are.
     */
    private void scheduleLocationUpdates() {
        if (LocationTracker.isNetworkProviderEnabled(context)) {
            startNetworkTracking();
        } else if (LocationTracker.isGpsProviderEnabled(context)) {
            if (gpsTracker == null) {
                startGpsTracking();
            } else if (!gpsTracker.isTracking()) {
                startGpsTracking();
            }
        }
    }

    private void startPassiveTracking() {
        stopPassiveTracking();
        String provider = LocationTracker.PASSIVE_PROVIDER;
        long minTime = 1L;
        passiveTracker = new LocationTracker(context, provider, minTime, this);
        passiveTracker.startTracking();
    }

    private void startNetworkTracking() {
        stopGpsTracking();
        stopNetworkTracking();
        String provider = LocationTracker.NETWORK_PROVIDER;
        // 240000 ms is four minutes; the GPS tracker gets one hour (3600000 ms) and the passive
        // one 1 ms.
        long minTime = 240000L;
        networkTracker = new LocationTracker(context, provider, minTime, this);
        networkTracker.startTracking();
    }

    private void startGpsTracking() {
        stopGpsTracking();
        stopNetworkTracking();
        String provider = LocationTracker.GPS_PROVIDER;
        long minTime = AlarmManager.INTERVAL_HOUR;
        gpsTracker = new LocationTracker(context, provider, minTime, this);
        gpsTracker.startTracking();
    }

    private void stopAllTracking() {
        stopPassiveTracking();
        stopNetworkTracking();
        stopGpsTracking();
    }

    private void stopPassiveTracking() {
        if (passiveTracker != null) {
            if (passiveTracker.isTracking()) {
                passiveTracker.stopTracking();
            }
            passiveTracker = null;
        }
    }

    private void stopNetworkTracking() {
        if (networkTracker != null) {
            // Also a tracker whose provider was switched off: it no longer counts as tracking but stays registered
            networkTracker.stopTracking();
            networkTracker = null;
        }
    }

    private void stopGpsTracking() {
        if (gpsTracker != null) {
            // Also a tracker whose provider was switched off: it no longer counts as tracking but stays registered
            gpsTracker.stopTracking();
            gpsTracker = null;
        }
    }

    /**
     * Example: at 15:42:10 the fields give 00:00:00 today, then one day is added for 00:00:00
     * tomorrow; milliseconds are not reset. RTC alarms do not wake the device and are delivered
     * when it next wakes.
     */
    private void scheduleDailyAlarm() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.AM_PM, Calendar.AM);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent = createDailyAlarmIntent(context);
        // Clearing first keeps a single daily alarm across repeated start calls.
        alarm.cancel(intent);
        alarm.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, intent);
    }

    private void cancelDailyAlarm() {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(createDailyAlarmIntent(context));
    }

    private static PendingIntent createDailyAlarmIntent(Context context) {
        Intent intent = new Intent("com.dorvifen.1.3");
        // Fixed action and request code 0 make each call build a matching intent, which lets
        // cancelDailyAlarm remove the one scheduled.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private void startGeocoderIfNeeded() {
        // Geocoding starts only once a location exists and no geocoder info is stored.
        if (hasLocation() && !hasAddress()) {
            Intent intent = new Intent(context, GeocoderService.class);
            context.startService(intent);
        }
    }

    /**
     * No location or no network does nothing; missing current conditions or forecast starts the
     * service; otherwise it starts only when the data is older than the interval. Example:
     * interval 3600000 and a timestamp 90 minutes old gives 5400000 > 3600000, so it refreshes.
     */
    private void startWeatherIfNeeded() {
        if (hasLocation()) {
            ModuleRegistry registry = ModuleRegistry.getInstance();
            if (registry.isNetworkConnected()) {
                if (!hasWeather()) {
                    Intent intent = new Intent(context, WeatherService.class);
                    context.startService(intent);
                } else {
                    LayoutStore layoutStore = (LayoutStore) registry.getModule(1);
                    SettingsStore settingsStore = (SettingsStore) registry.getModule(0);
                    // Unboxed, so the setting must hold a non-null Long in milliseconds, matching
                    // the time difference below.
                    long interval = (Long) settingsStore.getValue(Setting.WEATHER_UPDATE_INTERVAL);
                    // -1 disables periodic refresh
                    if (interval != -1L) {
                        CurrentConditions conditions = layoutStore.getCurrentConditions();
                        long current = System.currentTimeMillis();
                        long time = conditions.timestamp;
                        // Strictly greater: data exactly as old as the interval is not refreshed.
                        if (current - time > interval) {
                            Intent intent = new Intent(context, WeatherService.class);
                            context.startService(intent);
                        }
                    }
                }
            }
        }
    }

    private boolean hasLocation() {
        ModuleRegistry registry = ModuleRegistry.getInstance();
        LayoutStore layoutStore = (LayoutStore) registry.getModule(1);
        return layoutStore.getLocation() != null;
    }

    private boolean hasAddress() {
        ModuleRegistry registry = ModuleRegistry.getInstance();
        LayoutStore layoutStore = (LayoutStore) registry.getModule(1);
        return layoutStore.getGeocoderInfo() != null;
    }

    private boolean hasWeather() {
        ModuleRegistry registry = ModuleRegistry.getInstance();
        LayoutStore layoutStore = (LayoutStore) registry.getModule(1);
        // Weather counts as present only when both current conditions and the daily forecast are
        // stored.
        return layoutStore.getCurrentConditions() != null && layoutStore.getDailyForecast() != null;
    }

    @Override
    public void onLocationUpdate(String provider, Location location) {
        ModuleRegistry registry = ModuleRegistry.getInstance();
        LayoutStore layoutStore = (LayoutStore) registry.getModule(1);
        layoutStore.setLocation(new Coordinates(location.getLatitude(), location.getLongitude()));
        refreshData();
    }

}
