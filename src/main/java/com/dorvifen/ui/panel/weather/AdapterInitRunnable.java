package com.dorvifen.ui.panel.weather;

/**
 * Posted by {@link WeatherPanel#updatePager()} when the adapter is first made,
 * so the adapter is set on the UI thread.
 * <p/>
 *
 */
class AdapterInitRunnable implements Runnable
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
	 * Initialises the {@code AdapterInitRunnable}.
	 *
	 * @param panel   the view pager container
	 * @param adapter the page adapter
	 */
	AdapterInitRunnable(WeatherPanel panel, WeatherPageAdapter adapter)
	{
		super();
		this.panel = panel;
		this.adapter = adapter;
	}

	@Override
	public void run()
	{
		// Attach the adapter, then move to the first page
		panel.setPageIndicatorValues(adapter);
		panel.viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Page 0 in infinite mode sits near the middle of the position range, so the user can
		// swipe both ways.
		panel.viewPager.setCurrentItem(adapter.getStartPosition());
	}
}
