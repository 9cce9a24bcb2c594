/*
 * Declares two no-argument callbacks, onStart and onStop.
 */
package com.dorvifen.location;

public interface LocationStateListener {
	void onStart();
	void onStop();
}
