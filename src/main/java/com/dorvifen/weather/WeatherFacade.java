/*
 * Loader-backed entry point for weather data that hands each request, with the loader's context
 * and the given coordinates, to an OpenWeatherMapSource. It adds no caching or conversion, so
 * callers get exactly what the source returns.
 */
package com.dorvifen.weather;

import android.content.Context;

import com.dorvifen.loader.BaseLoader;
import com.dorvifen.weather.provider.CurrentWeather;
import com.dorvifen.weather.provider.DailyForecast;
import com.dorvifen.weather.provider.ThreeHourlyForecast;
import com.dorvifen.weather.provider.OpenWeatherMapSource;
import com.dorvifen.weather.provider.WeatherSource;

public final class WeatherFacade extends BaseLoader {

	/**
	 * Each facade owns its own source instance, created along with the facade.
	 */
	private WeatherSource source = new OpenWeatherMapSource();

	public WeatherFacade(Context context, int loaderId) {
		super(context, loaderId);
	}

	public CurrentWeather getCurrentWeather(double latitude, double longitude) {
		return source.getCurrentWeather(getContext(), latitude, longitude);
	}
	
	public DailyForecast getDailyForecast(double latitude, double longitude) {
		return source.getDailyForecast(getContext(), latitude, longitude);
	}
	
	public ThreeHourlyForecast getThreeHourlyForecast(double latitude, double longitude) {
		return source.getThreeHourlyForecast(getContext(), latitude, longitude);
	}
}
