/*
 * Turns an integer effect code into a new ViewPager.PageTransformer by looking up its
 * TransitionEffect and instantiating the mapped class reflectively. Returns null when the code is
 * unknown or construction throws.
 */
package com.dorvifen.ui.pagetransform;

import android.support.v4.view.ViewPager;

public final class TransformerFactory {
	public final static ViewPager.PageTransformer create(final int code) {
		return instantiate(TransitionEffect.fromCode(code));
	}

	private static final ViewPager.PageTransformer instantiate(final TransitionEffect transition) {
		if (transition != null) {
			final Class clazz = transition.getTransformerClass();
			if (clazz != null) {
				try {
					// This needs an accessible no-argument constructor on the mapped class.
					return (ViewPager.PageTransformer) clazz.newInstance();
				}
				catch (final Exception exc) {
					// Instantiation failed; fall through and return null
				}
			}
		}
		return null;
	}
}
