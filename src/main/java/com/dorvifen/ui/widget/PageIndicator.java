package com.dorvifen.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvifen.R;

/**
 * Very basic view pager page indicator implementation.
 *
 */
public final class PageIndicator extends LinearLayout
{
	/**
	 * Creates a new {@code PageIndicator} instance.
	 */
	public PageIndicator(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Creates a new {@code PageIndicator} instance.
	 */
	public PageIndicator(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Creates a new {@code PageIndicator} instance.
	 */
	public PageIndicator(final Context context)
	{
		super(context);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		setOrientation(HORIZONTAL);
	}

	/**
	 * Creates a starting display with blank page indicators.
	 *
	 * @param pageCount initial number of pages to populate with page indicators
	 */
	public void setPageCount(int pageCount)
	{
		// Clears old dots so repeated calls do not add to the row; one dot is added per page.
		removeAllViewsInLayout();

		LayoutInflater layoutInflater = LayoutInflater.from(getContext());

		for (int i = 0; i < pageCount; i++)
		{
			// Inflated with no parent, so layout params come from this LinearLayout's defaults.
			View indicator = layoutInflater.inflate(R.layout.widget_page_indicator_item, null);
			addView(indicator);
		}

		requestLayout();
		invalidate();
	}

	/**
	 * Sets the current page in the display.
	 *
	 * @param position current page position
	 */
	public void setCurrentPage(int position)
	{
		Resources resources = getContext().getResources();

		// A position outside 0 to childCount-1 leaves every dot unselected.
		for (int m = 0; m < getChildCount(); m++)
		{
			View v = getChildAt(m);

			if (m == position)
			{
				v.findViewById(R.id.page_indicator_colour).setBackgroundColor(resources.getColor(R.color.page_indicator_selected));
			}
			else
			{
				v.findViewById(R.id.page_indicator_colour).setBackgroundColor(resources.getColor(R.color.page_indicator));
			}
		}
	}
}
