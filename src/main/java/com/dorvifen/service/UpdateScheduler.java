package com.dorvifen.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.CurrentConditions;

public final class UpdateScheduler
{
	public static void scheduleUpdates(final Context context)
	{
		scheduleAlarms(context);
	}
	
	/**
	 * Schedules the refresh for all data (weather data, geocoder data, etc)
	 */
	private static void scheduleAlarms(final Context context)
	{
		/*
		 * Schedule the refresh of the geocoder
		 */
		scheduleAlarm(context, GeocoderService.class, AlarmManager.RTC, 300000L);
		
		final ModuleRegistry registry = ModuleRegistry.getInstance();
		final SettingsStore settings = (SettingsStore) registry.getModule(0);
		final LayoutStore data = (LayoutStore) registry.getModule(1);
		final long updateInterval = (Long) settings.getValue(Setting.WEATHER_UPDATE_INTERVAL);
		
		/*
		 * Schedule the refresh of the forecasts
		 */
		if (updateInterval != -1) {
			final CurrentConditions conditions = data.getCurrentConditions();
			if (conditions != null) {
				final long triggerTimeMillis = conditions.timestamp + updateInterval;
				
				// If the last fetch is recent, the first run waits for it to become due. For
				// example, a conditions timestamp of T with a 3600000 ms interval fires at T plus 1
				// hour. Otherwise the refresh runs in 1 s.
				if (triggerTimeMillis > System.currentTimeMillis()) {
					scheduleAlarmAt(context, WeatherService.class, AlarmManager.RTC_WAKEUP, triggerTimeMillis, updateInterval);
				} else {
					scheduleAlarm(context, WeatherService.class, AlarmManager.RTC_WAKEUP, updateInterval);
				}
			} else {
				scheduleAlarm(context, WeatherService.class, AlarmManager.RTC_WAKEUP, updateInterval);
			}
		} else {
			// Manual updates: the alarm of an earlier interval must not keep firing
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getService(context, 0, new Intent(context, WeatherService.class), 0));
		}
	}
	
	private static void scheduleAlarm(final Context context, final Class serviceClass, final int alarmType, final long interval)
	{
		scheduleAlarmAt(context, serviceClass, alarmType, System.currentTimeMillis() + 1000, interval);
	}
	
	private static void scheduleAlarmAt(final Context context, final Class serviceClass, final int alarmType, final long triggerAtTimeMillis, final long interval)
	{
		final Intent startServiceIntent = new Intent(context, serviceClass);
		// Request code 0 with the same intent yields the same PendingIntent per service class.
		// This lets the cancel below remove the earlier alarm.
		final PendingIntent pendingServiceIntent = PendingIntent.getService(context, 0, startServiceIntent, 0);
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		// Make sure we aren't scheduling another alarm for the same service.
		alarmManager.cancel(pendingServiceIntent);
		alarmManager.setRepeating(alarmType, triggerAtTimeMillis, interval, pendingServiceIntent);
	}
}
