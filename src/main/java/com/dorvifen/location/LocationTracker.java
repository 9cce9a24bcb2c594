/*
 * Wraps LocationManager for a single provider. startTracking first reports the last known fix,
 * then requests updates at most every minTime milliseconds and 25 metres, forwarding each non-null
 * fix to the callback. stopTracking removes the updates. The started flag reflects this state and
 * is cleared when a call fails or when that provider is disabled. Static helpers report whether
 * location, the network provider or GPS is enabled.
 */
package com.dorvifen.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.dorvifen.util.StringUtils;

public final class LocationTracker implements LocationListener {

	/**
	 * These are copies of the LocationManager provider constants, held in static non-final fields.
	 */
	public static String NETWORK_PROVIDER = LocationManager.NETWORK_PROVIDER;
	public static String PASSIVE_PROVIDER = LocationManager.PASSIVE_PROVIDER;
	public static String GPS_PROVIDER = LocationManager.GPS_PROVIDER;

	
	private boolean started = false;
	private Context context;
	private long minTime;
	private String provider;
	private LocationCallback listener;

	public LocationTracker(Context context, String provider, long minTime, LocationCallback listener) {
		super();

		this.context = context;
		this.minTime = minTime;
		this.provider = provider;
		this.listener = listener;
	}

	public void startTracking() { 
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		try {
			// A null provider, or one that StringUtils.isBlank rejects, leaves tracking off and
			// started false.
			if (provider != null && !StringUtils.isBlank(provider)) {
				if (locationManager != null) {
					

					Location location = locationManager.getLastKnownLocation(provider);

					//Notify the listener that we have location information
					if (location != null) {
						// The cached fix is delivered at once on the calling thread, before any
						// update is requested.
						this.onLocationChanged(location);
					}

					// The third argument is the minimum distance between updates in metres.
					locationManager.requestLocationUpdates(provider, minTime, 25, this);
					started = true;
				}
			}
		} catch (Throwable e) {
			// Any failure here, such as a SecurityException when location permission is missing,
			// leaves tracking marked off.
			started = false;
		}
	}
	
	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	public static boolean isLocationEnabled(Context context) {
		// From KitKat on, LOCATION_MODE is read and a missing setting counts as off; older
		// releases treat a non-empty LOCATION_PROVIDERS_ALLOWED string as enabled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int mode = Settings.Secure.LOCATION_MODE_OFF;
			
			try {
				mode = Settings.Secure.getInt(context.getContentResolver(), 
		                Settings.Secure.LOCATION_MODE);
			} catch (Settings.SettingNotFoundException e) {
				mode = Settings.Secure.LOCATION_MODE_OFF;
			}
			
			return mode != Settings.Secure.LOCATION_MODE_OFF;
		}
		
		return !TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(),
		                Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
	}

	public static boolean isNetworkProviderEnabled(Context context) {
		return LocationTracker.isProviderEnabled(context, NETWORK_PROVIDER);
	}

	public static boolean isGpsProviderEnabled(Context context) {
		return LocationTracker.isProviderEnabled(context, GPS_PROVIDER);
	}

	/**
	 * Returns false when there is no LocationManager or when the query throws, for example for an
	 * unknown provider name.
	 */
	private static boolean isProviderEnabled(Context context, String provider) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		if (locationManager != null) {
			try {
				if(locationManager.isProviderEnabled(provider))
					return true;
			} catch (Throwable e) {
				
			}
		}
		
		return false;
	}

	public void stopTracking() { 
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		if (locationManager != null) {

			try {
				locationManager.removeUpdates(this);
			} catch (Throwable e) {
				Log.e(LocationTracker.class.getSimpleName(), "Unable to remove updates", e);
			}

			// The flag is cleared even when removeUpdates threw, but only when a LocationManager
			// exists.
			started = false;
		}
	}

	public boolean isTracking() {
		return started;
	}

	@Override 
	public void onLocationChanged(Location location) {  
		// Null fixes are ignored, and nothing is sent when no listener was given.
		if (location != null) {
			if(listener != null)
				listener.onLocationUpdate(provider, location);
		}
	}
  
	@Override 
	public void onProviderDisabled(String provider) {
		// Only this tracker's provider clears the flag. Since onProviderEnabled does nothing,
		// started stays false until startTracking is called again.
		if(TextUtils.equals(provider, this.provider)) {
			started = false;
		}
		
		
	}
  
	@Override 
	public void onProviderEnabled(String provider) { 
		
	}
  
	@Override 
	public void onStatusChanged(String provider, int status, Bundle extras) { 
		
	}
   
}
