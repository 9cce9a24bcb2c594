/*
 * Pairs each page transition with a numeric code and the PageTransformer class that draws it.
 * fromCode scans values() in declaration order and returns the first match, or null when no
 * constant has the code (e.g. 4).
 */
package com.dorvifen.ui.pagetransform;

import com.dorvifen.ui.pagetransform.effect.DepthTransformer;
import com.dorvifen.ui.pagetransform.effect.FadeTransformer;
import com.dorvifen.ui.pagetransform.effect.RotateTransformer;
import com.dorvifen.ui.pagetransform.effect.ZoomOutTransformer;

public enum TransitionEffect {
	/**
	 * NONE still maps to FadeTransformer, so code 0 produces a fading transformer rather than
	 * none.
	 */
	NONE(0, FadeTransformer.class),
	DEPTH(1, DepthTransformer.class),
	ZOOM_OUT(2, ZoomOutTransformer.class),
    TILT(3, RotateTransformer.class);

	private int code;
	private Class transformerClass;

	private TransitionEffect(final int code, final Class transformerClass) {
		this.code = code;
		this.transformerClass = transformerClass;
	}

	public int getCode() {
		return code;
	}

	public Class getTransformerClass() {
		return transformerClass;
	}

	public static TransitionEffect fromCode(final int code) {
		for (TransitionEffect transition : TransitionEffect.values()) {
			// Codes must stay unique, because a duplicate would be shadowed by the earlier
			// constant.
			if (transition.getCode() == code) {
				return transition;
			}
		}
		return null;
	}
}
