/*
 * Base for weather providers: subclasses supply the three lookups and share fetch, which sends an
 * HTTP POST with the given headers through the Apache HTTP client. fetch returns the response body
 * as one string, or null if anything fails.
 */
package com.dorvifen.weather.provider;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

public abstract class WeatherSource {
	protected String	fetch(String url, HashMap headers) {
		String result = null;
		
		try {
			StringBuffer sb = new StringBuffer();
			
			BasicHttpParams basicHttpParams = new BasicHttpParams();
			DefaultHttpClient httpclient = new DefaultHttpClient(basicHttpParams);
			HttpPost	httppost = new HttpPost(url);
			// The JSON Content-type is set first; setHeader replaces a header of the same name, so
			// a caller entry named Content-type overrides it.
			httppost.setHeader("Content-type", "application/json");
			
			Set<String>	keys = headers.keySet();
			for (String key : keys) {
				httppost.setHeader(key, (String)headers.get(key));
			}
			
			InputStream inputStream = httpclient.execute(httppost).getEntity().getContent();
			
			// The reader uses an 8-character buffer; readLine drops line endings, so a multi-line
			// body comes back joined without newlines.
			BufferedReader	reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
            String line = null;
            
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            httpclient.getConnectionManager().shutdown();
            
            result = sb.toString();
		} catch (Exception e) {}

		return result;
	}
	
	public abstract CurrentWeather getCurrentWeather(Context context, double latitude, double longitude);
	public abstract ThreeHourlyForecast getThreeHourlyForecast(Context context, double latitude, double longitude);
	public abstract DailyForecast getDailyForecast(Context context, double latitude, double longitude);
}
