package com.dorvifen.ui.panel.weather;

/**
 * Posted by {@link WeatherPanel#updatePager()} when the adapter already exists,
 * so the views are refreshed on the UI thread.
 * <p/>
 *
 */
class IndicatorUpdateRunnable implements Runnable
{
	/**
	 * Panel that holds the view pager.
	 */
	final WeatherPanel panel;
	/**
	 * The page adapter for the view pager.
	 */
	final WeatherPageAdapter adapter;

	/**
	 * Initialises the {@code IndicatorUpdateRunnable}.
	 *
	 * @param panel   the view pager container
	 * @param adapter the page adapter
	 */
	IndicatorUpdateRunnable(WeatherPanel panel, WeatherPageAdapter adapter)
	{
		super();
		this.panel = panel;
		this.adapter = adapter;
	}

	@Override
	public void run()
	{
		panel.setPageIndicatorValues(adapter);
		// Called after the indicator update so cached page views are recreated with fresh data.
		adapter.notifyDataSetChanged();
	}
}
