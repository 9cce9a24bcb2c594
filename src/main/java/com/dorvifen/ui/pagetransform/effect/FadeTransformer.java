package com.dorvifen.ui.pagetransform.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class FadeTransformer implements ViewPager.PageTransformer {
	@Override
	public void transformPage(final View page, final float position) {
		float alpha;
		if (position < -1.0f) { // [-Infinity, -1)
			// This page is way off-screen to the left.
			alpha = 0.0f;
		} else if (position <= 1.0f) { // [-1, 1]
			// Alpha is 1.0 at position 0, falls linearly to 0.7 at |position| 0.15, then stays
			// 0.7; e.g. 0.05 gives 0.9.
			alpha = (Math.max(0.85f, 1 - Math.abs(position)) - 0.85f) / (1f - 0.85f) * 0.3f + 0.7f;
		} else { // (1, +Infinity]
			// This page is way off-screen to the right.
			alpha = 0.0f;
		}
		page.setAlpha(alpha);
	}
}
