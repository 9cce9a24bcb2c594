/*
 * Relays the broadcasts that WeatherPanel registers for. One action unregisters the receiver. The
 * settings-change action re-initialises the panel only for UNITS_METRIC, and the remaining action
 * refreshes the pager.
 */
package com.dorvifen.ui.panel.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvifen.data.settings.Setting;
import com.dorvifen.util.ReceiverUtils;

class WeatherReceiver extends BroadcastReceiver
{
	final WeatherPanel panel;

	WeatherReceiver(WeatherPanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		final String action = intent.getAction();

		if (action.equals("com.dorvifen.1.-1"))
		{
			ReceiverUtils.unregister(context, this);
		}
		else if (action.equals("com.dorvifen.1.2"))
		{
			// The changed setting's key is read from the intent extras.
			Setting s = Setting.fromKey(intent.getExtras().getString("com.dorvifen.2._3"));
			if (s == Setting.UNITS_METRIC) panel.init();
		}
		else if (action.equals("com.dorvifen.1.17"))
		{
			panel.updatePager();
		}
	}
}
