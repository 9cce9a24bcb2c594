package com.dorvifen.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.ViewConfiguration;

/**
 * System bar facts taken from the platform's own resources. The heights are 0 where the platform
 * does not name the dimension.
 */
public final class DisplayUtils {

    /** Translucent status and navigation bars came with KitKat (API 19). */
    public static boolean supportsTranslucentBars(final Context context) {
        // The context is not read; the answer depends only on the platform level.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * The platform's config_showNavigationBar says whether the bar is drawn on screen; where it is
     * missing, a device without a permanent menu key is taken to have one.
     */
    public static boolean hasNavigationBar(final Context context) {
        final Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such resource, hence the id > 0 checks
        // here and below.
        final int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return resources.getBoolean(id);
        }
        // Fallback only: a device with a hardware menu key is taken to have no on-screen bar.
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    public static int getNavigationBarHeight(final Context context) {
        return getPlatformDimension(context, "navigation_bar_height");
    }

    public static int getStatusBarHeight(final Context context) {
        return getPlatformDimension(context, "status_bar_height");
    }

    private static int getPlatformDimension(final Context context, final String name) {
        final Resources resources = context.getResources();
        final int id = resources.getIdentifier(name, "dimen", "android");
        // Pixels already scaled for density and rounded. For example, a 24dp dimension gives 72 px
        // at density 3.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
