package com.dorvifen.ui.pagetransform.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class ZoomOutTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(final View page, final float position) {
		final int pageWidth = page.getWidth();
		final int pageHeight = page.getHeight();
		float alpha = 0f;
		if (position < -1f) { // [-Infinity, -1)
			// This page is way off-screen to the left.
			alpha = 0f;
		}
		else if (position <= 1f) { // [-1, 1]
			// Modify the default slide transition to shrink the page as well
			final float scaleFactor = Math.max(0.85f, (1 - Math.abs(position)));
			// Scale hits its 0.85 floor once |position| reaches 0.15; a 1080x1920 page there gets
			// margins 81 and 144.
			final float vertMargin = pageHeight * (1 - scaleFactor) / 2;
			final float horzMargin = pageWidth * (1 - scaleFactor) / 2;
			// Pages left of centre shift right and pages right of centre shift left, closing the
			// gap the shrink leaves.
			if (position < 0f) {
				page.setTranslationX(horzMargin - (vertMargin / 2f));
			}
			else {
				page.setTranslationX(-horzMargin + (vertMargin / 2f));
			}
			// Scale the page down (between 0.85 and 1)
			page.setScaleX(scaleFactor);
			page.setScaleY(scaleFactor);

			final float settledVal = scaleFactor - 0.85f;
			final float interval = 1f - 0.85f;
			// Maps scale 0.85..1 onto alpha 0.5..1; e.g. scale 0.925 gives 0.75.
			alpha = 0.5f + settledVal / interval * 0.5f;
		}
		else { // (1,+Infinity]
			// This page is way off-screen to the right.
			alpha = 0f;
		}

		page.setAlpha(alpha);
	}
}
