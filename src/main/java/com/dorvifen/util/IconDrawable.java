package com.dorvifen.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * An app icon already scaled to the system icon size. Its intrinsic size is the bitmap's own
 * pixel size, so the icon is not scaled a second time by the default density.
 */
public final class IconDrawable extends BitmapDrawable {

    public IconDrawable(final Bitmap bitmap) {
        super(bitmap);
        setTargetDensity(bitmap.getDensity());
        // Smooths the icon when it is drawn into bounds of a different size.
        setFilterBitmap(true);
    }
}
