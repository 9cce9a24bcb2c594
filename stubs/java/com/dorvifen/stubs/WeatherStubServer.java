/*
 * Stand-in for the OpenWeatherMap XML API, which cannot be reached here.
 *
 * A small HTTP server on 127.0.0.1 answering the three requests OpenWeatherMapSource makes
 * (POST /data/2.5/weather, /data/2.5/forecast, /data/2.5/forecast/daily with lat, lon, cnt in the
 * query) in the element and attribute layout that OpenWeatherMapSource reads. The values are
 * computed from the request's coordinates and the current time. Point the app at it with the
 * system property com.dorvifen.weather.url (see OpenWeatherMapSource).
 */
package com.dorvifen.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class WeatherStubServer {

    private static final long HOUR = 3600000L;

    private final HttpServer server;

    public WeatherStubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data/2.5/", this::handle);
    }

    /** Starts the server and returns its base URL, e.g. http://127.0.0.1:PORT */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        String body = null;
        // Any appid key in the query is ignored, so every request with numeric lat and lon
        // succeeds, whereas the real OpenWeatherMap API refuses requests without a valid key with
        // status 401.
        if ("POST".equals(exchange.getRequestMethod()) && query.containsKey("lat") && query.containsKey("lon")) {
            double lat = Double.parseDouble(query.get("lat"));
            double lon = Double.parseDouble(query.get("lon"));
            long now = System.currentTimeMillis();
            if (path.equals("/data/2.5/weather")) {
                body = current(lat, lon, now);
            } else if (path.equals("/data/2.5/forecast")) {
                body = threeHourly(lat, lon, now);
            } else if (path.equals("/data/2.5/forecast/daily")) {
                int count = query.containsKey("cnt") ? Integer.parseInt(query.get("cnt")) : 7;
                body = daily(lat, lon, now, count);
            }
        }
        byte[] bytes = (body != null ? body : "<error>bad request</error>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        exchange.sendResponseHeaders(body != null ? 200 : 400, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return map;
    }

    /** Temperature in °C: colder away from the equator, seasonal by hemisphere, warmest mid-afternoon local time. */
    static double temperature(double lat, double lon, long time) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(time);
        double dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
        double localHour = (cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE) / 60.0 + lon / 15.0 + 24) % 24;
        double season = Math.cos(2 * Math.PI * (dayOfYear - 200) / 365.0) * Math.signum(lat);
        double daily = Math.cos(2 * Math.PI * (localHour - 15) / 24.0);
        return round(27 - 0.4 * Math.abs(lat) + 9 * season * Math.abs(lat) / 90.0 * 2 + 4 * daily);
    }

    static double humidity(double lat, double lon) {
        return Math.round(40 + Math.abs(lat * 7 + lon * 3) % 55);
    }

    static double windSpeed(double lat, double lon, long time) {
        return round(1 + Math.abs(Math.sin(lat + lon + time / (6 * HOUR))) * 8);
    }

    static String description(double temp, double humidity) {
        if (humidity > 80) {
            return temp <= 0 ? "snow" : "light rain";
        }
        return humidity > 60 ? "scattered clouds" : "clear sky";
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String format(String pattern, long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(time);
    }

    private static String num(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String placeName(double lat, double lon) {
        return String.format(Locale.US, "%.2f,%.2f", lat, lon);
    }

    private static String location(double lat, double lon) {
        return "<location><name>" + placeName(lat, lon) + "</name><country>XX</country>"
                + "<location altitude=\"0\" latitude=\"" + num(lat) + "\" longitude=\"" + num(lon) + "\"/></location>";
    }

    private static String meta(long now) {
        return "<meta><lastupdate>" + format("yyyy-MM-dd'T'HH:mm:ss", now) + "</lastupdate><nextupdate>"
                + format("yyyy-MM-dd'T'HH:mm:ss", now + 3 * HOUR) + "</nextupdate></meta>";
    }

    static String current(double lat, double lon, long now) {
        double temp = temperature(lat, lon, now);
        double hum = humidity(lat, lon);
        // In this stub, pressure, wind direction, weather number 800 and icon 01d are fixed, while
        // the real API reports them for the place and its condition; number 800, which the real
        // API uses for clear sky, is sent here even when the value text says rain or snow. Sunrise
        // and sunset are always 06:00 and 18:00 UTC on the current date rather than times worked
        // out for the location.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><current>"
                + "<city id=\"0\" name=\"" + placeName(lat, lon) + "\"><coord lon=\"" + num(lon) + "\" lat=\"" + num(lat) + "\"/>"
                + "<country>XX</country><sun rise=\"" + format("yyyy-MM-dd'T'06:00:00", now)
                + "\" set=\"" + format("yyyy-MM-dd'T'18:00:00", now) + "\"/></city>"
                + "<temperature value=\"" + num(temp) + "\" min=\"" + num(temp - 3) + "\" max=\"" + num(temp + 3) + "\" unit=\"celsius\"/>"
                + "<humidity value=\"" + num(hum) + "\" unit=\"%\"/><pressure value=\"1013\" unit=\"hPa\"/>"
                + "<wind><speed value=\"" + num(windSpeed(lat, lon, now)) + "\" name=\"Breeze\"/>"
                + "<direction value=\"270\" code=\"W\" name=\"West\"/></wind>"
                + "<clouds value=\"" + (int) hum + "\" name=\"clouds\"/><precipitation mode=\"no\"/>"
                + "<weather number=\"800\" value=\"" + description(temp, hum) + "\" icon=\"01d\"/>"
                + "<lastupdate value=\"" + format("yyyy-MM-dd'T'HH:mm:ss", now) + "\"/></current>";
    }

    /** Forty 3-hour entries, the first one holding the current time. */
    static String threeHourly(double lat, double lon, long now) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><weatherdata>");
        sb.append(location(lat, lon)).append(meta(now)).append("<forecast>");
        long start = now - now % (3 * HOUR);
        double hum = humidity(lat, lon);
        for (int i = 0; i < 40; i++) {
            long from = start + i * 3 * HOUR;
            double temp = temperature(lat, lon, from + HOUR + HOUR / 2);
            // Each 3-hour entry carries symbol number 800 and var 01d whatever its name says,
            // unlike the real API, where both follow the forecast condition.
            sb.append("<time from=\"").append(format("yyyy-MM-dd'T'HH:mm:ss", from))
                    .append("\" to=\"").append(format("yyyy-MM-dd'T'HH:mm:ss", from + 3 * HOUR)).append("\">")
                    .append("<symbol number=\"800\" name=\"").append(description(temp, hum)).append("\" var=\"01d\"/>")
                    .append("<windSpeed mps=\"").append(num(windSpeed(lat, lon, from))).append("\" name=\"Breeze\"/>")
                    .append("<temperature unit=\"celsius\" value=\"").append(num(temp)).append("\" min=\"")
                    .append(num(temp - 1)).append("\" max=\"").append(num(temp + 1)).append("\"/>")
                    .append("<humidity value=\"").append((int) hum).append("\" unit=\"%\"/></time>");
        }
        return sb.append("</forecast></weatherdata>").toString();
    }

    /** One entry a day from today (UTC) on. */
    static String daily(double lat, double lon, long now, int count) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><weatherdata>");
        sb.append(location(lat, lon)).append(meta(now)).append("<forecast>");
        long today = now - now % (24 * HOUR);
        double hum = humidity(lat, lon);
        for (int i = 0; i < count; i++) {
            long day = today + i * 24 * HOUR;
            double min = temperature(lat, lon, day + 3 * HOUR - (long) (lon / 15 * HOUR));
            double max = temperature(lat, lon, day + 15 * HOUR - (long) (lon / 15 * HOUR));
            sb.append("<time day=\"").append(format("yyyy-MM-dd", day)).append("\">")
                    .append("<symbol number=\"800\" name=\"").append(description(max, hum)).append("\" var=\"01d\"/>")
                    .append("<temperature day=\"").append(num(max)).append("\" min=\"").append(num(min))
                    .append("\" max=\"").append(num(max)).append("\" night=\"").append(num(min))
                    .append("\" eve=\"").append(num(max)).append("\" morn=\"").append(num(min)).append("\"/>")
                    .append("<humidity value=\"").append((int) hum).append("\" unit=\"%\"/></time>");
        }
        return sb.append("</forecast></weatherdata>").toString();
    }
}
