/*
 * Opens system screens for installed apps, namely uninstall, an app's details page and the
 * all-apps list, and decides whether an app is third-party from where its package is installed.
 * The app's launch intent is resolved through the PackageManager to find its package, and each
 * screen is opened by handing an intent to IntentLauncher.
 */
package com.dorvifen.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.dorvifen.loader.apps.AppInfo;
import com.dorvifen.location.IntentLauncher;

public final class PackageUtils {
	// Apps installed outside of /system count as third-party
	public static boolean isThirdPartyApp(Context context, AppInfo appInfo) {
		// The answer stays false when the launch intent resolves to nothing or the install path is
		// unknown.
		boolean result = false;
		
		Intent	intent = appInfo.createLaunchIntent();
		PackageManager	pm = context.getPackageManager();
	    ResolveInfo info = pm.resolveActivity(intent, 0);
	    if (info != null && info.activityInfo != null && info.activityInfo.applicationInfo != null) {
	    	result = (info.activityInfo.applicationInfo.sourceDir != null
	    			&& !info.activityInfo.applicationInfo.sourceDir.startsWith("/system"));
	    }
	    
	    return result;
	}
	
	public static void uninstallApp(Context context, AppInfo appInfo) {
		Intent	intent = appInfo.createLaunchIntent();
		PackageManager	pm = context.getPackageManager();
	    ResolveInfo info = pm.resolveActivity(intent, 0);
	    if (info != null && info.activityInfo != null) {
	    	// The package is named as a "package:" URI; if nothing resolves, no uninstall screen
	    	// is opened.
	    	Uri packageURI = Uri.parse("package:" + info.activityInfo.packageName);
	    	Intent deleteIntent = new Intent(Intent.ACTION_DELETE, packageURI);	    	
			IntentLauncher.launch(context, deleteIntent);
	    }
	}
	
	public static void openAppDetails(Context context, ComponentName componentName) {
		Uri packageURI = Uri.fromParts("package", componentName.getPackageName(), null);
		Intent	intent = new Intent();
		// NEW_TASK lets the screen start from a non-activity context; together with CLEAR_TASK,
		// any task already holding that screen is cleared first.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(packageURI);
		IntentLauncher.launch(context, intent);
	}
	
	public static void openAppSettings(Context context) {
		Intent	intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setAction(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);   
		IntentLauncher.launch(context, intent);
	}
}
