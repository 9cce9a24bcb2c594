package com.dorvifen.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.weather.WeatherFacade;
import com.dorvifen.weather.provider.CurrentWeather;
import com.dorvifen.weather.provider.DailyForecast;
import com.dorvifen.weather.provider.DailyForecastResponse;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.Location2;
import com.dorvifen.data.weather.model.Profile;
import com.dorvifen.data.weather.model.Ratio;
import com.dorvifen.data.weather.model.Reading;
import com.dorvifen.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Fetches current weather and both forecasts for the stored coordinates, stores them in
 * LayoutStore, then broadcasts once.
 */
public final class WeatherService extends BaseUpdateService
{
	@Override
	protected void update()
	{
		final ModuleRegistry registry = ModuleRegistry.getInstance();
		final Context context = getApplicationContext();
		final Ratio ratio = ((LayoutStore) registry.getModule(1)).getRatio();
		
		if (ratio != null) {
			final WeatherFacade facade = (WeatherFacade) registry.getModule(3);
			final double lat = ratio.x;
			final double lon = ratio.y;
			
			saveCurrentWeather(context, facade.getCurrentWeather(lat, lon));
			// The method names are crossed over. The facade's daily forecast goes into Location2
			// entries and its hourly forecast into Reading entries.
			saveHourlyForecast(context, facade.getDailyForecast(lat, lon));
			saveDailyForecast(context, facade.getHourlyForecast(lat, lon));
			
			// Send update broadcast
			context.sendBroadcast(new Intent("com.dorvifen.1.17"));
		}
	}
	
	private void saveCurrentWeather(final Context context, final CurrentWeather currentWeather)
	{
		if (currentWeather != null) {
			final Profile profile = new Profile();
			profile.name = currentWeather.name;
			
			if (!StringUtils.isBlank(currentWeather.temp)) {
				// A non-numeric value throws NumberFormatException and aborts the whole update.
				// Blank fields keep the default value.
				profile.weight = Double.parseDouble(currentWeather.temp);
			}
			
			profile.author = currentWeather.tempUnit;
			profile.description = currentWeather.weatherValue;
			
			if (!StringUtils.isBlank(currentWeather.humidity)) {
				profile.height = Double.parseDouble(currentWeather.humidity);
			}
			
			profile.color = currentWeather.humidityUnit;
			
			if (!StringUtils.isBlank(currentWeather.windSpeed)) {
				profile.opacity = Double.parseDouble(currentWeather.windSpeed);
			}
			
			profile.url = currentWeather.lastUpdate;
			// UpdateScheduler adds the update interval to this timestamp to decide when the next
			// weather refresh is due.
			profile.timestamp = System.currentTimeMillis();
			
			final LayoutStore data = (LayoutStore) ModuleRegistry.getInstance().getModule(1);
			data.setProfile(profile);
		}
	}
	
	private void saveHourlyForecast(final Context context, final DailyForecast forecast)
	{
		if (forecast != null) {
			final List<Location2> locations = new ArrayList<Location2>();

			for (int i=0; i < forecast.entries.size(); i++) {
				final Location2 location = new Location2();
				// An unparseable date falls back to the current time rather than null.
				location.timestamp = parseDate(forecast.entries.get(i).day);
				
				final String str1 = forecast.entries.get(i).temperatureMin;
				if (!StringUtils.isBlank(str1)) {
					location.latitude = Double.parseDouble(str1);
				}
				
				final String str2 = forecast.entries.get(i).temperatureMax;
				if (!StringUtils.isBlank(str2)) {
					location.longitude = Double.parseDouble(str2);
				}
				
				location.label = forecast.entries.get(i).symbolName;
				
				locations.add(location);
			}

			final LayoutStore data = (LayoutStore) ModuleRegistry.getInstance().getModule(1);
			data.setLocations(locations);
		}
	}
	
	private void saveDailyForecast(final Context context, final DailyForecastResponse forecast)
	{
		if (forecast != null) {
			final List<Reading> readings = new ArrayList<Reading>();
			
			for (int i=0; i < forecast.entries.size(); i++) {
				final Reading reading = new Reading();
				final String str = forecast.entries.get(i).from;
				// Turns an ISO form like "2020-01-02T03:04:05" into "2020-01-02 03:04:05". A value
				// with no 'T' throws StringIndexOutOfBoundsException.
				final String localDateTime = str.substring(0, str.indexOf('T')) + " " + str.substring(str.indexOf('T') + 1, str.length());
				reading.timestamp = parseDateTime(localDateTime);
				
				final String str2 = forecast.entries.get(i).temperatureValue;
				if (!StringUtils.isBlank(str2)) {
					reading.value = Double.parseDouble(str2);
				}
				
				reading.unit = forecast.entries.get(i).temperatureUnit;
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
		// The string is read in the device's default time zone.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		try {
			date = sdf.parse(str);
		} catch (final ParseException e) {}
		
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
		
		return date != null ? date.getTime() : System.currentTimeMillis();
	}
}
