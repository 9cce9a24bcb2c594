/*
 * Fetches current weather, three-hour forecasts and 14-day daily forecasts from the OpenWeatherMap
 * service as XML and copies the needed parts into CurrentWeather, ThreeHourlyForecast and
 * DailyForecast objects. Each public method builds a request URL from apiUrl, the coordinates,
 * metric units and a language code from resources, sends it through the inherited fetch with
 * getApiHeaders, parses the body with XmlNode and walks the expected elements. Blank responses,
 * unparsable XML and any exception while reading give null, so callers get either a filled object
 * or nothing.
 */
package com.dorvifen.weather.provider;

import android.content.Context;

import com.dorvifen.R;
import com.dorvifen.util.ObjectList;
import com.dorvifen.util.StringUtils;
import com.dorvifen.util.XmlNode;

import java.util.HashMap;
import java.util.List;

public final class OpenWeatherMapSource extends WeatherSource {
	// The API's address; the system property points it at another server (a local stand-in)
	private static String apiUrl() {
		return System.getProperty("com.dorvifen.weather.url", "https://api.openweathermap.org");
	}

	/**
	 * The key travels as the x-api-key header on every request rather than in the query string;
	 * fetch sets these entries after its own Content-type header.
	 */
	private HashMap getApiHeaders() {
		HashMap headers = new HashMap();
		headers.put("x-api-key", "YOUR_OPENWEATHERMAP_API_KEY");
		return headers;
	}
	
