/*
 * Starts activities from any Context. Both public methods call startIntent, which shows a short
 * toast when the intent is null or no activity handles it.
 */
package com.dorvifen.location;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dorvifen.R;

public final class IntentLauncher {
	
	public static void launch(Context context, Intent intent) {
		startIntent(context, intent);
	}
	
	public static void launchAlternate(Context context, Intent intent) {
		startIntent(context, intent);
	}
	
	private static void startIntent(Context context, Intent intent) {
		if(intent == null) {
			Toast.makeText(context, R.string.toast_activity_not_found, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Adds the flag to the caller's own intent. Without it, the platform rejects a start from
		// a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// A missing target shows the same toast as a missing intent; a denied permission is dropped
		// quietly.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.toast_activity_not_found, Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
		}
	}
}
