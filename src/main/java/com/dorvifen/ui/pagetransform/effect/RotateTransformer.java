/*
 * Rotates each page about its Y axis in proportion to its offset; position 0.5 gives -21 degrees.
 */
package com.dorvifen.ui.pagetransform.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class RotateTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(final View view, final float position) {
        view.setRotationY(-42 * position);
    }
}
