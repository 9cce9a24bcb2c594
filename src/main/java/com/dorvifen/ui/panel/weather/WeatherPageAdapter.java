package com.dorvifen.ui.panel.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvifen.R;
import com.dorvifen.ui.widget.CyclicPagerAdapter;

/**
 * {@code WeatherPageAdapter} is the view pager adapter for the current observation,
 * 3 hourly, and daily forecast weather pages.
 *
 */
public final class WeatherPageAdapter extends CyclicPagerAdapter
{
	/**
	 * Initialises the {@code WeatherPageAdapter}.
	 *
	 * @param context  a context reference
	 * @param infinite flag to set paging to be infinite
	 */
	public WeatherPageAdapter(Context context, boolean infinite)
	{
		super(context, infinite);
	}

	@Override
	public int getPageCount()
	{
		// Must match the number of layouts in createPageView; indexes 0 to 2 are handled.
		return 3;
	}

	@Override
	protected View createPageView(ViewGroup container, int index)
	{
		Context context = getContext();
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View pageView = null;

		if (index == 0)
		{
			pageView = layoutInflater.inflate(R.layout.page_weather_summary, container, false);
		}
		else if (index == 1)
		{
			pageView = layoutInflater.inflate(R.layout.page_weather_forecast_three_hourly, container, false);
		}
		else if (index == 2)
		{
			pageView = layoutInflater.inflate(R.layout.page_weather_forecast_daily, container, false);
		}

		// An inflated view that is not a WeatherPageBase, or an unknown index, is replaced by an
		// empty View so the pager never gets null.
		if (pageView != null && pageView instanceof WeatherPageBase)
		{
			((WeatherPageBase) pageView).loadContent();
		}
		else
		{

			pageView = new View(context);
		}

		return pageView;
	}
}
