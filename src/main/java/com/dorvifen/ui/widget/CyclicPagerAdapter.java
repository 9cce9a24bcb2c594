package com.dorvifen.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * {@code CyclicPagerAdapter} is a specialised view pager adapter which allows
 * the view pager to cycle the currently displayed pages infinitely.
 *
 */
public abstract class CyclicPagerAdapter
	extends PagerAdapter
{
	/**
	 * Large number so we can page with infinite scrolling view pagers.
	 */
	private static final int INFINITE = 10000000;
	/**
	 * The application context.
	 */
	private final Context context;
	/**
	 * Flag to hold if cyclic paging has been enabled.
	 */
	private boolean infinite;

	/**
	 * Initialises the {@code CyclicPagerAdapter}.
	 *
	 * @param context  application context
	 * @param infinite flag to enable infinite scrolling
	 */
	protected CyclicPagerAdapter(Context context, boolean infinite)
	{
		this.context = context;
		this.infinite = infinite;
	}

	/**
	 * Returns the context given to the adapter.
	 *
	 * @return the context
	 */
	protected Context getContext()
	{
		return context;
	}

	/**
	 * Returns the view pager position of the first page.
	 *
	 * @return position of the page to set displayed to begin with
	 */
	public int getStartPosition()
	{
		return toPosition(0);
	}

	/**
	 * Converts from a page index into the array of pages to the correct page position in the view pager.
	 *
	 * @param index array index
	 * @return array position
	 */
	private int toPosition(int index)
	{
		int position;

		if (infinite)
		{
			// Starts at the middle position, 5,000,000, and steps back until position mod
			// pageCount equals index; with 3 pages, 4,999,998 gives page 0. The loop ends only if
			// index is below getPageCount.
			for (position = getCount() / 2; toPageIndex(position) != index; position--) ; // Wind back to the desired index
		}
		else
		{
			position = index;
		}

		return position;
	}

	/**
	 * Converts from view pager position to a page index into the array of pages.
	 *
	 * @param position array position
	 * @return page's array index
	 */
	public int getPageIndex(int position)
	{
		return infinite ? toPageIndex(position) : position;
	}

	/**
	 * Converts from a view pager position to a page index into the array of pages.
	 *
	 * @param position array position
	 * @return page's array index
	 */
	private int toPageIndex(int position)
	{
		// Positions are never negative, so the remainder is always a valid page index.
		return position % getPageCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View page = null;

		if (infinite)
		{
			page = createPageView(container, toPageIndex(position));
		}
		else
		{
			page = createPageView(container, position);
		}

		((android.support.v4.view.ViewPager) container).addView(page, 0);

		return page;
	}

	@Override
	public int getCount()
	{
		return infinite ? INFINITE : getPageCount();
	}

	@Override
	public boolean isViewFromObject(View view, Object o)
	{
		return view == o;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		((android.support.v4.view.ViewPager) container).removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Returning POSITION_NONE makes the pager recreate every page when the data set changes,
		// which is how the refreshes take effect.
		return POSITION_NONE;
	}

	@Override
	public void finishUpdate(ViewGroup container)
	{

	}

	/**
	 * Returns the number of pages that should be displayed.
	 *
	 * @return page count
	 */
	public abstract int getPageCount();

	/**
	 * Creates a new page to be displayed.
	 *
	 * @param container view pager
	 * @param index     positional index of page to create
	 * @return the newly created page
	 */
	protected abstract View createPageView(ViewGroup container, int index);
}
