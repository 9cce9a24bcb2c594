package com.dorvifen.ui.widget;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * {@code PageIndicatorChangeListener} handles the page change logic for
 * cyclic page adapters.
 *
 */
public final class PageIndicatorChangeListener implements OnPageChangeListener
{
	/**
	 * The view pager with which this listener is set.
	 */
	private ViewPager viewPager;
	/**
	 * The view pager's adapter.
	 */
	private CyclicPagerAdapter adapter;
	/**
	 * Keep a referent to the page indicator.
	 */
	private PageIndicator indicator;

	/**
	 * Creates a new {@code PageIndicatorChangeListener} instance.
	 *
	 * @param viewPager the view pager which is receiving the listener
	 * @param adapter   the view pager's adapter
	 * @param indicator the view pager's page indicator counterpart
	 */
	public PageIndicatorChangeListener(ViewPager viewPager, CyclicPagerAdapter adapter, PageIndicator indicator)
	{
		super();
		this.viewPager = viewPager;
		this.adapter = adapter;
		this.indicator = indicator;
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
	{
		// Update the page indicator
		int currentPageIndex = adapter.getPageIndex(position);
		// The current item is the settling target; position is the leftmost page visible during
		// the drag.
		int targetPage = adapter.getPageIndex(viewPager.getCurrentItem());

		int targetPageIndex;

		if (currentPageIndex != targetPage)
		{
			// Before halfway the dot stays on the page being left; after halfway it moves to the
			// target.
			if (positionOffset < 0.5f)
			{
				targetPageIndex = currentPageIndex;
			}
			else if (positionOffset > 0.5f)
			{
				targetPageIndex = targetPage;
			}
			else targetPageIndex = currentPageIndex;
		}
		else
		{
			if (positionOffset < 0.5f)
			{
				targetPageIndex = currentPageIndex;
			}
			else if (positionOffset > 0.5f)
			{
				// Dragging forward from the current page highlights the next page, wrapping
				// through getPageIndex.
				targetPageIndex = adapter.getPageIndex(position + 1);
			}
			else targetPageIndex = currentPageIndex;
		}

		indicator.setCurrentPage(targetPageIndex);
	}

	@Override
	public void onPageSelected(final int position)
	{
		indicator.setCurrentPage(adapter.getPageIndex(position));
	}

	@Override
	public void onPageScrollStateChanged(final int state)
	{
		// The scroll state is passed as if it were a position; the result is not used.
		int currentPageIndex = adapter.getPageIndex(state);
	}
}
