/*
 * Extends the support view pager in two ways. It applies the page transformer chosen by the paging
 * transition setting when constructed, and it checks that setting again whenever visibility
 * changes. It also stops touch paging when the adapter has exactly one page.
 */
package com.dorvifen.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.ui.pagetransform.TransformerFactory;

/**
 * Overide the view pager to conditionally disabled paging.
 *
 */
public final class ViewPager extends android.support.v4.view.ViewPager
{
	/**
	 * Track page transitions.
	 */
	private int lastTransition;

	/**
	 * Creates a new {@code ViewPager} instance.
	 */
	public ViewPager(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		applyTransition();
	}

	/**
	 * Creates a new {@code ViewPager} instance.
	 */
	public ViewPager(final Context context)
	{
		super(context);
		applyTransition();
	}

	/**
	 * Applies a view pager transition effect.
	 */
	private void applyTransition()
	{
		SettingsStore config = (SettingsStore) ModuleRegistry.getInstance().getModule(0);
		int pagingTransition = (Integer) config.getValue(Setting.PAGING_TRANSITION);
		setPageTransformer(false, TransformerFactory.create(pagingTransition));
		// Records the applied setting so onVisibilityChanged can tell whether it has changed
		// since.
		lastTransition = pagingTransition;
	}

	@Override
	protected void onVisibilityChanged(final View changedView, final int visibility)
	{
		SettingsStore config = (SettingsStore) ModuleRegistry.getInstance().getModule(0);
		int pagingTransition = (Integer) config.getValue(Setting.PAGING_TRANSITION);

		if (lastTransition != pagingTransition)
		{
			setPageTransformer(false, TransformerFactory.create(pagingTransition));
			// Rebuilds the pages after the transformer is swapped; a null adapter is skipped.
			if (getAdapter() != null) getAdapter().notifyDataSetChanged();
			lastTransition = pagingTransition;
		}

		super.onVisibilityChanged(changedView, visibility);

	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev)
	{
		CyclicPagerAdapter adapter = (CyclicPagerAdapter) getAdapter();

		// Any adapter is assumed to be a CyclicPagerAdapter. A single page makes this return
		// false, so swipes are not intercepted; no adapter, or any other page count, defers to the
		// superclass.
		return adapter == null || adapter.getPageCount() != 1 ? super.onInterceptTouchEvent(ev) : false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(final MotionEvent ev)
	{
		CyclicPagerAdapter adapter = (CyclicPagerAdapter) getAdapter();

		// Same one-page rule as onInterceptTouchEvent, applied to touch events themselves.
		return adapter == null || adapter.getPageCount() != 1 ? super.onTouchEvent(ev) : false;
	}
}