	@Override public CurrentWeather getCurrentWeather(Context context, double latitude,
			double longitude) {
		CurrentWeather result = null;
		
		// Query: the coordinates as Java prints doubles, mode=xml for an XML body, units=metric,
		// and lang taken from the openweathermap_lang string resource.
		String	xml = fetch(apiUrl() + "/data/2.5/weather?lat="
							+ latitude + "&lon=" + longitude + "&mode=xml&units=metric&lang=" + 
								context.getString(R.string.openweathermap_lang), getApiHeaders());
		// Only a non-blank body is parsed; otherwise the result stays null.
		if (StringUtils.isBlank(xml) == false) {	
			XmlNode	response = XmlNode.parse(xml);
			if (response != null) {
				// weather is assigned to result only after every element is read, so an exception
				// anywhere in this block is swallowed and leaves result null rather than half
				// filled.
				try {					
					CurrentWeather	weather = new CurrentWeather();
					
					XmlNode	city = response.getChild("city");
					if (city != null) {
						// Values are stored exactly as read, with no number parsing, so units and
						// formats are those of the response.
						weather.id = city.getAttribute("id", "");
						weather.name = city.getAttribute("name", "");
						XmlNode	coord = city.getChild("coord");
						if (coord != null) {
							weather.lat = coord.getAttribute("lat", "");
							weather.lon = coord.getAttribute("lon", "");
						}
						// country is read as element text rather than an attribute; an exception
						// from this read is caught below and yields a null result.
						weather.country = city.getChild("country").getText();
						XmlNode sun = city.getChild("sun");
						if (sun != null) {
							weather.sunrise = sun.getAttribute("rise", "");
							weather.sunset = sun.getAttribute("set", "");
						}	
					}
					
					// Under units=metric the service reports temperatures in Celsius; the unit
					// attribute is kept alongside for display.
					XmlNode	temperature = response.getChild("temperature");
					if (temperature != null) {
						weather.minTemp = temperature.getAttribute("min", "");
						weather.maxTemp = temperature.getAttribute("max", "");
						weather.tempUnit = temperature.getAttribute("unit", "");
						weather.temp = temperature.getAttribute("value", "");
					}
					
					XmlNode	humidity = response.getChild("humidity");
					if (humidity != null) {
						weather.humidityUnit = humidity.getAttribute("unit", "");
						weather.humidity = humidity.getAttribute("value", "");
					}
					
					XmlNode	pressure = response.getChild("pressure");
					if (pressure != null) {
						weather.pressureUnit = pressure.getAttribute("unit", "");
						weather.pressure = pressure.getAttribute("value", "");
					}
					
					XmlNode	wind = response.getChild("wind");
					if (wind != null) {	
						// Current weather nests speed and direction inside wind, while the
						// forecast entries below carry windSpeed and windDirection directly under
						// each time element.
						XmlNode windSpeed = wind.getChild("speed");
						if (windSpeed != null) {
							weather.windSpeedName = windSpeed.getAttribute("name", "");
							weather.windSpeed = windSpeed.getAttribute("value", "");
						}						
						XmlNode windDirection = wind.getChild("direction");
						if (windDirection != null) {
							weather.windDirectionCode = windDirection.getAttribute("code", "");
							weather.windDirectionName = windDirection.getAttribute("name", "");
							weather.windDirectionValue = windDirection.getAttribute("value", "");
						}
					}
					
					XmlNode	clouds = response.getChild("clouds");
					if (clouds != null) {
						weather.cloudsName = clouds.getAttribute("name", "");
						weather.clouds = clouds.getAttribute("value", "");
					}
					
					XmlNode	precipitation = response.getChild("precipitation");
					if (precipitation != null) {
						// Only the precipitation mode is kept for current weather; forecast
						// entries keep type and value instead.
						weather.precipitationMode = precipitation.getAttribute("mode", "");
					}
					
					// The weather element gives the condition as an icon code, a condition number
					// and a text value, each stored as read.
					XmlNode	weatherNode = response.getChild("weather");
					if (weatherNode != null) {
						weather.weatherIcon = weatherNode.getAttribute("icon", "");
						weather.weatherNumber = weatherNode.getAttribute("number", "");
						weather.weatherValue = weatherNode.getAttribute("value", "");
					}
					
					// lastupdate is an attribute here, while both forecasts read lastupdate and
					// nextupdate as element text under meta.
					XmlNode	lastUpdate = response.getChild("lastupdate");
					if (lastUpdate != null) {
						weather.lastUpdate = lastUpdate.getAttribute("value", "");
					}
					
					result = weather;				
				} catch (Throwable t) { }
			}
		}
		
		return result;
	}
	
	
	@Override public ThreeHourlyForecast getThreeHourlyForecast(Context context, double latitude, double longitude) {
		ThreeHourlyForecast	result = null;
		
		// Same query as for current weather, on the forecast path that returns three-hour steps.
		String	xml = fetch(apiUrl() + "/data/2.5/forecast?lat="
				+ latitude + "&lon=" + longitude + "&mode=xml&units=metric&lang=" + 
				context.getString(R.string.openweathermap_lang), getApiHeaders());
		if (StringUtils.isBlank(xml) == false) {
			XmlNode response = XmlNode.parse(xml);
			if (response != null) {
				try {
					// result exists before parsing starts, so the catch must reset it to null to
					// keep a partly filled forecast from being returned.
					result = new ThreeHourlyForecast();
					
					XmlNode	location = response.getChild("location");
					if (location != null) {
						// name and country are element text; the coordinates sit in a nested
						// location element with altitude, latitude and longitude attributes.
						result.name = location.getChild("name").getText();
						result.country = location.getChild("country").getText();
						
						XmlNode coord = location.getChild("location");
						if (coord != null) {
							result.altitude = coord.getAttribute("altitude", "");
							result.latitude = coord.getAttribute("latitude", "");
							result.longitude = coord.getAttribute("longitude", "");
						}
					}
					
					XmlNode	meta = response.getChild("meta");
					if (meta != null) {
						result.lastUpdate = meta.getChild("lastupdate").getText();
						result.nextUpdate = meta.getChild("nextupdate").getText();
					}
					
					XmlNode	forecast = response.getChild("forecast");
					if (forecast != null) {
						// Each time element becomes one entry, appended in document order; null
						// nodes are skipped.
						List<XmlNode> time = forecast.getChildren("time");
						// entries is assigned only when a forecast element exists.
						result.entries = new ObjectList();
						for (XmlNode xmlEntry : time) {
							if (xmlEntry != null) {
								ThreeHourlyEntry entry = new ThreeHourlyEntry();
								// from and to mark the start and end of the entry's interval as
								// given by the service.
								entry.from = xmlEntry.getAttribute("from", "");
								entry.to = xmlEntry.getAttribute("to", "");
								
								XmlNode symbol = xmlEntry.getChild("symbol");
								if (symbol != null) {
									entry.symbolName = symbol.getAttribute("name", "");
									entry.symbolNumber = symbol.getAttribute("number", "");
									entry.symbolVar = symbol.getAttribute("var", "");
								}
								
								XmlNode precipitation = xmlEntry.getChild("precipitation");
								if (precipitation != null) {
									entry.precipitationType = precipitation.getAttribute("type", "");
									entry.precipitationValue = precipitation.getAttribute("value", "");
								}
								
								XmlNode windDirection = xmlEntry.getChild("windDirection");
								if (windDirection != null) {
									entry.windDirectionName = windDirection.getAttribute("name", "");
									entry.windDirectionCode = windDirection.getAttribute("code", "");
									entry.windDirectionDeg = windDirection.getAttribute("deg", "");
								}
								
								XmlNode windSpeed = xmlEntry.getChild("windSpeed");
								if (windSpeed != null) {
									entry.windSpeedName = windSpeed.getAttribute("name", "");
									entry.windSpeedMps = windSpeed.getAttribute("mps", "");
								}
								
								XmlNode temp = xmlEntry.getChild("temperature");
								if (temp != null) {
									entry.temperatureUnit = temp.getAttribute("unit", "");
									entry.temperatureValue = temp.getAttribute("value", "");
									entry.temperatureMin = temp.getAttribute("min", "");
									entry.temperatureMax = temp.getAttribute("max", "");
								}
								
								XmlNode pressure = xmlEntry.getChild("pressure");
								if (pressure != null) {
									entry.pressureUnit = pressure.getAttribute("unit", "");
									entry.pressureValue = pressure.getAttribute("value", "");
								}
								
								XmlNode humidity = xmlEntry.getChild("humidity");
								if (humidity != null) {
									entry.humidityUnit = humidity.getAttribute("unit", "");
									entry.humidityValue = humidity.getAttribute("value", "");
								}
								
								XmlNode clouds = xmlEntry.getChild("clouds");
								if (clouds != null) {
									// Forecast clouds carry all and unit besides value, unlike the
									// name and value pair of current weather.
									entry.cloudsAll = clouds.getAttribute("all", "");
									entry.cloudsUnit = clouds.getAttribute("unit", "");
									entry.cloudsValue = clouds.getAttribute("value", "");
								}
								
								result.entries.add(entry);
							}
						}
					}
					
				} catch (Throwable t) {
					// Discards whatever was filled before the exception, so a partial forecast is
					// never returned.
					result = null;
				}
			}
		}
		
		return result;
	}
	
