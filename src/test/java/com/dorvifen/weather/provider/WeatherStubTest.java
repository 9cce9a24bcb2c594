package com.dorvifen.weather.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorvifen.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The weather stand-in answers OpenWeatherMapSource's three requests in the layout it reads. */
@RunWith(RobolectricTestRunner.class)
public class WeatherStubTest {

    @Test
    public void sourceReadsEveryPartFromTheStub() throws Exception {
        Host.useWeatherStub();
        Context context = RuntimeEnvironment.getApplication();
        OpenWeatherMapSource source = new OpenWeatherMapSource();
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();

        CurrentWeather current = source.getCurrentWeather(context, -33.87, 151.21);
        assertEquals("-33.87,151.21", current.name);
        assertEquals("celsius", current.tempUnit);
        for (String value : new String[] {current.temp, current.humidity, current.windSpeed}) {
            Double.parseDouble(value);
        }
        assertFalse(current.weatherValue.isEmpty());
        assertTrue(Math.abs(iso.parse(current.lastUpdate).getTime() - now) < 60000);

        DailyForecastResponse hourly = source.getHourlyForecast(context, -33.87, 151.21);
        assertEquals(40, hourly.entries.size());
        DailyForecastItem first = hourly.entries.get(0);
        assertTrue(iso.parse(first.from).getTime() <= now && now < iso.parse(first.to).getTime());
        assertEquals("celsius", first.temperatureUnit);
        Double.parseDouble(first.temperatureValue);
        assertFalse(first.symbolName.isEmpty());

        DailyForecast daily = source.getDailyForecast(context, -33.87, 151.21);
        assertEquals(14, daily.entries.size());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(day.format(new Date(now)), daily.entries.get(0).day);
        DailyEntry last = daily.entries.get(13);
        assertTrue(Double.parseDouble(last.temperatureMin) <= Double.parseDouble(last.temperatureMax));
        assertFalse(last.symbolName.isEmpty());
    }
}
