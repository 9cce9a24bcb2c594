/*
 * Fetches the current weather, the daily forecast and the three-hourly forecast for the stored
 * location through WeatherFacade. It converts each into LayoutStore model objects, stores them and
 * then broadcasts. Each save method does nothing on a null response, so that part of the stored
 * data keeps its earlier value. The broadcast follows all three saves, whether or not any response
 * arrived. Numbers come as strings and are parsed only when not blank. Dates that fail to parse
 * become the current time.
 */
package com.dorvifen.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.weather.WeatherFacade;
import com.dorvifen.weather.provider.CurrentWeather;
import com.dorvifen.weather.provider.DailyForecast;
import com.dorvifen.weather.provider.ThreeHourlyForecast;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.DailyWeather;
import com.dorvifen.data.weather.model.CurrentConditions;
import com.dorvifen.data.weather.model.Coordinates;
import com.dorvifen.data.weather.model.Reading;
import com.dorvifen.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class WeatherService extends BaseUpdateService
{
	@Override
	protected void update()
	{
		final ModuleRegistry registry = ModuleRegistry.getInstance();
		final Context context = getApplicationContext();
		final Coordinates location = ((LayoutStore) registry.getModule(1)).getLocation();
		
		// With no stored location nothing is fetched and no broadcast is sent.
		if (location != null) {
			final WeatherFacade facade = (WeatherFacade) registry.getModule(3);
			final double lat = location.latitude;
			final double lon = location.longitude;
			
			// The three fetches run one after another on the calling thread, and all saves finish
			// before receivers are told.
			saveCurrentWeather(context, facade.getCurrentWeather(lat, lon));
			saveDailyForecast(context, facade.getDailyForecast(lat, lon));
			saveThreeHourlyForecast(context, facade.getThreeHourlyForecast(lat, lon));
			
			// Send update broadcast
			context.sendBroadcast(new Intent("com.dorvifen.1.17"));
		}
	}
	
	private void saveCurrentWeather(final Context context, final CurrentWeather currentWeather)
	{
		if (currentWeather != null) {
			final CurrentConditions conditions = new CurrentConditions();
			conditions.name = currentWeather.name;
			
			// Blank or null text leaves the temperature at the value CurrentConditions starts
			// with; humidity and wind speed below work the same way.
			if (!StringUtils.isBlank(currentWeather.temp)) {
				conditions.temperature = Double.parseDouble(currentWeather.temp);
			}
			
			conditions.temperatureUnit = currentWeather.tempUnit;
			conditions.description = currentWeather.weatherValue;
			
			if (!StringUtils.isBlank(currentWeather.humidity)) {
				conditions.humidity = Double.parseDouble(currentWeather.humidity);
			}
			
			conditions.humidityUnit = currentWeather.humidityUnit;
			
			if (!StringUtils.isBlank(currentWeather.windSpeed)) {
				conditions.windSpeed = Double.parseDouble(currentWeather.windSpeed);
			}
			
			conditions.serverLastUpdated = currentWeather.lastUpdate;
			// The timestamp is the local fetch time, not the server's lastUpdate. UpdateScheduler
			// adds the update interval to it to time the next refresh.
			conditions.timestamp = System.currentTimeMillis();
			
			final LayoutStore data = (LayoutStore) ModuleRegistry.getInstance().getModule(1);
			data.setCurrentConditions(conditions);
		}
	}
	
	private void saveDailyForecast(final Context context, final DailyForecast forecast)
	{
		if (forecast != null) {
			final List<DailyWeather> days = new ArrayList<DailyWeather>();

			// One DailyWeather per entry, kept in the response's order.
			for (int i=0; i < forecast.entries.size(); i++) {
				final DailyWeather day = new DailyWeather();
				// The day is parsed in the default time zone, so it maps to local midnight of that
				// date.
				day.timestamp = parseDate(forecast.entries.get(i).day);
				
				final String minTemperature = forecast.entries.get(i).temperatureMin;
				if (!StringUtils.isBlank(minTemperature)) {
					day.minTemperature = Double.parseDouble(minTemperature);
				}
				
				final String maxTemperature = forecast.entries.get(i).temperatureMax;
				if (!StringUtils.isBlank(maxTemperature)) {
					day.maxTemperature = Double.parseDouble(maxTemperature);
				}
				
				day.description = forecast.entries.get(i).symbolName;
				
				days.add(day);
			}

			final LayoutStore data = (LayoutStore) ModuleRegistry.getInstance().getModule(1);
			data.setDailyForecast(days);
		}
	}
	
	private void saveThreeHourlyForecast(final Context context, final ThreeHourlyForecast forecast)
	{
		if (forecast != null) {
			final List<Reading> readings = new ArrayList<Reading>();
			
			for (int i=0; i < forecast.entries.size(); i++) {
				final Reading reading = new Reading();
				final String from = forecast.entries.get(i).from;
				// Replaces the T with a space, so "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd
				// HH:mm:ss" for parseDateTime. The from value must contain a T.
				final String localDateTime = from.substring(0, from.indexOf('T')) + " " + from.substring(from.indexOf('T') + 1, from.length());
				reading.timestamp = parseDateTime(localDateTime);
				
				final String temperature = forecast.entries.get(i).temperatureValue;
				if (!StringUtils.isBlank(temperature)) {
					reading.value = Double.parseDouble(temperature);
				}
				
				reading.unit = forecast.entries.get(i).temperatureUnit;
				// The symbol name serves as the reading's label.
				reading.label = forecast.entries.get(i).symbolName;
				
				readings.add(reading);
			}
			
			final LayoutStore data = (LayoutStore) ModuleRegistry.getInstance().getModule(1);
			data.setReadings(readings);
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private Long parseDate(final String str)
	{
		Date date = null;
		// A new formatter per call means no formatter instance is shared between calls.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		try {
			date = sdf.parse(str);
		} catch (final ParseException e) {}
		
		// Text that fails to parse gives the current time, not null.
		return date != null ? date.getTime() : System.currentTimeMillis();
	}
	
	@SuppressLint("SimpleDateFormat")
	private Long parseDateTime(final String str)
	{
		Date date = null;
		// Any text after the seconds is ignored by SimpleDateFormat; the server gives these times in UTC.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		try {
			date = sdf.parse(str);
		} catch (final ParseException e) {}
		
		// As in parseDate, a failed parse gives the current time.
		return date != null ? date.getTime() : System.currentTimeMillis();
	}
}
