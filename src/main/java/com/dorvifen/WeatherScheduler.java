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

    private BroadcastReceiver receiver;

    private LocationTracker frequentTimer;

    private LocationTracker hourlyTimer;

    private LocationTracker tickTimer;

    private Context context;

    WeatherScheduler(Context activity) {
        this.receiver = new LocationUpdateReceiver(this);
        this.context = activity;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorvifen.1.-3");
        filter.addAction("com.dorvifen.1.-4");
        ReceiverUtils.register(activity, receiver, filter);
    }

    void start() {
        scheduleDailyAlarm();
        startModule();
        scheduleTickTimer();
    }

    void stop() {
        cancelFrequentTimer();
    }

    void resume() {
        scheduleLocationUpdates();
        refreshData();
        context.sendBroadcast(new Intent("com.dorvifen.1.-2"));
    }

    void destroy() {
        context.sendBroadcast(new Intent("com.dorvifen.1.-1"));
        cancelDailyAlarm();
        stopModule();
        cancelAllTimers();
        context.unregisterReceiver(receiver);
    }

    private void startModule() {
        ModuleRegistry registry = ModuleRegistry.getInstance();
        WidgetHost host = (WidgetHost) registry.getModule(5);
        host.startHostListening();
    }

    private void stopModule() {
        ModuleRegistry registry = ModuleRegistry.getInstance();
        WidgetHost host = (WidgetHost) registry.getModule(5);
        host.stopHostListening();
    }

    final synchronized void refreshData() {
        startGeocoderIfNeeded();
        startWeatherIfNeeded();
    }

    private void scheduleLocationUpdates() {
        if (LocationTracker.isNetworkProviderEnabled(context)) {
            scheduleFrequentUpdates();
        } else if (LocationTracker.isGpsProviderEnabled(context)) {
            if (hourlyTimer == null) {
                scheduleHourlyUpdates();
            } else if (!hourlyTimer.isTracking()) {
                scheduleHourlyUpdates();
            }
        }
    }

    private void scheduleTickTimer() {
        cancelTickTimer();
        String provider = LocationTracker.PASSIVE_PROVIDER;
        long timeout = 1L;
        tickTimer = new LocationTracker(context, provider, timeout, this);
        tickTimer.startTracking();
    }

    private void scheduleFrequentUpdates() {
        cancelHourlyTimer();
        cancelFrequentTimer();
        String provider = LocationTracker.NETWORK_PROVIDER;
        long timeout = 240000L;
        frequentTimer = new LocationTracker(context, provider, timeout, this);
        frequentTimer.startTracking();
    }

    private void scheduleHourlyUpdates() {
        cancelHourlyTimer();
        cancelFrequentTimer();
        String provider = LocationTracker.GPS_PROVIDER;
        long timeout = AlarmManager.INTERVAL_HOUR;
        hourlyTimer = new LocationTracker(context, provider, timeout, this);
        hourlyTimer.startTracking();
    }

    private void cancelAllTimers() {
        cancelTickTimer();
        cancelFrequentTimer();
        cancelHourlyTimer();
    }

    private void cancelTickTimer() {
        if (tickTimer != null) {
            if (tickTimer.isTracking()) {
                tickTimer.stopTracking();
            }
            tickTimer = null;
        }
    }

    private void cancelFrequentTimer() {
        if (frequentTimer != null) {
            // Also a tracker whose provider was switched off: it no longer counts as tracking but stays registered
            frequentTimer.stopTracking();
            frequentTimer = null;
        }
    }

    private void cancelHourlyTimer() {
        if (hourlyTimer != null) {
            // Also a tracker whose provider was switched off: it no longer counts as tracking but stays registered
            hourlyTimer.stopTracking();
            hourlyTimer = null;
        }
    }

    private void scheduleDailyAlarm() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.AM_PM, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent = createDailyAlarmIntent(context);
        alarm.cancel(intent);
        alarm.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, intent);
    }

    private void cancelDailyAlarm() {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(createDailyAlarmIntent(context));
    }

    private static PendingIntent createDailyAlarmIntent(Context context) {
        Intent intent = new Intent("com.dorvifen.1.3");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private void startGeocoderIfNeeded() {
        if (hasLocation() && !hasAddress()) {
            Intent intent = new Intent(context, GeocoderService.class);
            context.startService(intent);
        }
    }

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
                    long interval = (Long) settingsStore.getValue(Setting.WEATHER_UPDATE_INTERVAL);
                    // -1 disables periodic refresh
                    if (interval != -1L) {
                        CurrentConditions conditions = layoutStore.getCurrentConditions();
                        long current = System.currentTimeMillis();
                        long time = conditions.timestamp;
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
