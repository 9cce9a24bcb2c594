/*
 * Shows the weather pages in a view pager, with a page indicator underneath. onLayoutReady finds
 * both views, registers a WeatherReceiver for three actions and builds the pager. updatePager
 * creates the adapter on its first call and posts an AdapterInitRunnable. Later calls, which come
 * from broadcasts, post an IndicatorUpdateRunnable that refreshes the existing pages. stop
 * unregisters the receiver, and the single menu item broadcasts a request for the weather settings
 * panel.
 */
package com.dorvifen.ui.panel.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorvifen.ModuleRegistry;
import com.dorvifen.R;
import com.dorvifen.data.settings.Setting;
import com.dorvifen.data.settings.SettingsStore;
import com.dorvifen.ui.dialogs.ChooserItem;
import com.dorvifen.ui.panel.BasePanelView;
import com.dorvifen.ui.panelsupport.PanelType;
import com.dorvifen.ui.widget.CyclicPagerAdapter;
import com.dorvifen.ui.widget.PageIndicator;
import com.dorvifen.ui.widget.PageIndicatorChangeListener;
import com.dorvifen.ui.widget.ViewPager;
import com.dorvifen.util.ReceiverUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays a view pager with weather information pages (summary, 3 hourly, and daily).
 *
 */
public final class WeatherPanel extends BasePanelView
{
	/**
	 * Left package-private because AdapterInitRunnable sets the adapter and current item through
	 * it; it is null until onLayoutReady runs.
	 */
	ViewPager viewPager;
	private PageIndicator pageIndicator;

	/**
	 * One receiver instance per panel, so the same object is registered in onLayoutReady and
	 * unregistered in stop.
	 */
	private BroadcastReceiver weatherReceiver = new WeatherReceiver(this);

	public WeatherPanel(final Context context)
	{
		super(context);
	}

	@Override
	protected int getLayoutResourceId()
	{
		return R.layout.panel_weather;
	}

	/**
	 * Re-initialises the view pager.
	 */
	final void init()
	{
		// Called by WeatherReceiver when the metric units setting changes.
		updatePager();
	}

	@Override
	protected void onLayoutReady(final Context context)
	{

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		pageIndicator = (PageIndicator) findViewById(R.id.page_indicator);

		IntentFilter weatherIntents = new IntentFilter();
		// Registered on the panel's context; unregistered when the panel stops, or by the receiver
		// itself when it gets the "com.dorvifen.1.-1" action.
		weatherIntents.addAction("com.dorvifen.1.17");
		weatherIntents.addAction("com.dorvifen.1.2");
		weatherIntents.addAction("com.dorvifen.1.-1");
		ReceiverUtils.register(context, weatherReceiver, weatherIntents);

		updatePager();
	}

	final void updatePager()
	{
		Context context = getContext();
		// On the first call this is null, because no adapter is attached until the posted
		// AdapterInitRunnable runs.
		CyclicPagerAdapter adapter = (CyclicPagerAdapter) viewPager.getAdapter();

		// Either create the adapter
		if (adapter == null)
		{
			SettingsStore config = (SettingsStore) ModuleRegistry.getInstance().getModule(0);
			boolean infinite = (Boolean) config.getValue(Setting.INFINITE_PAGING);
			adapter = new WeatherPageAdapter(context, infinite);

			// Need to make sure all pages are kept in memory
			viewPager.setOffscreenPageLimit(2);
			// The listener gets the new adapter before it is attached, so indicator updates use
			// the same page mapping as the pager.
			viewPager.setOnPageChangeListener(new PageIndicatorChangeListener(viewPager, adapter, pageIndicator));

			post(new AdapterInitRunnable(this, (WeatherPageAdapter) adapter));
		}
		// Or invalidate any views that are still in the view pager's cache.
		else
		{
			// Reuses the attached adapter; its notifyDataSetChanged rebuilds the pages because
			// CyclicPagerAdapter reports every item as POSITION_NONE.
			post(new IndicatorUpdateRunnable(this, (WeatherPageAdapter) adapter));
		}
	}

	@Override
	public void stop()
	{
		super.stop();
		ReceiverUtils.unregister(getContext(), weatherReceiver);
	}

	final void setPageIndicatorValues(CyclicPagerAdapter adapter)
	{
		// Maps the pager position to a page index. For example, with infinite paging and 3 pages
		// the start position is 4999998, and 4999998 % 3 = 0, so the first dot is highlighted.
		int position = viewPager.getCurrentItem();
		pageIndicator.setPageCount(adapter.getPageCount());
		pageIndicator.setCurrentPage(adapter.getPageIndex(position));
	}

	@Override
	protected boolean hasMenu()
	{
		return true;
	}

	@Override
	protected List buildMenuItems(final Context context)
	{
		List items = new ArrayList();
		items.add(new ChooserItem(0, context.getString(R.string.chooser_item_settings), "a"));
		return items;
	}

	@Override
	protected void onItemChosen(final ChooserItem item)
	{
		Context context = getContext();

		if ("a".equals(item.value))
		{
			Intent i = new Intent("com.dorvifen.1.6");
			// Carries the weather settings panel code under the extra key, so the receiver of this
			// action knows which panel is wanted.
			i.putExtra("com.dorvifen.2._2", PanelType.WEATHER_SETTINGS.getCode());
			context.sendBroadcast(i);
		}
	}
}
