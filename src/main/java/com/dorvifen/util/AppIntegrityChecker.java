/*
 * Checks that the app's name and author strings still hash to accepted values, and can switch off
 * one of this package's components. The accepted values are rebuilt at run time from two digit
 * tables and compared with String.hashCode of each resource string.
 */
package com.dorvifen.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dorvifen.R;

public final class AppIntegrityChecker {
	
	private static final int[] acceptedHashDigitsA = {8, 4, 5, 3};
	private static final int[] acceptedHashDigitsB = {7, 0, 2, 6, 5, 1,8};
	
	public static boolean	verifyAppIdentity(Context context) {
		// Both the app name and the author string must hash to an accepted value
		int appNameHash = getStringHash(context, R.string.app_name);
		// The author string is only hashed when the name passes; each string may match either
		// accepted value.
		if (matchesAcceptedHash(appNameHash)) {
			int authorNameHash = getStringHash(context, R.string.app_author);
			return matchesAcceptedHash(authorNameHash);
		}
		
		return false;
	}
	
	public static void	disableComponent(Context context, Class componentClass) {
		String packageName = context.getPackageName();
	    PackageManager pm = context.getPackageManager();
	    ComponentName componentName = new ComponentName(packageName, componentClass.getName());
	        
	    // The setting persists across restarts; passing 0 instead of DONT_KILL_APP lets the system
	    // stop the app when the setting changes.
	    pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
	            0);
	}
	
	private static int	getStringHash(Context context, int resId) {
		String str = context.getString(resId);
		// String.hashCode depends only on the characters, so the same text always yields the same
		// value.
		return str.hashCode();
	}
	
	// The accepted hashes are rebuilt from the digit tables
	private static boolean matchesAcceptedHash(int hash) {
		// Digits are picked from the table by index and joined into a decimal string, this one
		// with a leading minus, then parsed into an int.
		int acceptedHash = Integer.parseInt("-" +
				acceptedHashDigitsA[2] +
				acceptedHashDigitsA[1] +
				acceptedHashDigitsA[2] +
				acceptedHashDigitsA[0] +
				acceptedHashDigitsA[1] +
				acceptedHashDigitsA[2] +
				acceptedHashDigitsA[2] +
				acceptedHashDigitsA[3] +
				acceptedHashDigitsA[3]);
		if (hash == acceptedHash)
			return true;
		else {
			acceptedHash = Integer.parseInt("" +
					acceptedHashDigitsB[5] +
					acceptedHashDigitsB[6] +
					acceptedHashDigitsB[2] +
					acceptedHashDigitsB[3] +
					acceptedHashDigitsB[4] +
					acceptedHashDigitsB[0] +
					acceptedHashDigitsB[3] +
					acceptedHashDigitsB[3] +
					acceptedHashDigitsB[1] +
					acceptedHashDigitsB[1]);
			if (hash == acceptedHash)
				return true;
		}
		
		return false;
	}
}
