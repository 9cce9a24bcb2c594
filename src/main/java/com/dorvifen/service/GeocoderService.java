/*
 * Turns the stored location into a readable place name, stores it in LayoutStore as GeocoderInfo
 * and broadcasts that it changed. update reads the coordinates and asks findPlaceName for a name.
 * It saves only when no name was stored yet or the trimmed name differs. findPlaceName asks the
 * platform Geocoder for up to 10 addresses and prefers a sublocality, then a locality, then a
 * sub-admin area. Without a stored location nothing is looked up or sent.
 */
package com.dorvifen.service;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.data.weather.LayoutStore;
import com.dorvifen.data.weather.model.GeocoderInfo;
import com.dorvifen.data.weather.model.Coordinates;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class GeocoderService extends BaseUpdateService
{
	@Override
	protected void update()
	{
		final LayoutStore data = (LayoutStore) ModuleRegistry.getInstance().getModule(1);
		final Coordinates location = data.getLocation();
		
		if (location != null) {
			final double lat = location.latitude;
			final double lon = location.longitude;
			
			final GeocoderInfo geocoderInfo = data.getGeocoderInfo();
			// With no stored name, any name that is found is saved.
			if (geocoderInfo == null || geocoderInfo.areaName == null) {
				final String placeName = findPlaceName(lat, lon);
				if (placeName != null) {
					savePlaceName(data, placeName);
				}
			} else {
				final CharSequence currentPlaceName = geocoderInfo.areaName;
				final String newPlaceName = findPlaceName(lat, lon);
				
				// Both sides are trimmed, so "Soho " against "Soho" counts as equal and triggers
				// no save or broadcast.
				if (newPlaceName != null && !currentPlaceName.toString().trim().equals(newPlaceName.trim())) {
					savePlaceName(data, newPlaceName);
				}
			}
		}
	}
	
	/**
	 * Returns null when no Geocoder is present, when the lookup throws IOException, or when no
	 * address has any of the three fields.
	 */
	public String findPlaceName(final double lat, final double lon)
	{
		String placeName = null;
		
		if (Geocoder.isPresent()) {
			
			// Locale.ENGLISH asks for names in English whatever the device locale is.
			final Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
			List<Address> data = null;
			
			try {
				// Each pass below scans all candidates and takes the first non-null value.
				data = geocoder.getFromLocation(lat, lon, 10);
				// No match, or no backend service, gives null.
				if (data == null) {
					return null;
				}
				
				boolean found = false;
				Iterator<Address> i = data.iterator();
				
				// Try to find sublocality
				while (i.hasNext()) {
					final String sublocality = i.next().getSubLocality();
					
					if (sublocality != null) {
						placeName = sublocality;
						found = true;
						break;
					}
				}
				
				// A later pass runs only if the earlier ones found nothing, so a sublocality in
				// the fifth address wins over a locality in the first.
				if (!found) {
					i = data.iterator();
					
					// Let's try to find locality
					while (i.hasNext()) {
						final String locality = i.next().getLocality();
						
						if (locality != null) {
							placeName = locality;
							found = true;
							break;
						}
					}
				}
				
				if (!found) {
					i = data.iterator();
					
					// Let's try to find subadmin area.
					while (i.hasNext()) {
						final String subAdminArea = i.next().getSubAdminArea();
						
						if (subAdminArea != null) {
							placeName = subAdminArea;
							break;
						}
					}
				}
			} catch (final IOException e) {}
		}
		
		return placeName;
	}
	
	private void savePlaceName(final LayoutStore data, final CharSequence placeName)
	{
		// A new GeocoderInfo built from the name replaces the stored one.
		data.setGeocoderInfo(new GeocoderInfo(placeName.toString()));
		
		// Receivers of this action read the new place name from LayoutStore, so it is stored
		// before the broadcast is sent.
		sendBroadcast(new Intent("com.dorvifen.1.4"));
	}
}
