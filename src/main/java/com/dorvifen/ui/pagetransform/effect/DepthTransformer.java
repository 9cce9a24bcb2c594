package com.dorvifen.ui.pagetransform.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * "Card stack": the page on the right slides in over the current one, which stays where it is,
 * shrinking and fading as if left behind on the stack. The pager draws pages in forward order, so
 * the right-hand page is the one on top.
 */
public final class DepthTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(final View page, final float position) {
		if (position < -1f) { // [-Infinity, -1)
			// This page is way off-screen to the left.
			page.setAlpha(0f);
		}
		else if (position < 0f) { // [-1, 0)
			// Counter the slide so the page stays in place under the incoming one; at -0.5 it is
			// at half opacity and scale 0.875.
			page.setAlpha(1f + position);
			// This offsets the pager's own shift. At -0.5 on a 400 px page, the page moves right
			// by 200 px and so stays put.
			page.setTranslationX(page.getWidth() * -position);
			// Scale is linear from 1 at position 0 down to MIN_SCALE, 0.75, at -1, where alpha
			// also reaches 0.
			final float scaleFactor = MIN_SCALE + (1f - MIN_SCALE) * (1f - Math.abs(position));
			page.setScaleX(scaleFactor);
			page.setScaleY(scaleFactor);
		}
		else if (position <= 1f) { // [0, 1]
			// Use the default slide transition, undoing what an earlier position left behind.
			page.setAlpha(1f);
			page.setTranslationX(0f);
			page.setScaleX(1f);
			page.setScaleY(1f);
		}
		else { // (1, +Infinity]
			// This page is way off-screen to the right.
			page.setAlpha(0f);
		}
	}
}
