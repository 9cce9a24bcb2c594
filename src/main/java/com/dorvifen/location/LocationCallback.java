/*
 * Receives location fixes from LocationTracker, tagged with the tracker's configured provider name
 * rather than the fix's own provider.
 */
package com.dorvifen.location;

import android.location.Location;

public interface LocationCallback {
	void onLocationUpdate(String provider, Location location);
}
