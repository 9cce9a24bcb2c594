package com.dorvifen;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's wallpaper manager for the tests (registered in robolectric.properties). Robolectric
 * 4.18.1's own shadow names android.app.wallpaper.WallpaperDescription, which the SDK 35 jar lacks,
 * so WallpaperManager cannot be created with it.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {

    /**
     * Tests set this, and null reads as no live wallpaper. It is static, so it keeps its value
     * across tests in one JVM.
     */
    static WallpaperInfo liveWallpaper;

    static int desiredWidth;

    @Implementation
    protected void suggestDesiredDimensions(int width, int height) {
        // Only the width is recorded; the height is dropped.
        desiredWidth = width;
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return liveWallpaper;
    }
}
