/*
 * Loads an activity's launcher icon at a density picked for the screen and, when it is a bitmap,
 * resizes it to the system app icon size inside an IconDrawable. getAppIcon drives the path:
 * loadActivityIcon asks getIconDensity for a density and reads the icon from the owning app's
 * resources, falling back to the PackageManager's application icon. scaleIcon then resizes the
 * result, and a null from loading is returned without scaling.
 */
package com.dorvifen.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public final class AppIconLoader {
	public static Drawable getAppIcon(Context context, PackageManager manager,
			ResolveInfo info, ComponentName componentName) {
		Drawable result = loadActivityIcon(context, manager, info);
		if (result == null) {
			return null;
		} else {
			return scaleIcon(context, componentName, result);
		}
	}
	
	private static Drawable loadActivityIcon(Context context,
			PackageManager manager, ResolveInfo info) {
		String packageName = info.activityInfo.packageName;
		ApplicationInfo applicationInfo = info.activityInfo.applicationInfo;
		
		Drawable result = null;
		
		try {
			int density = getIconDensity(context);
			// getIconResource gives the activity's own icon, or the application's icon when the
			// activity sets none.
			int iconRes = info.activityInfo.getIconResource();
			Resources resources = manager.getResourcesForApplication(
					applicationInfo);
			result = resources.getDrawableForDensity(iconRes, density);
		} catch (Exception e) {		
			try {
				result = manager.getApplicationIcon(packageName);
			} catch (NameNotFoundException e1) {}
		}
		
		return result;
	}

	// Scales bitmap icons to the system app icon size; other drawables are returned as they are
	private static Drawable scaleIcon(Context context, ComponentName componentName, Drawable icon) {
		Drawable result = icon;
		
		if (icon instanceof BitmapDrawable) {
			float scaledSize = context.getResources().getDimension(android.R.dimen.app_icon_size);
			// A reported size of 63.9 is treated as 72
			if (scaledSize == 63.9F)
				scaledSize = 72F;
			
			Bitmap	bitmap = ((BitmapDrawable)icon).getBitmap();
			// The int width and height are compared with the float size; a bitmap already at the
			// exact size is wrapped without making a scaled copy.
			if(bitmap.getWidth() == scaledSize && bitmap.getHeight() == scaledSize) {
				result = new IconDrawable(bitmap);
			} else {
				// The cast truncates, so a size of 47.5 px gives a 47 px square; filtering is on
				// for smoother resampling.
				Bitmap	scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int)scaledSize, (int)scaledSize, true);
				result = new IconDrawable(scaledBitmap);
			}
		}
		
		return result;
	}
		
	private static int getIconDensity(Context context) {
		Resources r = context.getResources();
		Configuration c = r.getConfiguration();
		DisplayMetrics dm = r.getDisplayMetrics();
		
		// Tablets load icons of a higher density
		int width  = c.smallestScreenWidthDp;
		boolean isTablet = (width >= 600);
		
		int	dpi = dm.densityDpi; 
		if (isTablet) {
			// Example: a tablet at DENSITY_MEDIUM (160) loads DENSITY_HIGH (240) icons; an
			// unlisted density such as 213 is raised to at least 240, while anything higher is
			// kept.
			if (dpi == DisplayMetrics.DENSITY_LOW)
				dpi = DisplayMetrics.DENSITY_MEDIUM;
			else if (dpi == DisplayMetrics.DENSITY_MEDIUM)
				dpi = DisplayMetrics.DENSITY_HIGH;
			else if (dpi == DisplayMetrics.DENSITY_HIGH)
				dpi = DisplayMetrics.DENSITY_XHIGH;
			else if (dpi == DisplayMetrics.DENSITY_XHIGH)
				dpi = DisplayMetrics.DENSITY_XHIGH;
			else
				dpi = Math.max(dpi, DisplayMetrics.DENSITY_HIGH);
		}
		return dpi;
	}
}