	@Override public DailyForecast getDailyForecast(Context context,
			double latitude, double longitude) {
		DailyForecast result = null;
		
		// cnt=14 asks for fourteen daily entries; the rest of the query matches the other two
		// requests.
		String xml = fetch(apiUrl() + "/data/2.5/forecast/daily?lat="
				+ latitude + "&lon=" + longitude + "&mode=xml&units=metric&cnt=14&lang=" + 
				context.getString(R.string.openweathermap_lang), getApiHeaders());
		if (StringUtils.isBlank(xml) == false) {
			XmlNode	response = XmlNode.parse(xml);
			if (response != null) {
				try {
					// As in the three-hour forecast, result exists from the start and is reset in
					// the catch.
					result = new DailyForecast();
					
					XmlNode location = response.getChild("location");
					if (location != null) {
						result.name = location.getChild("name").getText();
						result.country = location.getChild("country").getText();
						
						XmlNode coord = location.getChild("location");
						if (coord != null) {
							result.altitude = coord.getAttribute("altitude", "");
							result.latitude = coord.getAttribute("latitude", "");
							result.longitude = coord.getAttribute("longitude", "");
						}
					}
					
					XmlNode	meta = response.getChild("meta");
					if (meta != null) {
						result.lastUpdate = meta.getChild("lastupdate").getText();
						result.nextUpdate = meta.getChild("nextupdate").getText();
					}
					
					XmlNode forecast = response.getChild("forecast");
					if (forecast != null) {
						List<XmlNode> time = forecast.getChildren("time");
						result.entries = new ObjectList(); 
						// Same entry walk as the three-hour forecast, with day-based fields.
						for (XmlNode xmlEntry : time) {
							if (xmlEntry != null) {
								DailyEntry	entry = new DailyEntry();
								// A daily entry is keyed by its day attribute instead of a from/to
								// interval.
								entry.day = xmlEntry.getAttribute("day", "");
								
								XmlNode	symbol = xmlEntry.getChild("symbol");
								if (symbol != null) {
									entry.symbolName = symbol.getAttribute("name", "");
									entry.symbolNumber = symbol.getAttribute("number", "");
									entry.symbolVar = symbol.getAttribute("var", "");
								}
								
								XmlNode	precip = xmlEntry.getChild("precipitation");
								if (precip != null) {
									entry.precipitationType = precip.getAttribute("type", "");
									entry.precipitationValue = precip.getAttribute("value", "");
								}
								
								XmlNode	windDir = xmlEntry.getChild("windDirection");
								if (windDir != null) {
									entry.windDirectionName = windDir.getAttribute("name", "");
									entry.windDirectionCode = windDir.getAttribute("code", "");
									entry.windDirectionDeg = windDir.getAttribute("deg", "");
								}
								
								XmlNode	windSpeed = xmlEntry.getChild("windSpeed");
								if (windSpeed != null) {
									entry.windSpeedName = windSpeed.getAttribute("name", "");
									entry.windSpeedMps = windSpeed.getAttribute("mps", "");
								}
								
								XmlNode	temp = xmlEntry.getChild("temperature");
								if (temp != null) {
									// Daily temperature is split into day, evening, maximum,
									// minimum, morning and night values instead of one value with
									// a unit.
									entry.temperatureDay = temp.getAttribute("day", "");
									entry.temperatureEve = temp.getAttribute("eve", "");
									entry.temperatureMax = temp.getAttribute("max", "");
									entry.temperatureMin = temp.getAttribute("min", "");
									entry.temperatureMorn = temp.getAttribute("morn", "");
									entry.temperatureNight = temp.getAttribute("night", "");
								}
								
								XmlNode pressure = xmlEntry.getChild("pressure");
								if (pressure != null) {
									entry.pressureUnit = pressure.getAttribute("unit", "");
									entry.pressureValue = pressure.getAttribute("value", "");
								}
								
								XmlNode	humidity = xmlEntry.getChild("humidity");
								if (humidity != null) {
									entry.humidityUnit = humidity.getAttribute("unit", "");
									entry.humidityValue = humidity.getAttribute("value", "");
								}
								
								XmlNode	clouds = xmlEntry.getChild("clouds");
								if (clouds != null) {
									entry.cloudsAll = clouds.getAttribute("all", "");
									entry.cloudsUnit = clouds.getAttribute("unit", "");
									entry.cloudsValue = clouds.getAttribute("value", "");
								}
								
								result.entries.add(entry);
							}
						}
					}				
				} catch (Throwable t) {
					// Any exception, including one from the text reads under location and meta,
					// drops the whole forecast.
					result = null;
				}
			}
		}
		
		return result;
	}
}
